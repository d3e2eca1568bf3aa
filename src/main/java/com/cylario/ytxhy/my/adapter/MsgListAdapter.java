/*
 * Adapter for message rows. bindView reuses or inflates an item view with its ViewHolder, fills in
 * the time, title and content, and makes the row clickable only when the message carries an event
 * id. Every text passes through StringUtil.setNulltonullstr first.
 */
package com.cylario.ytxhy.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.mylibrary.base.BaseListAdapter;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.my.vo.MsgListResult;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.works.activity.EventDetailActivity;

import java.util.List;

/**
 * Chat-style message rows: the time above a content bubble. A message about an event opens the
 * event (flag "Message").
 */
public class MsgListAdapter extends BaseListAdapter<MsgListResult.RowsEntity> {

    public MsgListAdapter(Context context, List<MsgListResult.RowsEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and keeps its ViewHolder in the view's tag, and recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MsgListResult.RowsEntity row = list.get(position);
        holder.tvMsgTime.setText(StringUtil.setNulltonullstr(row.createtime));
        String title = StringUtil.setNulltonullstr(row.title);
        holder.tvMsgTitle.setText(title);
        // The title line takes no space when there is no title.
        holder.tvMsgTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        holder.tvMsgContent.setText(StringUtil.setNulltonullstr(row.content));
        final String eventid = StringUtil.setNulltonullstr(row.eventid);
        // The detail hint is shown only for rows that lead to an event.
        holder.tvMsgDetail.setVisibility(TextUtils.isEmpty(eventid) ? View.GONE : View.VISIBLE);
        // Rows without an event set the listener to null, because a recycled view would otherwise
        // keep the previous row's listener.
        holder.linMsg.setOnClickListener(TextUtils.isEmpty(eventid) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventDetailActivity.class);
                // The event id is captured at each bind, so each click opens the row the view was
                // bound with.
                intent.putExtra("id", eventid);
                intent.putExtra("flag", "Message");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_msg_time)
        TextView tvMsgTime;
        @BindView(R.id.lin_msg)
        View linMsg;
        @BindView(R.id.tv_msg_title)
        TextView tvMsgTitle;
        @BindView(R.id.tv_msg_body)
        TextView tvMsgContent;
        @BindView(R.id.tv_msg_detail)
        TextView tvMsgDetail;

        /**
         * Binds the holder's fields to the row's child views once per inflated view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
