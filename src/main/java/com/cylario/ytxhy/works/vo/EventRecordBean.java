/*
 * Maps a list reply of event records: status and message plus rows, one RowsBean per event. Each
 * RowsBean keeps most values as Strings, while ycount, wcount and ccount are ints and
 * beforeImgArray is a list of image paths. The class has no behaviour, so status checks and
 * coordinate parsing happen in the code that reads it.
 */
package com.cylario.ytxhy.works.vo;

import java.util.List;

/**
 * 事件记录
 */

public class EventRecordBean {

    /**
     * status : 1
     * rows : [{"reportdate":"2019-06-09 11:00:40","eventsource":"控源巡河","xzcj":"5","address":"金杨工业区南","count":"1","eventtypemc":"废物乱堆乱放","id":"9689b16c-4e2f-4102-9c38-d4aa59dac89c","ycount":0,"wcount":0,"eventleavel":"3级(普通)","eventProcess":"","eventcode":"robot44423","hadminduty":"","sprflag":"","statusname":"待办结","taskid":"9","eventname":"","rvcd":"","reporterid":"","reporter":"","photoafter":"","status":"0","ipPort":"","handlperson":"","eventtypemc2":"","beforeImgArray":["A/A04/2019_6/16/20190609110215_6491.jpg"],"clfs":"","adminduty":"","lgtd":"121.6169127","rvnm":"金汇村","eventcontent":"","sprid":"","hpdate":"","lttd":"31.2572806","afterImg":"","hpstatus":"","eventtype":"","beforeImg":"","afterImgArray":"","eventnamemc":"","remark":""}]
     * message : success
     */

    public String status;
    public String message;
    /**
     * One entry per event; null until assigned.
     */
    public List<RowsBean> rows;

    public static class RowsBean {
        /**
         * reportdate : 2019-06-09 11:00:40
         * eventsource : 控源巡河
         * xzcj : 5
         * address : 金杨工业区南
         * count : 1
         * eventtypemc : 废物乱堆乱放
         * id : 9689b16c-4e2f-4102-9c38-d4aa59dac89c
         * ycount : 0
         * wcount : 0
         * eventleavel : 3级(普通)
         * eventProcess :
         * eventcode : robot44423
         * hadminduty :
         * sprflag :
         * statusname : 待办结
         * taskid : 9
         * eventname :
         * rvcd :
         * reporterid :
         * reporter :
         * photoafter :
         * status : 0
         * ipPort :
         * handlperson :
         * beforeImgArray : ["A/A04/2019_6/16/20190609110215_6491.jpg"]
         * clfs :
         * adminduty :
         * lgtd : 121.6169127
         * rvnm : 金汇村
         * eventcontent :
         * sprid :
         * hpdate :
         * lttd : 31.2572806
         * afterImg :
         * hpstatus :
         * eventtype :
         * beforeImg :
         * afterImgArray :
         * eventnamemc :
         * remark :
         */

        public String reportdate;
        /**
         * count is text here while ycount, wcount and ccount below are ints, so the counters
         * cannot be summed without parsing count first.
         */
        public String eventsource;
        public String xzcj;
        public String address;
        public String count;
        public String eventtypemc;
        public String id;
        /**
         * ycount and wcount are primitive ints, so a value the reply never sets reads as 0 rather
         * than null.
         */
        public int ycount;
        public int wcount;
        /**
         * eventleavel carries display text such as 3级(普通), not a bare number.
         */
        public String eventleavel;
        public String eventProcess;
        public String eventcode;
        public String hadminduty;
        public String sprflag;
        public String statusname;
        public String taskid;
        public String eventname;
        public String rvcd;
        public String reporterid;
        public String reporter;
        public String photoafter;
        public String photobefore;
        public String status;
        public String ipPort;
        public String handlperson;
        public String clfs;
        public String adminduty;
        /**
         * lgtd and lttd are coordinate text, 121.6169127 and 31.2572806 in the sample, and need
         * parsing before use as numbers.
         */
        public String lgtd;
        public String rvnm;
        public String eventcontent;
        public String sprid;
        public String hpdate;
        public String lttd;
        public String afterImg;
        public String hpstatus;
        public String eventtype;
        public String beforeImg;
        /**
         * afterImgArray is a single String, empty in the sample, whereas beforeImgArray below is a
         * list, so the two cannot be handled the same way.
         */
        public String afterImgArray;
        public String eventnamemc;
        public String remark;

        /**
         * Relative image paths ending in .jpg; the sample row holds one.
         */
        public List<String> beforeImgArray;
        /**
         * ccount is an int like ycount and wcount and likewise defaults to 0 when unset.
         */
        public int ccount;
    }
}
