/*
 * Maps a river reply: hdBean describes one river with its id, names, region codes and start and
 * end coordinates, while point holds three levels of nested value lists.
 */
package com.cylario.ytxhy.works.vo;

import java.util.List;

public class RiverJson {

    /**
     * status : 1
     * hdBean : {"townid":null,"areaid":"0301","hdmc":"曹家港","villid":null,"rvnm":"曹家港","endx":"121.705819688405","endy":"31.1932415974933","cityid":"3ED1","id":"18041","provid":"3ED","startx":"121.795425","starty":"31.191919"}
     * point : [[[0,31.99,32.04,129.09],[0,32.06,31.97,129.12],[0,31.52,31.47,129.15],[31,31.29,31.39,129.21],[66,31.29,31.35,129.11]]]
     * message : success
     */

    public String status;
    public HdBeanBean hdBean;
    public String message;
    /**
     * Three levels deep: in the sample one outer group holds five entries of four values each,
     * such as 0, 31.99, 32.04, 129.09, read here as text.
     */
    public List<List<List<String>>> point;

    public static class HdBeanBean {
        /**
         * townid : null
         * areaid : 0301
         * hdmc : 曹家港
         * villid : null
         * rvnm : 曹家港
         * endx : 121.705819688405
         * endy : 31.1932415974933
         * cityid : 3ED1
         * id : 18041
         * provid : 3ED
         * startx : 121.795425
         * starty : 31.191919
         */

        public Object townid;
        public String areaid;
        public String hdmc;
        public Object villid;
        public String rvnm;
        public String endx;
        public String endy;
        public String cityid;
        public String id;
        public String provid;
        /**
         * startx/starty and endx/endy are coordinate text, e.g. 121.795425 and 31.191919 for the
         * start.
         */
        public String startx;
        public String starty;
    }
}
