package com.cylario.ytxhy.my.vo;

/**
 * Reply of the head photo upload (LoginApp-uploadHeadImg.do).
 */
public class UserHeaderBean {
    public String status;
    public String message;
}
