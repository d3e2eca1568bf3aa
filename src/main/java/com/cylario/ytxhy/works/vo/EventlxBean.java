/*
 * Maps a reply whose listbig holds picker groups: each ListbigBean has its own value and key plus
 * a children list of value/key pairs, and reports its key as picker text. In the sample the first
 * child of each group repeats the group's value and key, e.g. group 0/一般 starts with child 0/一般.
 */
package com.cylario.ytxhy.works.vo;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class EventlxBean {

    /**
     * status : 1
     * listbig : [{"children":[{"value":"0","key":"一般"},{"value":"1","key":"紧急"},{"value":"2","key":"非常紧急"}],"value":"0","key":"一般"},{"children":[{"value":"1","key":"一类型"},{"value":"2","key":"二类型"},{"value":"3","key":"三类型"},{"value":"4","key":"四类型"}],"value":"1","key":"一类型"},{"children":[{"value":"3","key":"街道"},{"value":"4","key":"村居"}],"value":"3","key":"街道"},{"children":[{"value":"S1","key":"晴"},{"value":"S2","key":"多云"},{"value":"S3","key":"雨"},{"value":"S4","key":"雪"},{"value":"S5","key":"阴"}],"value":"S1","key":"晴"}]
     * message : success
     */

    public String status;
    public String message;
    public ArrayList<ListbigBean> listbig;

    public static class ListbigBean implements IPickerViewData {
        /**
         * children : [{"value":"0","key":"一般"},{"value":"1","key":"紧急"},{"value":"2","key":"非常紧急"}]
         * value : 0
         * key : 一般
         */

        public String value;
        public String key;
        public List<ChildrenBean> children;

        /**
         * Returns key unchanged, so a null key yields null picker text.
         */
        @Override
        public String getPickerViewText() {
            return key;
        }

        /**
         * Child entries carry value and key only and do not implement IPickerViewData.
         */
        public static class ChildrenBean {
            /**
             * value : 0
             * key : 一般
             */

            public String value;
            public String key;
        }
    }
}
