package com.cylario.ytxhy.works.vo;

/**
 * taskid and surveyId are ids returned when a patrol starts. Both are kept as Strings.
 */
public class startResult {
    /**
     * status : 1
     * message : 开始执行巡线
     * taskid : 62867889a25a11e994c3eb97634d3ec*
     * surveyId : 0847a0b1a17711e9ac7ab7000a51eb62
     */

    public String status;
    public String message;
    public String taskid;
    public String surveyId;
}
