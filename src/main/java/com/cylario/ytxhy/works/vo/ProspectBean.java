/*
 * Maps a reply whose list holds value/key pairs offered in a picker; each ListBean reports
 * StringUtil.setNulltostr(key) as its picker text.
 */
package com.cylario.ytxhy.works.vo;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.cylario.ytxhy.util.StringUtil;

import java.util.ArrayList;

public class ProspectBean {
    /**
     * list : [{"value":"0","key":"纯利"},{"value":"1","key":"微利"},{"value":"2","key":"亏本"},{"value":"0.75","key":"0.75"}]
     * status : 1
     * message : 请求成功
     */

    public String status;
    public String message;
    public ArrayList<ListBean> list;

    public static class ListBean implements IPickerViewData {
        /**
         * value : 0
         * key : 纯利
         */

        public String value;
        /**
         * In the sample key and value can coincide, as in the 0.75 entry.
         */
        public String key;

        @Override
        public String getPickerViewText() {
            return StringUtil.setNulltostr(key);
        }
    }


}
