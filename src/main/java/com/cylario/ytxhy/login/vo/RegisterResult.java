/*
 * Holds the status and message strings returned by a registration request.
 */
package com.cylario.ytxhy.login.vo;

public class RegisterResult {

    public String status;
    public String message;
}
