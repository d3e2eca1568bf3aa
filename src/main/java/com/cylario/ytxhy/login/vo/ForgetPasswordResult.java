/*
 * Holds the status and message strings of a forgotten-password reply.
 */
package com.cylario.ytxhy.login.vo;

public class ForgetPasswordResult {

    public String status;
    public String message;
}
