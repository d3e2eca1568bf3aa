package com.cylario.ytxhy.works.vo;

import java.util.List;

/**
 * Detail of one patrol task. The raw sample above nests the task's events and recorded position
 * points under taskBean.
 */
public class RiverwayHisDetailBean {
    /*
  {
	"message": "查询成功",
	"status": "1",
	"taskBean": {
		"zonglength": "24344.236",
		"weather": "阴",
		"my": "1",
		"endtime": "2019-09-06 14:56:55",
		"ifFlag": "Y",
		"telphone": "",
		"zongtimestr": "03:18:14",
		"event": [{
				"xzqh": "3204",
				"timeperiod": "",
				"eventsource": "拍照上报",
				"flagquan": "3",
				"count": "10",
				"eventtypemc": "设置广告牌匾",
				"id": "8d85585a-68d6-4e26-961f-81ab1c78a817",
				"ycount": "0",
				"wcount": "10",
				"eventleavel": "3级(普通)",
				"eventProcess": "",
				"eventcode": "6f16afc8c668207fd276c8519b180db4",
				"taskid": "133",
				"statusname": "司法确认",
				"eventname": "晓林桥西北", "rvcd": "3205", "reportdate": "2019-09-03 14:15:26", "reporterid": "94daf64d-7a10-4e59-b188-94ceba72fcbf", "reporter": "", "photoafter": "", "status": "110", "ipPort": "", "hdmc": "亭林园区第一排涝河道-南闸河\\t", "eventtypemc2": "", "hdbm": "41e35f56-c29d-4ba0-ac4e-f238da06986d", "sub": "", "tableName": "T_RIVER_EVENT", "clfs": "7", "adminduty": "", "my": "1", "lttd": "31.1110145", "eventtype": "w001", "rvnm": "南闸河\\t", "afterImg": "", "beforeImg": "", "xzqhname": "", "eventnamemc": "", "afterImgArray": "", "hpstatus": "", "eventcontent": "", "photobefore": "ba03f24d28a81c41651a8e4e6f30a1d5.jpg", "remark": "", "rvcdList": ["3205APP0434", "3205APP0435", "3205APP0436"], "xzcj": "", "lgtd": "120.4794749"
			},
			{
				"xzqh": "3204",
				"timeperiod": "",
				"eventsource": "拍照上报",
				"flagquan": "3",
				"count": "11",
				"eventtypemc": "设置广告牌匾",
				"id": "7f4f1c3f-73b3-49db-b566-20ebd52c90f7",
				"ycount": "0",
				"wcount": "11",
				"eventleavel": "3级(普通)",
				"eventProcess": "",
				"eventcode": "8908b1c29b6023bd40eb3a45ee2ba3fb",
				"taskid": "133",
				"statusname": "待办结",
				"eventname": "蓠墙",
				"rvcd": "3205",
				"reportdate": "2019-09-04 14:38:15",
				"reporterid": "94daf64d-7a10-4e59-b188-94ceba72fcbf",
				"reporter": "",
				"photoafter": "",
				"status": "0",
				"ipPort": "",
				"hdmc": "亭林园区第一排涝河道-南闸河\\t",
				"eventtypemc2": "",
				"hdbm": "41e35f56-c29d-4ba0-ac4e-f238da06986d",
				"sub": "",
				"tableName": "T_RIVER_EVENT",
				"clfs": "6",
				"adminduty": "",
				"my": "1",
				"lttd": "31.1169741",
				"eventtype": "w001",
				"rvnm": "南闸河\\t",
				"afterImg": "",
				"beforeImg": "",
				"xzqhname": "",
				"eventnamemc": "",
				"afterImgArray": "",
				"hpstatus": "",
				"eventcontent": "",
				"photobefore": "683c6cb8d6a1c43b662d5871913e2125.jpg",
				"remark": "",
				"rvcdList": ["3205APP0434", "3205APP0435", "3205APP0436"],
				"xzcj": "",
				"lgtd": "120.4798214"
			}
		],
		"keyword": "",
		"long": "",
		"rvlength": "5",
		"updatetime": "2019-09-06 14:58:34",
		"userPosition": [{
				"status": "",
				"datatime": "2019-09-03 14:00:37",
				"taskid": "7ad31f5c-a823-4b11-9714-fabd579f0ad1",
				"rvcd": "3204APP0302",
				"hdbm": "31fd2b9c-c58e-41d8-aa1b-f3f4fd33af8b",
				"suspend": "N",
				"userid": "9b6f7c83-ce73-44b4-9d1a-934a55d7a45e",
				"lttd": "30.90473699",
				"lgtd": "120.05096843",
				"username": ""
			},{
          	"status": "0",
          	"datatime": "2019-09-06 14:11:10",
          	"taskid": "7ad31f5c-a823-4b11-9714-fabd579f0ad1",
          	"rvcd": "3204APP0017",
          	"hdbm": "4f72d94a-d835-4c34-94a7-5b099104461f",
          	"suspend": "N",
          	"userid": "9b6f7c83-ce73-44b4-9d1a-934a55d7a45e",
          	"lttd": "30.95695198",
          	"lgtd": "120.05156137",
          	"username": ""
          }
		],
		"xzqh": "3204",
		"xhbz": "Y",
		"lttd": "31.11621223",
		"rvnm": "",
		"zongtime": "11935.636",
		"username": "",
		"userid": "5a856482-9a1a-4a96-865f-64f9323ffd40",
		"id": "7ad31f5c-a823-4b11-9714-fabd579f0ad1",
		"lgtd": "120.47955513",
		"starttime": "2019-08-27 12:08:19",
		"rvcd": "",
		"taskname": "",
		"hasDailyRecord":"N",
		"hdbm": "",
		"status": "1",
		"hdmc": "",
		"sbsjnum": 2
	}
}
     */

    public String status;
    public String message;
    public TaskBeanBean taskBean;

    /**
     * Task summary. The sample keys zongtime and ifFlag have no field here. The key "long" cannot
     * have one, because long is a Java keyword.
     */
    public static class TaskBeanBean {
        /**
         * zonglength : 24344.236
         * weather : 阴
         * my : 1
         * endtime : 2019-09-06 14:56:55
         * telphone :
         * zongtimestr : 03:18:14
         * event : [{"xzqh":"3204","timeperiod":"","eventsource":"拍照上报","flagquan":"3","count":"10","eventtypemc":"设置广告牌匾","id":"8d85585a-68d6-4e26-961f-81ab1c78a817","ycount":"0","wcount":"10","eventleavel":"3级(普通)","eventProcess":"","eventcode":"6f16afc8c668207fd276c8519b180db4","taskid":"133","statusname":"司法确认","eventname":"晓林桥西北","rvcd":"3205","reportdate":"2019-09-03 14:15:26","reporterid":"94daf64d-7a10-4e59-b188-94ceba72fcbf","reporter":"","photoafter":"","status":"110","ipPort":"","hdmc":"亭林园区第一排涝河道-南闸河\\t","eventtypemc2":"","hdbm":"41e35f56-c29d-4ba0-ac4e-f238da06986d","sub":"","tableName":"T_RIVER_EVENT","clfs":"7","adminduty":"","my":"1","lttd":"31.1110145","eventtype":"w001","rvnm":"南闸河\\t","afterImg":"","beforeImg":"","xzqhname":"","eventnamemc":"","afterImgArray":"","hpstatus":"","eventcontent":"","photobefore":"ba03f24d28a81c41651a8e4e6f30a1d5.jpg","remark":"","rvcdList":["3205APP0434","3205APP0435","3205APP0436"],"xzcj":"","lgtd":"120.4794749"},{"xzqh":"3204","timeperiod":"","eventsource":"拍照上报","flagquan":"3","count":"11","eventtypemc":"设置广告牌匾","id":"7f4f1c3f-73b3-49db-b566-20ebd52c90f7","ycount":"0","wcount":"11","eventleavel":"3级(普通)","eventProcess":"","eventcode":"8908b1c29b6023bd40eb3a45ee2ba3fb","taskid":"133","statusname":"待办结","eventname":"蓠墙","rvcd":"3205","reportdate":"2019-09-04 14:38:15","reporterid":"94daf64d-7a10-4e59-b188-94ceba72fcbf","reporter":"","photoafter":"","status":"0","ipPort":"","hdmc":"亭林园区第一排涝河道-南闸河\\t","eventtypemc2":"","hdbm":"41e35f56-c29d-4ba0-ac4e-f238da06986d","sub":"","tableName":"T_RIVER_EVENT","clfs":"6","adminduty":"","my":"1","lttd":"31.1169741","eventtype":"w001","rvnm":"南闸河\\t","afterImg":"","beforeImg":"","xzqhname":"","eventnamemc":"","afterImgArray":"","hpstatus":"","eventcontent":"","photobefore":"683c6cb8d6a1c43b662d5871913e2125.jpg","remark":"","rvcdList":["3205APP0434","3205APP0435","3205APP0436"],"xzcj":"","lgtd":"120.4798214"}]
         * keyword :
         * rvlength : 5
         * updatetime : 2019-09-06 14:58:34
         * userPosition : [{"status":"","datatime":"2019-09-03 14:00:37","taskid":"7ad31f5c-a823-4b11-9714-fabd579f0ad1","rvcd":"3204APP0302","hdbm":"31fd2b9c-c58e-41d8-aa1b-f3f4fd33af8b","suspend":"N","userid":"9b6f7c83-ce73-44b4-9d1a-934a55d7a45e","lttd":"30.90473699","lgtd":"120.05096843","username":""},{"status":"0","datatime":"2019-09-06 14:11:10","taskid":"7ad31f5c-a823-4b11-9714-fabd579f0ad1","rvcd":"3204APP0017","hdbm":"4f72d94a-d835-4c34-94a7-5b099104461f","suspend":"N","userid":"9b6f7c83-ce73-44b4-9d1a-934a55d7a45e","lttd":"30.95695198","lgtd":"120.05156137","username":""}]
         * xhbz : Y
         * lttd : 31.11621223
         * rvnm :
         * username :
         * userid : 5a856482-9a1a-4a96-865f-64f9323ffd40
         * id : 7ad31f5c-a823-4b11-9714-fabd579f0ad1
         * lgtd : 120.47955513
         * starttime : 2019-08-27 12:08:19
         * rvcd :
         * taskname :
         * hasDailyRecord:"N",
         * hdbm :
         * status : 1
         * hdmc :
         * sbsjnum : 2
         */

        public String zonglength;
        public String weather;
        public String my;
        public String endtime;
        public String telphone;
        public String zongtimestr;
        public String keyword;
        public String rvlength;
        public String updatetime;
        public String xhbz;
        public String lttd;
        public String rvnm;
        public String username;
        public String userid;
        public String id;
        public String lgtd;
        public String starttime;
        public String rvcd;
        public String taskname;
        /**
         * hasDailyRecord is a flag String, "N" in the sample. Compare it with equals.
         */
        public String hasDailyRecord;
        public String hdbm;
        public String status;
        public String hdmc;
        /**
         * sbsjnum is an int and reads 0 when absent. In the sample it is 2, and event holds two
         * entries.
         */
        public int sbsjnum;

        /**
         * event and userPosition stay null when their keys are missing, so guard before iterating.
         */
        public List<EventBean> event;
        public List<UserPositionBean> userPosition;

        /**
         * One event reported during the task. Its counters are ints, unlike the String counters in
         * RiverwayEventRecordBean.EventListBean.
         */
        public static class EventBean {
            /**
             * xzqh : 3204
             * timeperiod :
             * eventsource : 拍照上报
             * flagquan : 3
             * count : 10
             * eventtypemc : 设置广告牌匾
             * id : 8d85585a-68d6-4e26-961f-81ab1c78a817
             * ycount : 0
             * wcount : 10
             * eventleavel : 3级(普通)
             * eventProcess :
             * eventcode : 6f16afc8c668207fd276c8519b180db4
             * taskid : 133
             * statusname : 司法确认
             * eventname : 晓林桥西北
             * rvcd : 3205
             * reportdate : 2019-09-03 14:15:26
             * reporterid : 94daf64d-7a10-4e59-b188-94ceba72fcbf
             * reporter :
             * photoafter :
             * status : 110
             * ipPort :
             * hdmc : 亭林园区第一排涝河道-南闸河\t
             * hdbm : 41e35f56-c29d-4ba0-ac4e-f238da06986d
             * sub :
             * tableName : T_RIVER_EVENT
             * clfs : 7
             * my : 1
             * lttd : 31.1110145
             * eventtype : w001
             * rvnm : 南闸河\t
             * afterImg :
             * beforeImg :
             * xzqhname :
             * eventnamemc :
             * eventcontent :
             * photobefore : ba03f24d28a81c41651a8e4e6f30a1d5.jpg
             * remark :
             * rvcdList : ["3205APP0434","3205APP0435","3205APP0436"]
             * lgtd : 120.4794749
             */

            public String xzqh;
            public String timeperiod;
            public String eventsource;
            public String flagquan;
            /**
             * count, ccount, ycount, wcount and sub read 0 when absent. In both sample events,
             * count equals ycount plus wcount: 10 = 0 + 10 and 11 = 0 + 11.
             */
            public int count;
            public int ccount;
            public String eventtypemc;
            public String id;
            public int ycount;
            public int wcount;
            public String eventleavel;
            public String eventProcess;
            public String eventcode;
            public String taskid;
            public String statusname;
            public String eventname;
            public String rvcd;
            public String reportdate;
            public String reporterid;
            public String reporter;
            public String photoafter;
            public String status;
            public String ipPort;
            public String hdmc;
            public String hdbm;
            public int sub;
            public String tableName;
            public String clfs;
            public String my;
            public String lttd;
            public String eventtype;
            public String rvnm;
            /**
             * address is not in the sample event, so it stays null unless the server sends it.
             */
            public String address;
            public String afterImg;
            public String beforeImg;
            public String xzqhname;
            public String eventnamemc;
            public String eventcontent;
            public String photobefore;
            public String remark;
            public String lgtd;

            /**
             * rvcdList is declared as a single String.
             */
            public String rvcdList;
        }

        /**
         * One recorded position on the track. datatime is "yyyy-MM-dd HH:mm:ss" text, and lttd and
         * lgtd are Strings that must be parsed to numbers.
         */
        public static class UserPositionBean {
            /**
             * status :
             * datatime : 2019-09-03 14:00:37
             * taskid : 7ad31f5c-a823-4b11-9714-fabd579f0ad1
             * rvcd : 3204APP0302
             * hdbm : 31fd2b9c-c58e-41d8-aa1b-f3f4fd33af8b
             * suspend : N
             * userid : 9b6f7c83-ce73-44b4-9d1a-934a55d7a45e
             * lttd : 30.90473699
             * lgtd : 120.05096843
             * username :
             */

            public String status;
            public String datatime;
            public String taskid;
            public String rvcd;
            public String hdbm;
            /**
             * suspend is a flag String, "N" in both sample points.
             */
            public String suspend;
            public String userid;
            public String lttd;
            public String lgtd;
            public String username;
        }
    }
}
