package com.cylario.ytxhy.my.vo;

/**
 * The user's assessment record (LoginApp-queryAssessByUserId.do); the settings screen reads the
 * head photo URL from it.
 */
public class PersionalInfoBean {
    public String status;
    public String message;
    public AssessBean assessBean;

    public static class AssessBean {
        public String headUrl;
    }
}
