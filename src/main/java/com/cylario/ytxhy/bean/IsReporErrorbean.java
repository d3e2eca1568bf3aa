/*
 * EventBus event whose only field holds the failure message text.
 */
package com.cylario.ytxhy.bean;

/** 事件上报失败 */
public class IsReporErrorbean extends CommonBean {
    public String error;
}
