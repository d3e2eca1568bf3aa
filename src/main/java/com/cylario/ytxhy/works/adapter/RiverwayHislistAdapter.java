/*
 * Binds patrol history rows with the river and reach name, patroller, start time and formatted
 * length. A tap opens RiverwayinspectionDetailActivity with the row id as "taskid".
 */
package com.cylario.ytxhy.works.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mylibrary.base.BaseListAdapter;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.works.activity.RiverwayinspectionDetailActivity;
import com.cylario.ytxhy.works.vo.RiverwayHisBean;

import java.util.List;

/**
 * Patrol history rows: reach, patroller, start date and length. A tap opens the patrol detail with
 * extra "taskid".
 */
public class RiverwayHislistAdapter extends BaseListAdapter<RiverwayHisBean.RowsBean> {

    public RiverwayHislistAdapter(Context context, List<RiverwayHisBean.RowsBean> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_riverway_his, parent, false);
        }
        RiverwayHisBean.RowsBean r = list.get(position);
        String hdmc = StringUtil.setNulltonullstr(r.hdmc);
        // The reach name is added in brackets only when it is non-empty and differs from the river
        // name. Example: rvnm "A" and hdmc "B" give "A(B)", while hdmc "A" gives just "A".
        String river = StringUtil.setNulltonullstr(r.rvnm) + (hdmc.isEmpty() || hdmc.equals(r.rvnm) ? "" : "(" + hdmc + ")");
        ((TextView) convertView.findViewById(R.id.tv_his_river)).setText(river);
        ((TextView) convertView.findViewById(R.id.tv_his_user)).setText(StringUtil.setNulltostr(r.username));
        ((TextView) convertView.findViewById(R.id.tv_his_date)).setText(StringUtil.setNulltostr(r.starttime));
        ((TextView) convertView.findViewById(R.id.tv_his_length)).setText(length(r.zonglength));
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, RiverwayinspectionDetailActivity.class);
            intent.putExtra("taskid", r.id);
            mContext.startActivity(intent);
        });
        return convertView;
    }

    /**
     * zonglength is in metres, shown in km with two decimals.
     */
    private static String length(String metres) {
        try {
            // Example: "1500" gives "1.50km". String.format uses the default locale, so some
            // locales print a comma as the decimal separator.
            return String.format("%.2fkm", Double.parseDouble(StringUtil.setNulltoIntstr(metres)) / 1000);
        } catch (NumberFormatException e) {
            // Text that does not parse as a number is shown unchanged.
            return StringUtil.setNulltostr(metres);
        }
    }
}
