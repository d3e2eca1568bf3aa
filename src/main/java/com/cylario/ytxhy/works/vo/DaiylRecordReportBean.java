/*
 * Holds only the status and message strings of a reply.
 */
package com.cylario.ytxhy.works.vo;

public class DaiylRecordReportBean {
    /**
     * status : 1
     * message : success
     */

    public String status;
    public String message;
}
