package com.cylario.ytxhy.works.vo;

/**
 * In the sample, status is "1" and flag is "Y". All three fields are Strings, so test them with
 * equals.
 */
public class EventGzResult {

    /**
     * status : 1
     * message : success
     * flag : Y
     */

    public String status;
    public String message;
    public String flag;
}
