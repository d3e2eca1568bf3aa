package com.cylario.ytxhy.my.vo;

/**
 * Reply of logout, phone change, password change and event deletion.
 */
public class ChangePhoneNumResult {
    public String status;
    public String message;
}
