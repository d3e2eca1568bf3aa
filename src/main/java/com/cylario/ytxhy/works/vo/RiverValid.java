package com.cylario.ytxhy.works.vo;

public class RiverValid {

    /**
     * status : 1
     * param : {"id":"1101","info":"你的点在开始点200m外，请返回","img":"应巡河网格边界","log":"","yscnum":"1","imgnum":"20","sctm":"05","xzqh":"3205","tpbz":"613"}
     * message : 在网格内巡河 1
     */

    public String status;
    public ParamBean param;
    public String message;

    /**
     * Every param value is a String even when it looks numeric. For example, sctm "05" keeps its
     * leading zero, which a number type would drop.
     */
    public static class ParamBean {
        /**
         * id : 1101
         * info : 你的点在开始点200m外，请返回
         * img : 应巡河网格边界
         * log :
         * yscnum : 1
         * imgnum : 20
         * sctm : 05
         * xzqh : 3205
         * tpbz : 613
         */

        public String id;
        public String info;
        public String img;
        public String log;
        public String yscnum;
        public String imgnum;
        public String sctm;
        public String xzqh;
        public String tpbz;
    }
}
