/*
 * Plain data holder for a login reply: top-level status, message, token and counters, plus nested
 * objects for the user, one task, one survey and a list of RvListBean entries. Every field is
 * public and mutable with no logic, so the class only carries what a deserializer fills in. Fields
 * start at Java defaults, null for strings and lists and 0 for the int counters, and keep them
 * unless set.
 */
package com.cylario.ytxhy.login.vo;

import java.util.List;

public class LoginResult {

    public UserBeanBean userBean;
    public String status;
    public TaskBeanBean taskBean;
    public String token;
    public String duban;
    public String message;
    public String cuiban;
    public SurveyBeanBean surveyBean;
    /**
     * Plain ints, so a value never set reads as 0 rather than null.
     */
    public int count;
    public int num;
    public List<RvListBean> rvList;

    /**
     * User record; every member, including createtime, is kept as a String.
     */
    public static class UserBeanBean {

        public String loginname;
        public String password;
        public String flag;
        public String hzflag;
        public String realname;
        public String telphone;
        public String id;
        public String email;
        public String position;
        public String createtime;
        public String duty;
        public String xzcj;
        public String sub;
        public String areaxzqh;
        public String xzqh;
        public String type;
        public String status;
        public String hzid;
        public String townxzqh;
        public String logId;
        public String cityxzqh;
        public String newtelphone;
        public String remark;
        public String newpassword;
        public String tsid;
        public String adminduty;
        public String sqlparam;
        public String villxzqh;
        public String deptCode;
        public String userDept;
        public String ipPort;
        public String hdmc;
    }

    /**
     * Task record; only sbsjnum, zonglength and zongtime are ints, and everything else, including
     * lgtd and lttd, is a String.
     */
    public static class TaskBeanBean {

        public String hdbm;
        public String my;
        public String status;
        public String endtime;
        public int sbsjnum;
        public int zonglength;
        public String rvnm;
        public String lgtd;
        public String lttd;
        public String keyword;
        public String telphone;
        public String weather;
        public String taskname;
        public String hdmc;
        public String zongtimestr;
        public String updatetime;
        public String rvcd;
        public int zongtime;
        public String id;
        public String username;
        public String rvlength;
        public String userid;
        public String starttime;
        /**
         * Ordered list of UserPositionBean points, each carrying lgtd, lttd and a suspend string.
         */
        public List<UserPositionBean> userPosition;

        public static class UserPositionBean {

            public String lgtd;
            public String lttd;
            public String suspend;
        }
    }

    public static class SurveyBeanBean {

        public String id;
        /**
         * List of LocusBean entries, each tagged with its surveyId and userId alongside lgtd, lttd
         * and datatime.
         */
        public List<LocusBean> locus;

        public static class LocusBean {

            public String lgtd;
            public String lttd;
            public String datatime;
            public String surveyId;
            public String userId;
        }
    }

    public static class RvListBean {

        public String rvnm;
        public String rvcd;
    }
}
