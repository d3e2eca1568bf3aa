/*
 * Plain data holder for the version-check response; every field, version included, is a string.
 */
package com.cylario.ytxhy.welcome.vo;

/** 版本检查结果；isupdate "1" 为强制更新 */
public class UpdateBean {
    public String status;
    public String message;
    public String version;
    public String versionurl;
    public String remark;
    public String isupdate;
}
