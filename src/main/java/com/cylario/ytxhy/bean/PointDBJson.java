/*
 * String-only record with nearly the same fields as PointToUploadDB but no database mapping. It
 * has photoBefore where the table has photobefore, lacks tel, and keeps every coordinate and time
 * as text.
 */
package com.cylario.ytxhy.bean;

/** 待上传的坐标点 / 事件（isPoint "true" / "false"） */
public class PointDBJson {
    public String photoBefore;
    public String eventNameStr;
    public String userId;
    public String taskId;
    public String eX;
    public String eY;
    public String pointTime;
    public String eventType;
    public String eventName;
    public String eventLevel;
    public String eventDesc;
    public String eventAddress;
    public String riverCode;
    public String clfs;
    public String imgPath;
    public String videoPath;
    public String audioPath;
    public String isPoint;
    public String hdbm;
    public String handlperson;
}
