/*
 * EventBus event carrying the unread count as a primitive int, defaulting to 0.
 */
package com.cylario.ytxhy.bean;

/** 未读消息数 */
public class MsgCountbean extends CommonBean {
    public int count;
}
