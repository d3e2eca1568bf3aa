/*
 * Each ListBean gives the tzid used by the detail request, plus the title, source and newstime
 * that a row shows.
 */
package com.cylario.ytxhy.my.vo;

import java.util.List;

/**
 * One page of notices (NoticeApp-queryNoticeList.do), newest first.
 */
public class TzggListBean {
    public String status;
    public String message;
    public List<ListBean> list;

    public static class ListBean {
        public String tzid;
        public String title;
        public String source;
        public String newstime;
    }
}
