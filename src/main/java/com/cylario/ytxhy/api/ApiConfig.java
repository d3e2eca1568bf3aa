/*
 * Builds request URLs by adding fixed path prefixes and endpoint names to one configurable server
 * root. All of them are fixed once, when the class loads.
 */
package com.cylario.ytxhy.api;

public class ApiConfig {


    /** 服务器地址：系统属性 ythzsys.server，缺省为原地址 */
    public static final String SERVER = System.getProperty("ythzsys.server", "http://203.0.113.10:8001");

    public static final String BASEURL = SERVER + "/ythzsys/app-";

    public static final String BASEURL_WX = SERVER + "/ythzsys/";


    /**
     * 上传用户位置
     */
    public static final String ADD_USER_POINT = BASEURL + "UserPosition-addUserPosition.do";

}
