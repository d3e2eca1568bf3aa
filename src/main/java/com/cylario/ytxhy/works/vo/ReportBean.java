/*
 * Maps the contact lookup reply: sjclrBean lists people, each with xzcj, adminduty, userid and
 * name as Strings. In the sample name is empty for one entry while adminduty is set, so name alone
 * may be blank.
 */
package com.cylario.ytxhy.works.vo;

import java.util.List;

/**
 * 控源巡河事件上报
 */

public class ReportBean {

    /**
     * status : 1
     * sjclrBean : [{"xzcj":"1","adminduty":"街道工作人员","userid":"a2307248-c829-4240-a47c-a2868aea1bff","name":"街道工作人员"},{"xzcj":"1","adminduty":"街道经理","userid":"08868f67-2e59-4bc6-90c7-18a40462798a","name":""}]
     * message : 获取联系人成功
     */

    public String status;
    public String message;
    public List<SjclrBeanBean> sjclrBean;

    public static class SjclrBeanBean {
        /**
         * xzcj : 1
         * adminduty : 街道工作人员
         * userid : a2307248-c829-4240-a47c-a2868aea1bff
         * name : 街道工作人员
         */

        public String xzcj;
        public String adminduty;
        public String userid;
        public String name;
    }
}
