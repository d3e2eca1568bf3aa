package com.cylario.ytxhy.works.vo;

import java.io.Serializable;
import java.util.List;

/**
 * sort and direction are Object because the sample sends them as null, so no concrete type is
 * known.
 */
public class HandPhotoBean   {

    /**
     * status : 1
     * sort : null
     * totalrows : 1
     * rows : [{"zanflag":"0","decription":"","lgtd":"120.644722","address":"江苏省苏州市吴江区","rvnm":"十一圩河","telphone":null,"photo":"L0_20180120105004_13.jpg","plcount":"0","lttd":"30.944167","createtime":"2018-01-20 10:50:06","id":"5bcb021a-e30f-498f-8b2e-0af0ada8a2ab","xingming":"","zancount":0,"ipPort":null}]
     * page : 1
     * direction : null
     * message : success
     */

    public String status;
    public Object sort;
    /**
     * totalrows is an int and reads 0 when absent. In the sample it is 1, with one entry in rows.
     */
    public int totalrows;
    public Object direction;
    public String message;
    public List<RowsBean> rows;

    /**
     * RowsBean is Serializable, so every value it holds at runtime must be serializable too. This
     * includes whatever lands in the Object fields telphone and ipPort.
     */
    public static class RowsBean implements Serializable {
        /**
         * zanflag : 0
         * decription :
         * lgtd : 120.644722
         * address : 江苏省苏州市吴江区
         * rvnm : 十一圩河
         * telphone : null
         * photo : L0_20180120105004_13.jpg
         * plcount : 0
         * lttd : 30.944167
         * createtime : 2018-01-20 10:50:06
         * id : 5bcb021a-e30f-498f-8b2e-0af0ada8a2ab
         * xingming :
         * zancount : 0
         * ipPort : null
         */

        public String zanflag;
        public String decription;
        public String lgtd;
        public String address;
        public String rvnm;
        public Object telphone;
        public String photo;
        /**
         * plcount is a String here ("0" in the sample), while GetProcessingPointResult.ListBean
         * declares it as an int.
         */
        public String plcount;
        public String lttd;
        public String createtime;
        public String id;
        public String xingming;
        public int zancount;
        public Object ipPort;
        public List<String> photoArrays;
    }
}
