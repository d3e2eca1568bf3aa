/*
 * Maps a reply that can carry two row shapes side by side: list, made of ListBean photo posts with
 * like and comment counts, and rows, made of RowsBean event records with counters, location and
 * workflow text. The sample message shows one class serving both pending and processed data, and
 * the sample fills only rows. Either list stays null unless the reply fills it, so callers check
 * the one they read before iterating.
 */
package com.cylario.ytxhy.works.vo;

import java.util.List;

public class GetProcessingPointResult {

    /**
     * status : 1
     * message: '获取待处理数据成功''获取已处理数据成功',
     * rows : [{"flagquan":"4","timeperiod":"2015年到2017年","remark":"","eventsource":"控源巡河","xzcj":"5","address":"","city_id":"420000","count":2,"eventtypemc":"水面有藻类","town_id":"320583010069","sub":0,"id":"3600b99d-7111-4eb2-94ae-a3c0d69d9c22","xzqh":"320500","ycount":0,"wcount":2,"eventleavel":"3级(普通)","eventProcess":"[{"advice":"同意","handdate":"2017-10-18","duty":"水质填","xzcj":"2","taskname":"审核","handler":"","taskid":"6b5d3525-758f-4082-ada4-47521a8f5569"}]","eventcode":"robot40138","hadminduty":"哈啊","taskid":"8","statusname":"pause","eventname":"","tableName":"T_XHTJSJ","rvcd":"3205APP0011","reporterid":"","reporter":"","photoafter":"","status":"3","ipPort":"","area_id":"","handlperson":"水质填","eventtypemc2":"","town_id":"","beforeImgArray":["file/public/xhdjc/1_201710181041510_10317.jpg","file/public/xhdjc/1_201710181041510_25615.jpg"],"clfs":"","adminduty":"主管领导12","xzqhname":"苏州市吴江区","lgtd":"120.649722222222","rvnm":"斜港","hpdate":"2018-04-25 09:12:55","lttd":"30.9977777777778","afterImg":"","hpstatus":"Y","eventtype":"w001","beforeImg":"","afterImgArray":"","eventnamemc":"","my":"1","sub":""}]
     */

    public String status;
    public String message;
    /**
     * Photo posts; see ListBean.
     */
    public List<ListBean> list;
    public List<RowsBean> rows;

    /**
     * One photo post: location and river name, description, photo file names and like or comment
     * figures.
     */
    public static class ListBean {
        /**
         * address : 江苏省苏州市青浦区
         * xingming :
         * decription : 36.8水面有藻类
         * createtime : 2019-05-07 14:43:59
         * plcount : 0
         * lttd : 30.9377777777778
         * photo : L0_20190507144348_45.jpg
         * lgtd : 121.67527777777
         * rvnm : 淀于广福界河东湾
         * ipPort :
         * zancount : 0
         * taskid : 0c71e123-6acb-47a8-96af-d0aa06c3fd7b
         * zanflag : 0
         * telphone :
         * userid : 1
         */

        public String address;
        public String xingming;
        /**
         * Spelled decription, exactly as the sample key.
         */
        public String decription;
        public String createtime;
        /**
         * plcount and zancount are ints that default to 0 when unset, while zanflag is text (0 in
         * the sample).
         */
        public int plcount;
        public String lttd;
        /**
         * photo is a single bare .jpg file name, while photoArrays below can hold several.
         */
        public String photo;
        public String lgtd;
        public String rvnm;
        public String ipPort;
        public int zancount;
        public String taskid;
        public String zanflag;
        public String telphone;
        public String userid;
        public String id;

        public List<String> photoArrays;
        public String zanusername;
    }

    /**
     * One event record with counters, region, river, workflow text and image lists; it resembles
     * EventRecordBean.RowsBean but adds region, area and period fields.
     */
    public static class RowsBean {
        /**
         * flagquan : 4
         * timeperiod : 2015年到2017年
         * remark :
         * eventsource : 控源巡河
         * address :
         * city_id : 420000
         * count : 2
         * eventtypemc : 水面有藻类
         * town_id : 320583010069
         * sub : 0
         * id : 3600b99d-7111-4eb2-94ae-a3c0d69d9c22
         * xzqh : 320500
         * ycount : 0
         * wcount : 2
         * eventleavel : 3级(普通)
         * eventProcess : [{"advice":"同意","handdate":"2017-10-18","duty":"水质填","xzcj":"2","taskname":"审核","handler":"","taskid":"6b5d3525-758f-4082-ada4-47521a8f5569"}]
         * eventcode : robot40138
         * taskid : 8
         * statusname : pause
         * eventname :
         * tableName : T_XHTJSJ
         * rvcd : 3205APP0011
         * reporterid :
         * reporter :
         * photoafter :
         * status : 3
         * ipPort :
         * area_id :
         * handlperson : 水质填
         * town_id :
         * beforeImgArray : ["file/public/xhdjc/1_201710181041510_10317.jpg","file/public/xhdjc/1_201710181041510_25615.jpg"]
         * clfs :
         * xzqhname : 苏州市吴江区
         * lgtd : 120.649722222222
         * rvnm : 斜港
         * hpdate : 2018-04-25 09:12:55
         * lttd : 30.9977777777778
         * afterImg :
         * hpstatus : Y
         * eventtype : w001
         * beforeImg :
         * afterImgArray :
         * eventnamemc :
         * my : 1
         * sub :
         */

        public String flagquan;
        public String timeperiod;
        public String remark;
        public String eventsource;
        public String address;
        public String city_id;
        /**
         * count, ccount, ycount, wcount and sub are ints: the sample gives count 2, ycount 0,
         * wcount 2 and sub 0, and ccount reads 0 when absent.
         */
        public int count;
        public int ccount;
        public String eventtypemc;
        public String town_id;
        public int sub;
        public String id;
        /**
         * xzqh is a region code as text (320500 in the sample) with its name in xzqhname (苏州市吴江区).
         */
        public String xzqh;

        public int ycount;
        public int wcount;
        public String eventleavel;
        /**
         * eventProcess arrives as a JSON array serialised into a string, each step with advice,
         * handdate, duty, xzcj, taskname, handler and taskid, and is kept unparsed, so whoever
         * needs the steps decodes this text separately.
         */
        public String eventProcess;
        public String eventcode;
        public String eventcontent;
        public String taskid;
        /**
         * statusname can be a plain word (pause in the sample) rather than a Chinese label.
         */
        public String statusname;
        public String eventname;
        public String tableName;
        public String rvcd;
        public String reportdate;
        public String reporterid;
        public String reporter;
        public String photoafter;
        public String photobefore;
        /**
         * status is a code as text, 3 in the sample.
         */
        public String status;
        public String ipPort;
        public String area_id;
        public String handlperson;
        public String clfs;
        public String xzqhname;
        public String lgtd;
        public String rvnm;
        public String hpdate;

        public String lttd;
        public String afterImg;
        /**
         * hpstatus is Y in the sample.
         */
        public String hpstatus;
        public String eventtype;
        public String beforeImg;
        /**
         * afterImgArray and beforeImgArray are List<?>, so elements need a cast; the sample's
         * beforeImgArray holds relative paths under file/public/xhdjc/.
         */
        public List<?> afterImgArray;
        public String eventnamemc;
        public String my;
        public String rvcdList;
        public String hdmc;
        public String hdbm;

        public List<?> beforeImgArray;
    }
}
