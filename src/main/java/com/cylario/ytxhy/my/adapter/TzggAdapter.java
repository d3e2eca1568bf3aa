/*
 * Binds each notice row into a recycled list item and makes the row open the detail screen.
 * bindView inflates item_tzgg only when no view is recycled and keeps a ViewHolder in the view's
 * tag. It then fills title, source and time through StringUtil.setNulltonullstr and sets a click
 * listener that carries the row's tzid.
 */
package com.cylario.ytxhy.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.mylibrary.base.BaseListAdapter;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.my.activity.TzggDetailActivity;
import com.cylario.ytxhy.my.vo.TzggListBean;
import com.cylario.ytxhy.util.StringUtil;

import java.util.List;

/**
 * Notice rows (title, source, date); a tap opens the notice with extra "tzid".
 */
public class TzggAdapter extends BaseListAdapter<TzggListBean.ListBean> {

    /**
     * BaseListAdapter keeps the list, and bindView later reads it by position as the field list.
     */
    public TzggAdapter(Context context, List<TzggListBean.ListBean> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tzgg, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row is final so the anonymous listener can capture it. The listener is replaced on
        // every bind, so a recycled view opens its current row, not the one it first showed.
        final TzggListBean.ListBean row = list.get(position);
        holder.tvTzggTitle.setText(StringUtil.setNulltonullstr(row.title));
        holder.tvTzggSource.setText(StringUtil.setNulltonullstr(row.source));
        holder.tvTzggTime.setText(StringUtil.setNulltonullstr(row.newstime));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TzggDetailActivity.class);
                intent.putExtra("tzid", row.tzid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * The constructor binds the three TextViews once per inflated view, by id, through
     * ButterKnife.
     */
    static class ViewHolder {
        @BindView(R.id.tv_tzgg_title)
        TextView tvTzggTitle;
        @BindView(R.id.tv_tzgg_source)
        TextView tvTzggSource;
        @BindView(R.id.tv_tzgg_time)
        TextView tvTzggTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
