/*
 * EventBus event carrying the server's status and message for an event report, both kept as
 * strings behind getters and setters.
 */
package com.cylario.ytxhy.bean;

/** 事件上报结果 */
public class IsReportEventbean extends CommonBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
