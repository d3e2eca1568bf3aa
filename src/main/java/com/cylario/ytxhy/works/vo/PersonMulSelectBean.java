/*
 * Maps the person lookup reply: appPost holds govlist, a list of GovlistBean groups, each with a
 * transition, a variable object and data, the people in that group. The nested classes are
 * Serializable so the tree below appPost can be serialised whole, while the outer
 * PersonMulSelectBean itself does not implement Serializable.
 */
package com.cylario.ytxhy.works.vo;

import java.io.Serializable;
import java.util.List;

/**
 *发起上报 获取查询人员信息
 */

public class PersonMulSelectBean {

    /**
     * status : 1
     * appPost : {"govlist":[{"transition":"","data":[{"duty":"主管领导","userId":"77338ea8-666b-4eb3-a770-ebed2bc05653","adminduty":"测试角色","name":""}],"variable":{}}]}
     * message : success
     */

    public String status;
    public AppPostBean appPost;
    public String message;

    public static class AppPostBean implements Serializable {
        public List<GovlistBean> govlist;

        /**
         * One group of people; isCheck starts false and is client-side state, not one of the
         * sample's keys.
         */
        public static class GovlistBean implements Serializable {
            /**
             * transition :
             * data : [{"duty":"主管领导","userId":"77338ea8-666b-4eb3-a770-ebed2bc05653","adminduty":"测试角色","name":""}]
             * variable : {}
             * 选中
             */
            public boolean isCheck = false;
            public String transition;
            public VariableBean variable;
            public List<DataBean> data;

            /**
             * Has no fields, matching the sample's empty {} variable.
             */
            public static class VariableBean implements Serializable {
            }

            /**
             * One person: duty, userId, adminduty and name as text; name is empty in the sample.
             */
            public static class DataBean implements Serializable {
                /**
                 * duty : 主管领导
                 * userId : 77338ea8-666b-4eb3-a770-ebed2bc05653
                 * adminduty : 测试角色
                 * name :
                 */
                public String duty;
                public String userId;
                public String adminduty;
                public String name;

            }
        }
    }
}
