/*
 * Maps a river picker reply: rvFt lists RvFtBean rivers, each giving picker text built from rvnm
 * and name and each holding rvSdBean entries that point back to it by rvcd. In the sample each
 * river has one rvSdBean whose rvcd equals the river's id, and the top-level rvcd equals the first
 * river's id.
 */
package com.cylario.ytxhy.works.vo;

import android.text.TextUtils;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class XhdRiverJson {

    /**
     * status : 1
     * message : success
     * rvcd : 33040302499
     * rvFt : [{"rvnm":"练祁塘","id":"33040302499","name":"练祁塘","rvSdBean":[{"name":"","id":"108","rvcd":"33040302499"}]},{"rvnm":"支塘官浜","id":"33040302298","name":"","rvSdBean":[{"name":"","id":"109","rvcd":"33040302298"}]},{"rvnm":"支塘官浜","id":"33040302301","name":"","rvSdBean":[{"name":"","id":"110","rvcd":"33040302301"}]},{"rvnm":"支塘官浜","id":"33040302304","name":"","rvSdBean":[{"name":"","id":"111","rvcd":"33040302304"}]},{"rvnm":"支塘官浜","id":"33040302317","name":"","rvSdBean":[{"name":"","id":"112","rvcd":"33040302317"}]}]
     */

    public String status;
    public String message;
    public String rvcd;
    public ArrayList<RvFtBean> rvFt;

    public static class RvFtBean implements IPickerViewData {
        /**
         * rvnm : 练祁塘
         * id : 33040302499
         * name : 练祁塘
         * rvSdBean : [{"name":"","id":"108","rvcd":"33040302499"}]
         */

        public String rvnm;
        public String id;
        public String name;
        public String rvcd;
        /**
         * Entries whose rvcd links them to the river; one per river in the sample.
         */
        public List<RvSdBeanBean> rvSdBean;

        /**
         * Returns rvnm alone when name is null or empty, otherwise rvnm(name): 练祁塘 with name 练祁塘
         * gives 练祁塘(练祁塘), and 支塘官浜 with an empty name gives 支塘官浜. A null rvnm with a name yields
         * null(name).
         */
        @Override
        public String getPickerViewText() {
            return TextUtils.isEmpty(name) ? rvnm : rvnm + "(" + name + ")";
        }

        public static class RvSdBeanBean {
            /**
             * name :
             * id : 108
             * rvcd : 33040302499
             */

            public String name;
            public String id;
            public String rvcd;
        }
    }
}
