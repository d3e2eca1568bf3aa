package com.cylario.ytxhy.works.vo;

import java.util.List;

public class RiverwayHisBean {
    /**
     * status : 1
     * message : 查询成功
     * rows : [{"username":"测试","zonglength":0,"zongtime":301227,"id":"8f05a019c9f811e9a683eb97634d3*****","updatetime":null,"userid":"4d5b3121-66a5-440b-b751-0810c977dea8","hdmc":"穿淞泾","rvnm":"穿淞泾","taskname":"穿淞泾 2019-07-10 15:20~16:06","sbsjnum":0,"status":"1","starttime":"2019-07-10 15:20","zongtimestr":"00:05:01","userPosition":null}]
     * totalrows : 1
     */

    public String status;
    public String message;
    /**
     * totalrows is an int and reads 0 when absent. In the sample it is 1, with one entry in rows.
     */
    public int totalrows;
    public List<RowsBean> rows;

    public static class RowsBean {
        /**
         * username : 测试
         * zonglength : 0
         * zongtime : 301227
         * id : 8f05a019c9f811e9a683eb97634d3*****
         * updatetime : null
         * userid : 4d5b3121-66a5-440b-b751-0810c977dea8
         * hdmc : 穿淞泾
         * rvnm : 穿淞泾
         * taskname : 穿淞泾 2019-07-10 15:20~16:06
         * sbsjnum : 0
         * status : 1
         * starttime : 2019-07-10 15:20
         * zongtimestr : 00:05:01
         * userPosition : null
         */

        public String username;
        public String zonglength;
        /**
         * zongtime and zonglength stay as Strings. zongtimestr is already formatted as HH:MM:SS,
         * for example "00:05:01".
         */
        public String zongtime;
        public String id;
        /**
         * updatetime and userPosition are Object because the sample sends them as null.
         */
        public Object updatetime;
        public String userid;
        public String hdmc;
        public String rvnm;
        public String taskname;
        /**
         * sbsjnum is an int and reads 0 when absent, "0" in the sample.
         */
        public int sbsjnum;
        public String status;
        public String starttime;
        public String zongtimestr;
        public Object userPosition;
    }
}
