/*
 * Binds each event record into the item_event_record row and decides per row whether the withdraw
 * action shows. The title falls back through three name fields. The withdraw view is visible only
 * when the row's reporterid matches the "userid" stored through SPUtil and the status is "0". Its
 * click hands the row to the OnWithdrawListener given at construction.
 */
package com.cylario.ytxhy.works.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mylibrary.base.BaseListAdapter;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.works.vo.EventRecordBean;

import java.util.List;

/**
 * Rows of the event record list. The withdraw button shows on the user's own events that are
 * still untouched (status "0").
 */
public class EventRecordAdapter extends BaseListAdapter<EventRecordBean.RowsBean> {
    /**
     * Invoked directly on each withdraw tap, so any list whose rows can show the button needs a
     * non-null listener.
     */
    private final OnWithdrawListener withdrawListener;

    public interface OnWithdrawListener {
        void onWithdraw(EventRecordBean.RowsBean row);
    }

    public EventRecordAdapter(Context context, List<EventRecordBean.RowsBean> list, OnWithdrawListener l) {
        super(context, list);
        withdrawListener = l;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and every field below is set on each bind so no value from
        // another row survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_record, parent, false);
        }
        EventRecordBean.RowsBean e = list.get(position);
        // Takes the first non-empty of eventname and eventnamemc, else eventtypemc even if that is
        // empty too; the result then goes through setNulltostr.
        String name = !TextUtils.isEmpty(e.eventname) ? e.eventname
                : !TextUtils.isEmpty(e.eventnamemc) ? e.eventnamemc : e.eventtypemc;
        ((TextView) convertView.findViewById(R.id.tv_event_name)).setText(StringUtil.setNulltostr(name));
        ((TextView) convertView.findViewById(R.id.tv_event_type)).setText(StringUtil.setNulltostr(e.eventtypemc));
        ((TextView) convertView.findViewById(R.id.tv_event_time)).setText(StringUtil.setNulltostr(e.reportdate));
        ((TextView) convertView.findViewById(R.id.tv_event_place)).setText(StringUtil.setNulltostr(e.address));
        ((TextView) convertView.findViewById(R.id.tv_event_state)).setText(StringUtil.setNulltostr(e.statusname));
        View withdraw = convertView.findViewById(R.id.tv_event_withdraw);
        // Rows with no reporterid are never treated as the user's own.
        boolean own = !TextUtils.isEmpty(e.reporterid) && e.reporterid.equals(SPUtil.get(MyApplication.get(), "userid", ""));
        withdraw.setVisibility(own && "0".equals(e.status) ? View.VISIBLE : View.GONE);
        // Reattached on every bind so a recycled row reports its current event, even while the
        // button is hidden.
        withdraw.setOnClickListener(v -> withdrawListener.onWithdraw(e));
        return convertView;
    }
}
