package com.cylario.ytxhy.api;

public class ApiConfig {


    public static final String BASEURL = "http://203.0.113.10:8001/ythzsys/app-";

    public static final String BASEURL_WX = "http://203.0.113.10:8001/ythzsys/";


    /**
     * 上传用户位置
     */
    public static final String ADD_USER_POINT = BASEURL + "UserPosition-addUserPosition.do";

}
