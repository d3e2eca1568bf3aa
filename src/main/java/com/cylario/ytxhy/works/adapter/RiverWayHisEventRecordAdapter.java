/*
 * Binds the events of one patrol record into the shared item_event_record row and opens the event
 * detail on tap. The title uses eventname and falls back to eventtypemc. The withdraw view of the
 * shared layout is always hidden here. The click passes the event id, the flag "WayRecord" and the
 * event source to EventDetailActivity.
 */
package com.cylario.ytxhy.works.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mylibrary.base.BaseListAdapter;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.works.activity.EventDetailActivity;
import com.cylario.ytxhy.works.vo.RiverwayEventRecordBean;

import java.util.List;

/**
 * Events reported during one patrol. A tap opens the event detail with flag "WayRecord".
 */
public class RiverWayHisEventRecordAdapter extends BaseListAdapter<RiverwayEventRecordBean.EventListBean> {

    public RiverWayHisEventRecordAdapter(Context context, List<RiverwayEventRecordBean.EventListBean> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_record, parent, false);
        }
        RiverwayEventRecordBean.EventListBean e = list.get(position);
        // Unlike the event record list, there is no eventnamemc step here; an empty eventtypemc
        // still goes through setNulltostr.
        String name = !TextUtils.isEmpty(e.eventname) ? e.eventname : e.eventtypemc;
        ((TextView) convertView.findViewById(R.id.tv_event_name)).setText(StringUtil.setNulltostr(name));
        ((TextView) convertView.findViewById(R.id.tv_event_type)).setText(StringUtil.setNulltostr(e.eventtypemc));
        ((TextView) convertView.findViewById(R.id.tv_event_time)).setText(StringUtil.setNulltostr(e.reportdate));
        ((TextView) convertView.findViewById(R.id.tv_event_place)).setText(StringUtil.setNulltostr(e.address));
        ((TextView) convertView.findViewById(R.id.tv_event_state)).setText(StringUtil.setNulltostr(e.statusname));
        // The layout also serves the event record list, so every row here has to hide withdraw
        // explicitly, recycled or new.
        convertView.findViewById(R.id.tv_event_withdraw).setVisibility(View.GONE);
        // Rebound on each bind so a recycled row opens its current event.
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, EventDetailActivity.class);
            intent.putExtra("id", e.id);
            intent.putExtra("flag", "WayRecord");
            // A null source goes through setNulltonullstr rather than being sent as a null extra.
            intent.putExtra("eventsource", StringUtil.setNulltonullstr(e.eventsource));
            mContext.startActivity(intent);
        });
        return convertView;
    }
}
