/*
 * Response holder for user details: status, code and message plus a nested result.
 */
package com.cylario.ytxhy.home.vo;

public class CalluserinfoBean {

    public String status;
    public String code;
    public String message;
    public ResultBean result;

    public static class ResultBean {

        public String id;
        public String nickname;
        public String portraitUri;
    }
}
