/*
 * EventBus event with the status and message strings of an offline upload, both read and written
 * through getters and setters.
 */
package com.cylario.ytxhy.bean;

/** 离线数据上传结果（刷新上传列表） */
public class ServiceReportbean extends CommonBean {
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
