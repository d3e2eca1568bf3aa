/*
 * Holds the stop reply: status, message, duration as HH:MM:SS text (e.g. 00:01:24) and length as
 * text.
 */
package com.cylario.ytxhy.works.vo;

public class stopResult {

    /**
     * status : 1
     * message : 执行巡线结束
     * zongtimestr : 00:01:24
     * zonglength : 35
     */

    public String status;
    public String message;
    public String zongtimestr;
    public String zonglength;
}
