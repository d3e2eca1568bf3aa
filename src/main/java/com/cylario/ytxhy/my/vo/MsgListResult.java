package com.cylario.ytxhy.my.vo;

import java.util.List;

/**
 * One page of messages (EventApp-queryMessageList.do), oldest first within the page.
 */
public class MsgListResult {
    public String status;
    public String message;
    public List<RowsEntity> rows;

    public static class RowsEntity {
        public String title;
        public String content;
        public String createtime;
        /** Set when the message is about an event; the row then opens it. */
        public String eventid;
    }
}
