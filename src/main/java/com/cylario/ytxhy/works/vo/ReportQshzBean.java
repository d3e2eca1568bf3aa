/*
 * Maps a reply with two person lists, jbList and sbList, each holding groups with a transition and
 * a list of people. The two people types, ListBean and ListBeanX, have the same five String fields
 * but are separate classes, so an entry of one cannot be assigned to the other. Code handling both
 * lists must therefore duplicate its logic or copy fields across.
 */
package com.cylario.ytxhy.works.vo;

import java.util.List;

/**
 *请示回执事件上报 获取查询人员信息
 */

public class ReportQshzBean {
    /**
     * jbList : [{"transition":"","list":[{"userid":"87b0242d-e1ae-44a4-b829-a7d04b0f9de9","name":"","adminduty":"街道负责人","xzcj":"1","flowto":"下一个节点"}]}]
     * sbList : [{"transition":"","list":[{"userid":"c2a5d464-f019-45c9-b3f9-f55ca69d6c3f","name":"测试","adminduty":"测试王","xzcj":"1","flowto":"下一个节点"}]}]
     * status : 1
     * message : success
     */

    public String status;
    public String message;
    public List<JbListBean> jbList;
    public List<SbListBean> sbList;

    public static class JbListBean {
        /**
         * transition :
         * list : [{"userid":"87b0242d-e1ae-44a4-b829-a7d04b0f9de9","name":"","adminduty":"街道负责人","xzcj":"1","flowto":"下一个节点"}]
         */

        public String transition;
        public List<ListBean> list;

        /**
         * One person with userid, name, adminduty, xzcj and flowto; name is empty in the sample
         * while adminduty is set.
         */
        public static class ListBean {
            /**
             * userid : 87b0242d-e1ae-44a4-b829-a7d04b0f9de9
             * name :
             * adminduty : 街道负责人
             * xzcj : 1
             * flowto : 下一个节点
             */

            public String userid;
            public String name;
            public String adminduty;
            public String xzcj;
            public String flowto;
        }
    }

    public static class SbListBean {
        /**
         * transition :
         * list : [{"userid":"c2a5d464-f019-45c9-b3f9-f55ca69d6c3f","name":"测试","adminduty":"测试王","xzcj":"1","flowto":"下一个节点"}]
         */

        public String transition;
        public List<ListBeanX> list;

        /**
         * Field-for-field the same as JbListBean.ListBean but a distinct type.
         */
        public static class ListBeanX {
            /**
             * userid : c2a5d464-f019-45c9-b3f9-f55ca69d6c3f
             * name : 测试
             * adminduty : 测试王
             * xzcj : 1
             * flowto : 下一个节点
             */

            public String userid;
            public String name;
            public String adminduty;
            public String xzcj;
            public String flowto;
        }
    }
}
