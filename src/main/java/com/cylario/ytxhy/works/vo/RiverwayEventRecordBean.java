/*
 * Maps a list reply of river events: eventList holds one EventListBean per event. Each entry keeps
 * almost every value as a String, including counters such as count, ycount and wcount, while
 * statusList, afterImgArray and beforeImgArray are string lists. eventProcess arrives as JSON text
 * inside a string and is kept unparsed, so its steps must be decoded separately. The trailing
 * fields serve the event kinds named in the note on EventListBean and stay null when a reply omits
 * them.
 */
package com.cylario.ytxhy.works.vo;

import java.util.List;

public class RiverwayEventRecordBean {
    /**
     * status : 1
     * eventList : [{"xzqh":"","ifFlag":"Y","timeperiod":"","eventsource":"拍照上报","address":"沪旅公路弋一桥北侧","area_id":"","statusList":["20","30","40"],"count":"1","eventtypemc":"乱扔废物（水陆）","town_id":"","id":"4da6b7f8-19d5-4627-903b-9b57ca15196c","rvcd":"R31000000016","ycount":0,"wcount":1,"eventleavel":"","eventProcess":"[{\"status\":\"20\",\"id\":\"a875ea2c-2532-4119-b6b4-f163f84fa59e\",\"rvcd\":\"R31000000016\",\"note\":\"网格员收到您的举报，将尽快到现场处理\",\"handperson\":\"网格员\",\"handldate\":\"2019-12-23 17:09:03\",\"eventid\":\"4da6b7f8-19d5-4627-903b-9b57ca15196c\",\"eventname\":\"河湖巡查不规范8\"},{\"status\":\"30\",\"id\":\"dbdd2038-b826-4fec-a19d-ed84f217090c\",\"rvcd\":\"R31000000016\",\"note\":\"监管员收到您的举报，将尽快到现场处理\",\"handperson\":\"监管员\",\"handldate\":\"2019-12-24 14:58:02\",\"eventid\":\"4da6b7f8-19d5-4627-903b-9b57ca15196c\",\"eventname\":\"河湖巡查不规范8\"},{\"status\":\"40\",\"id\":\"afd42ddf-0f2c-4c07-bc14-c0194bebf497\",\"rvcd\":\"R31000000016\",\"note\":\"问题已处理\",\"handperson\":\"监管员\",\"handldate\":\"2019-12-24 15:30:18\",\"eventid\":\"4da6b7f8-19d5-4627-903b-9b57ca15196c\",\"eventname\":\"河湖巡查不规范8\"}]","eventcode":"d9b5d9f6cec* (#rt660","hadminduty":"","statusname":"办结","hpdate":"","taskid":"5","eventname":"河湖巡查不规范8","rvcd":"R31000000016","reportdate":"2019-12-23 17:07:40","reporterid":"A6D2382B391F99D7319D6F8D685A6F41","reporter":"","photoafter":"d13dc1b58e18720aa1d9917201fdc663.jpg","status":"40","ipPort":"","eventtypemc2":"","sub":"","tableName":"T_RIVER_EVENT","clfs":"8完全不处理","adminduty":"","my":"1","lttd":"31.2291386","eventtype":"w012","rvnm":"沪旅公路","afterImg":"","beforeImg":"","xzqhname":"","eventnamemc":"","afterImgArray":"","hpstatus":"","eventcontent":"","photobefore":"c8979948c8c3c95e3d07af761d298cdc.jpg","remark":"","hdbm":"HD20191100000028","statusList":["20","30","40"],"rvcdList":["R31000000016"],"hdbmList":["HD20191100000028"],"hdCdList":["HD20191100000028"],"xzcj":"","lgtd":"121.4181459"}]
     * message : success
     */

    public String status;
    public String message;
    /**
     * Null until assigned.
     */
    public List<EventListBean> eventList;

    /**
     * One river event with location, status trail, images and counters.
     */
    public static class EventListBean {
        /**
         * xzqh :
         * ifFlag : Y
         * timeperiod :
         * eventsource : 拍照上报
         * address : 沪旅公路弋一桥北侧
         * area_id :
         * statusList : ["20","30","40"]
         * count : 1
         * eventtypemc : 乱扔废物（水陆）
         * town_id :
         * id : 4da6b7f8-19d5-4627-903b-9b57ca15196c
         * rvcd : R31000000016
         * ycount : 0
         * wcount : 1
         * eventleavel :
         * eventProcess : [{"status":"20","id":"a875ea2c-2532-4119-b6b4-f163f84fa59e","rvcd":"R31000000016","note":"网格员收到您的举报，将尽快到现场处理","handperson":"网格员","handldate":"2019-12-23 17:09:03","eventid":"4da6b7f8-19d5-4627-903b-9b57ca15196c","eventname":"河湖巡查不规范8"},{"status":"30","id":"dbdd2038-b826-4fec-a19d-ed84f217090c","rvcd":"R31000000016","note":"监管员收到您的举报，将尽快到现场处理","handperson":"监管员","handldate":"2019-12-24 14:58:02","eventid":"4da6b7f8-19d5-4627-903b-9b57ca15196c","eventname":"河湖巡查不规范8"},{"status":"40","id":"afd42ddf-0f2c-4c07-bc14-c0194bebf497","rvcd":"R31000000016","note":"问题已处理","handperson":"监管员","handldate":"2019-12-24 15:30:18","eventid":"4da6b7f8-19d5-4627-903b-9b57ca15196c","eventname":"河湖巡查不规范8"}]
         * eventcode : d9b5d9f6cec* (#rt660
         * hadminduty :
         * statusname : 办结
         * hpdate :
         * taskid : 5
         * eventname : 河湖巡查不规范8
         * reportdate : 2019-12-23 17:07:40
         * reporterid : A6D2382B391F99D7319D6F8D685A6F41
         * reporter :
         * photoafter : d13dc1b58e18720aa1d9917201fdc663.jpg
         * status : 40
         * ipPort :
         * sub :
         * tableName : T_RIVER_EVENT
         * clfs : 8完全不处理
         * adminduty :
         * my : 1
         * lttd : 31.2291386
         * eventtype : w012
         * rvnm : 沪旅公路
         * afterImg :
         * beforeImg :
         * xzqhname :
         * eventnamemc :
         * afterImgArray :
         * hpstatus :
         * eventcontent :
         * photobefore : c8979948c8c3c95e3d07af761d298cdc.jpg
         * remark :
         * hdbm : HD20191100000028
         * statusList : ["20","30","40"]
         * rvcdList : ["R31000000016"]
         * hdbmList : ["HD20191100000028"]
         * hdCdList : ["HD20191100000028"]
         * xzcj :
         * lgtd : 121.4181459
         *
         * 控源巡河或者机动巡查的
         * sprid
         * handlperson
         * ccount
         * wcount
         *
         * 机动巡查的
         * wcl
         */

        public String xzqh;
        /**
         * ifFlag is Y in the sample.
         */
        public String ifFlag;
        public String timeperiod;
        public String eventsource;
        public String address;
        public String area_id;
        public String count;
        public String eventtypemc;
        public String town_id;
        public String id;
        /**
         * rvcd is a river code as text (R31000000016 in the sample), the same value that appears
         * in rvcdList.
         */
        public String rvcd;
        /**
         * ycount and wcount are text here, unlike the int counters of EventRecordBean.RowsBean, so
         * parse them before comparing.
         */
        public String ycount;
        public String wcount;
        public String eventleavel;
        /**
         * A JSON array serialised into a string; each step in the sample has status, id, rvcd,
         * note, handperson, handldate, eventid and eventname, and the step statuses 20, 30 and 40
         * match statusList.
         */
        public String eventProcess;
        public String eventcode;
        public String hadminduty;
        /**
         * statusname is the label for status; 办结 goes with status 40 in the sample.
         */
        public String statusname;
        public String hpdate;
        public String taskid;
        public String eventname;
        public String reportdate;
        public String reporterid;
        public String reporter;
        /**
         * photoafter and photobefore hold bare .jpg file names with no path prefix in the sample.
         */
        public String photoafter;
        public String status;
        public String ipPort;
        public String sub;
        /**
         * tableName is T_RIVER_EVENT in the sample.
         */
        public String tableName;
        /**
         * clfs can mix a code and a label: the sample 8完全不处理 begins with the code 8, so take the
         * leading code rather than comparing the whole string.
         */
        public String clfs;
        public String adminduty;
        public String my;
        /**
         * lttd and lgtd are coordinate text, 31.2291386 and 121.4181459 in the sample.
         */
        public String lttd;
        public String eventtype;
        public String rvnm;
        public String afterImg;
        public String beforeImg;
        public String xzqhname;
        public String eventnamemc;
        public List<String> afterImgArray;
        public String hpstatus;
        public String eventcontent;
        public String photobefore;
        public String remark;
        public String hdbm;
        public String xzcj;
        public String lgtd;

        /**
         * Status codes the event has passed through; in the sample 20, 30, 40 ends with the
         * current status 40.
         */
        public List<String> statusList;
        public String rvcdList;
        public String hdbmList;
        public String hdCdList;

        /**
         * Image names as strings.
         */
        public List<String> beforeImgArray;
        /**
         * Fields from here to zxclrid are not in the sample; each stays null unless the reply
         * carries it.
         */
        public String city_id;
        public String endtime;
        public String eventsourcename;
        public String flagquan;
        public String hdmc;
        public String prostatus;
        public String zxclrid;

        /**
         * The note above groups sprid, handlperson, ccount and wcount by event kind and lists wcl
         * for one kind only.
         */
        public String sprid;
        public String handlperson;
        /**
         * ccount is text here, like the other counters of this class.
         */
        public String ccount;
        public String wcl;

    }
}
