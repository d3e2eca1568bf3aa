/*
 * Maps the newer person lookup reply: clrlist holds ClrlistBean groups, each with a transition and
 * a list of people whose userid, name, adminduty, xzcj and flowto are plain Strings. Unlike
 * PersonMulSelectBean, nothing here is Serializable and there is no selection flag.
 */
package com.cylario.ytxhy.works.vo;

import java.util.List;

/**
 *发起上报 获取查询人员信息
 */

public class PersonMulSelectNewBean {

    /**
     * status : 1
     * message : success
     * clrlist : [{"transition":"","list":[{"userid":"","name":"收件人","adminduty":"街道经理","xzcj":"1","flowto":"下一个节点"}]}]
     */

    public String status;
    public String message;
    public List<ClrlistBean> clrlist;

    public static class ClrlistBean {
        public String transition;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * userid :
             * name : 收件人
             * adminduty : 街道经理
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
