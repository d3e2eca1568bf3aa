/*
 * ActiveAndroid table PointToUpload, where each row holds one pending track point or event. The
 * inherited Model supplies the row id plus save and delete, and every column is a String, so
 * coordinates, times and flags are stored as text.
 */
package com.cylario.ytxhy.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/** 离线队列：未上传的坐标点（isPoint "true"）和事件（isPoint "false"） */
@Table(name = "PointToUpload")
public class PointToUploadDB extends Model {
    @Column(name = "userId")
    public String userId;
    @Column(name = "taskId")
    public String taskId;
    @Column(name = "pointTime")
    public String pointTime;
    @Column(name = "eX")
    public String eX;
    @Column(name = "eY")
    public String eY;
    @Column(name = "tel")
    public String tel;
    @Column(name = "hdbm")
    public String hdbm;
    @Column(name = "riverCode")
    public String riverCode;
    /**
     * Text flag, not a boolean: "true" marks a track point and "false" an event, and any other
     * value matches neither.
     */
    @Column(name = "isPoint")
    public String isPoint;
    /**
     * The column name is all lower case, unlike photoBefore in PointDBJson, so copying between the
     * two needs an explicit mapping.
     */
    @Column(name = "photobefore")
    public String photobefore;
    @Column(name = "eventNameStr")
    public String eventNameStr;
    @Column(name = "eventType")
    public String eventType;
    @Column(name = "eventName")
    public String eventName;
    @Column(name = "eventLevel")
    public String eventLevel;
    @Column(name = "eventDesc")
    public String eventDesc;
    @Column(name = "eventAddress")
    public String eventAddress;
    @Column(name = "clfs")
    public String clfs;
    @Column(name = "imgPath")
    public String imgPath;
    @Column(name = "videoPath")
    public String videoPath;
    @Column(name = "audioPath")
    public String audioPath;
    @Column(name = "handlperson")
    public String handlperson;
}
