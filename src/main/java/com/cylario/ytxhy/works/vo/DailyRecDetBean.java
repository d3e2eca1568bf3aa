/*
 * Maps a reply carrying one daily log entry: status and message strings sit beside XhLogBean,
 * whose nested XhLogBeanEntity holds every entry field as a String. Nothing here converts or
 * validates values, so numeric-looking fields such as timelength, pathlength or xzqh must be
 * parsed by whoever needs numbers.
 */
package com.cylario.ytxhy.works.vo;

/**
 * 日报表
 */

public class DailyRecDetBean {

    /**
     * status : 1
     * XhLogBean : {"weekday":"周五","id":null,"taskid":"5","my":"1","xzqh":"3204","timelength":0,"pathlength":0,"searchParam":"","userIdList":"","description":"今日雨后消失，天气变晴，因下雨无法巡河，故积极协助乡镇其他工作，圆满完成任务。","starttimesearch":"","endtimesearch":"","updatetime":"2019-06-29 14:47:20","xzcj":"5","username":"","userid":"4d5b3121-66a5-440b-b751-0810c977dea8","remark":"","title":""}
     * message : success
     */

    public String status;
    /**
     * Capitalised exactly as the XhLogBean key in the sample reply; like every reference field
     * here it stays null until something assigns it.
     */
    public XhLogBeanEntity XhLogBean;
    public String message;

    public static class XhLogBeanEntity {
        /**
         * weekday : 周五
         * id : null
         * taskid : 5
         * my : 1
         * xzqh : 3204
         * timelength : 0
         * pathlength : 0
         * searchParam :
         * userIdList :
         * description : 今日雨后消失，天气变晴，因下雨无法巡河，故积极协助乡镇其他工作，圆满完成任务。
         * starttimesearch :
         * endtimesearch :
         * updatetime : 2019-06-29 14:47:20
         * xzcj : 5
         * username :
         * userid : 4d5b3121-66a5-440b-b751-0810c977dea8
         * remark :
         * title :
         */

        public String weekday;
        public String id;
        public String taskid;
        public String my;
        public String xzqh;
        /**
         * timelength and pathlength are 0 in the sample but are kept as text, so parse them before
         * any arithmetic or comparison.
         */
        public String timelength;
        public String pathlength;
        public String searchParam;
        public String userIdList;
        public String description;
        public String starttimesearch;
        public String endtimesearch;
        public String updatetime;
        public String xzcj;
        public String username;
        public String userid;
        public String remark;
        public String title;
    }
}
