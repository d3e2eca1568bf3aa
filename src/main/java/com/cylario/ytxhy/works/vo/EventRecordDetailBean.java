/*
 * Maps the detail reply for a single event: status and message wrap eventBean, whose EventBeanBean
 * holds the event's fields, its media references and eventProcess, a list of EventProcessBean
 * handling steps. Every scalar is a String, including counters such as count, ycount, wcount and
 * ccount, so readers parse them before doing arithmetic. Media come in several shapes:
 * beforeImgArray is a list, afterImgArray is one String, and voice and video references are
 * separate strings.
 */
package com.cylario.ytxhy.works.vo;

import java.util.List;

public class EventRecordDetailBean {

    /**
     * status : 1
     * eventBean : {"eventtype":"1","handlperson":"","count":"2","id":"e3a55ab4-5940-496d-baf2-1b4660cd0615","workversion":"3.0.1.0","clfs":"","voiceUrl":"","rvnm":"","videoPicUrl":"","eventProcess":[],"videoUrl":"","address":"121.706202,31.1880814","sdsj":"","ycount":"0","photobefore":"db1ed02f-4b32-4e7e-9a91-ce7c61e09d76","beforeImg":"","workflowId":"","hdbm":"","eventleavel":"3级(普通)","lgtd":"121.706202","taskid":"318","endtime":"2019-09-06 12:26:41","hdmc":"","eventcode":"eventcode","wcount":"2","eventname":"工地泥浆流失","videoId":"","rvcd":"","eventsource":"拍照上报","photoafter":"","reporterid":"","reporter":"","status":"110","voiceId":"5a2497e05e1f45c4bd6bae1353d3275b","ccount":"0","xzcj":"","afterImg":"2","remark":"","voiceurl":"","statusname":"申请办结","handlcontent":"","user":"","reportdate":"2019-09-06 11:32:58","afterImgArray":[],"lttd":"31.1880814","ipPort":"","eventcontent":"论证建议：ytuuuu回退办理","sprid":"","sfsc":"N","beforeImgArray":[]}
     * message : success
     */

    public String status;
    /**
     * Null until assigned; all event detail, including the handling steps, lives under it.
     */
    public EventBeanBean eventBean;
    public String message;

    public static class EventBeanBean {
        /**
         * eventtype : 1
         * handlperson :
         * count : 2
         * id : e3a55ab4-5940-496d-baf2-1b4660cd0615
         * workversion : 3.0.1.0
         * clfs :
         * voiceUrl :
         * rvnm :
         * videoPicUrl :
         * eventProcess : []
         * videoUrl :
         * address : 121.706202,31.1880814
         * sdsj :
         * ycount : 0
         * photobefore : db1ed02f-4b32-4e7e-9a91-ce7c61e09d76
         * beforeImg :
         * workflowId :
         * hdbm :
         * eventleavel : 3级(普通)
         * lgtd : 121.706202
         * taskid : 318
         * endtime : 2019-09-06 12:26:41
         * hdmc :
         * eventcode : eventcode
         * wcount : 2
         * eventname : 工地泥浆流失
         * rvcd :
         * eventsource : 拍照上报
         * photoafter :
         * reporterid :
         * reporter :
         * status : 110
         * ccount : 0
         * xzcj :
         * afterImg : 2
         * remark :
         * statusname : 申请办结
         * reportdate : 2019-09-06 11:32:58
         * afterImgArray : []
         * lttd : 31.1880814
         * ipPort :
         * eventcontent :
         * sprid :
         * sfsc : N
         * beforeImgArray : []
         */

        public String eventtype;
        public String handlperson;
        /**
         * count, ycount, wcount and ccount arrive as quoted numbers (2, 0, 2 and 0 in the sample)
         * and stay text here.
         */
        public String count;
        public String id;
        public String workversion;
        public String clfs;
        public String voiceUrl;
        public String rvnm;
        public String videoPicUrl;
        public String videoUrl;
        /**
         * address may carry a coordinate pair rather than a place name: the sample holds
         * 121.706202,31.1880814, the lgtd and lttd values joined by a comma.
         */
        public String address;
        public String sdsj;
        public String ycount;
        /**
         * photobefore holds an identifier in the sample, while the image list itself comes through
         * beforeImgArray.
         */
        public String photobefore;
        public String beforeImg;
        public String workflowId;
        public String hdbm;
        public String eventleavel;
        public String lgtd;
        public String taskid;
        /**
         * endtime and reportdate are text in yyyy-MM-dd HH:mm:ss form, not parsed date objects.
         */
        public String endtime;
        public String hdmc;
        public String eventcode;
        public String wcount;
        public String eventname;
        public String rvcd;
        public String eventsource;
        public String photoafter;
        public String reporterid;
        public String reporter;
        /**
         * status is a code as text (110 in the sample) and statusname its display label (申请办结
         * there); the label is not derived from the code here.
         */
        public String status;
        public String ccount;
        public String xzcj;
        public String afterImg;
        public String remark;
        public String statusname;
        public String reportdate;
        public String lttd;
        public String ipPort;
        public String eventcontent;
        public String sprid;
        public String sfsc;

        /**
         * Handling steps in the order the reply lists them, one EventProcessBean each; empty in
         * the sample.
         */
        public List<EventProcessBean> eventProcess;
        public String afterImgArray;
        /**
         * Image names as strings; empty in the sample.
         */
        public List<String> beforeImgArray;

        /**
         * One handling step: the resulting status and its label, who handled it and when, the
         * event it belongs to, plus optional description, opinion and attachments.
         */
        public static class EventProcessBean {

            /**
             * status : 3
             * handldate : 2019-08-29 18:22:05
             * statusname : 上报
             * handlperson :
             * id : 123594f6-6773-4be8-be50-b08c0dbafbd0
             * headUrl : file/public/touxiang/54309db7-70ab-4b54-8ccf-4d3288504290.jpg
             * adminduty : 测试1
             * eventid : f76531d6-7498-4e16-8bb7-73e59fb596df
             * eventname : 劫持患者立案前结案流程
             */

            public String status;
            /**
             * handldate is text in yyyy-MM-dd HH:mm:ss form.
             */
            public String handldate;
            public String statusname;
            public String handlperson;
            public String id;
            /**
             * headUrl is a relative path under file/public/, not a full URL, so a host must be
             * prefixed before loading it.
             */
            public String headUrl;
            public String adminduty;
            public String eventid;
            public String eventname;
            /**
             * description : 测试
             * handlpersonid : 1326e81c-af59-476b-ab64-7ee6a0dd6d75
             * opinion : 同意
             * photo : file/public/188b13db-2b0d-4f92-a57b-3c96e65a1204.jpg
             * fileUrlArray : []        *fileNameArray : []//文件名称  photoArray : []
             */

            public String description;
            /**
             * These fields follow a second sample; each stays null unless the reply carries it.
             */
            public String handlpersonid;
            public String opinion;
            public String photo;
            /**
             * fileUrlArray, fileNameArray and photoArray are string lists, empty in the sample,
             * whereas photo above is a single relative path under file/public/.
             */
            public List<String> fileUrlArray;
            public List<String> fileNameArray;
            public List<String> photoArray;
        }
    }
}
