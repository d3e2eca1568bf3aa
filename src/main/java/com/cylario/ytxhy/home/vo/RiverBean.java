/*
 * Response holder for the river list: status, message, a row count and a rows list whose entries
 * also serve as picker items through getPickerViewText.
 */
package com.cylario.ytxhy.home.vo;

import android.text.TextUtils;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class RiverBean {


    public String status;
    public String message;
    public int totalrows;
    public Object sort;
    public Object direction;
    public ArrayList<RowsBean> rows;

    //列表的Bean类
    public static class RowsBean implements IPickerViewData {
        public String id;
        public String hdbm;
        public String rvnm;
        public String rvcd;
        public String hdmc;
        public String startpos;
        public String endpos;
        public double length;
        public String chiefname;
        public String adminduty;
        public String lxdw;
        public String xzqh;
        public String newxhtime;
        public String sjhd;
        public Object nt;
        public String photo;
        public List<String> photoArray;

        @Override
        public String getPickerViewText() {
            // The picker label is rvnm alone when hdmc is null or empty, else rvnm with hdmc in
            // parentheses; for example rvnm "A" and hdmc "B" give "A(B)".
            return TextUtils.isEmpty(hdmc)?rvnm:rvnm+"("+hdmc+")";
        }
    }
}
