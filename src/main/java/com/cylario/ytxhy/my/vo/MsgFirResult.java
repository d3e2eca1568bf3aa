/*
 * The reply carries a status, a message and, in messageBean, the newest message's content.
 */
package com.cylario.ytxhy.my.vo;

/**
 * The newest message (EventApp-queryNewMessage.do).
 */
public class MsgFirResult {
    public String status;
    public String message;
    public MessageBean messageBean;

    public static class MessageBean {
        public String content;
    }
}
