package com.cylario.ytxhy.my.vo;

import java.util.List;

/**
 * One notice with its attachments (NoticeApp-queryTzDetails.do). filenames and fileurls are
 * parallel lists.
 */
public class TzggDetailBean {
    public String status;
    public String message;
    public Tz tz;

    public static class Tz {
        public String title;
        public String content;
        public String source;
        public String newstime;
        public List<String> filenames;
        public List<String> fileurls;
    }
}
