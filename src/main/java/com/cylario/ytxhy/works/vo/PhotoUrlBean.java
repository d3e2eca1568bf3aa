/*
 * Maps a media reply for one event: eventBean carries photo, video and voice references. Photos
 * appear twice, as photobefore, one comma-joined string of file/public/ paths, and as
 * beforeImgArray, the same files as bare names without that prefix. The voice and video lists are
 * ArrayList<String>, empty in the sample.
 */
package com.cylario.ytxhy.works.vo;

import java.util.ArrayList;

public class PhotoUrlBean {

    /**
     * message : success
     * status : 1
     * eventBean : {"photobefore":"file/public/1a9d9d97-24ba-4e19-98f2-889431152f4d.jpg,file/public/8c200727-d252-474c-8c6d-1445584d8ef9.jpg,file/public/31a7f012-b2bc-4ed1-a7ce-316c2576329f.jpg","beforeImg":"","beforeImgArray":["1a9d9d97-24ba-4e19-98f2-889431152f4d.jpg","8c200727-d252-474c-8c6d-1445584d8ef9.jpg","31a7f012-b2bc-4ed1-a7ce-316c2576329f.jpg"],"videoPicUrl":"","videoId":null,"videoUrl":"","voiceUrl":"","voiceId":null,"voiceNames":[],"voiceArray":[],"videoArray":[],"voiceTime":"26\",2"}
     */

    public String message;
    public String status;
    public EventBeanBean eventBean;

    public static class EventBeanBean {
        /**
         * photobefore : file/public/1a9d9d97-24ba-4e19-98f2-889431152f4d.jpg,file/public/8c200727-d252-474c-8c6d-1445584d8ef9.jpg,file/public/31a7f012-b2bc-4ed1-a7ce-316c2576329f.jpg
         * beforeImg :
         * beforeImgArray : ["1a9d9d97-24ba-4e19-98f2-889431152f4d.jpg","8c200727-d252-474c-8c6d-1445584d8ef9.jpg","31a7f012-b2bc-4ed1-a7ce-316c2576329f.jpg"]
         * videoPicUrl :
         * videoId : null
         * videoUrl :
         * voiceUrl :
         * voiceId : null
         * voiceNames : []
         * voiceArray : []
         * videoArray : []
         * voiceTime : 26",2
         */

        public String photobefore;
        public String beforeImg;
        public ArrayList<String> beforeImgArray;
        public String videoPicUrl;
        /**
         * videoId and voiceId are null in the sample while the URL fields are empty strings, so
         * absence can show up either way.
         */
        public String videoId;
        public String videoUrl;
        public String voiceUrl;
        public String voiceId;
        /**
         * voiceTime is free text; the sample holds 26",2, so Integer.parseInt on it would throw
         * NumberFormatException.
         */
        public String voiceTime;
        public ArrayList<String> voiceNames;
        public ArrayList<String> voiceArray;
        public ArrayList<String> videoArray;
    }
}
