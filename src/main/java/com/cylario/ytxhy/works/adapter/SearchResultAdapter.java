/*
 * Lists map POIs with a title, a snippet and a radio button, and only the row at selectedPosition
 * is checked. The selection index is stored here but not changed by taps; the caller sets it and
 * refreshes. setData stores the list reference itself.
 */
package com.cylario.ytxhy.works.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.cylario.ytxhy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Places around the map centre, one marked as chosen. setData keeps the caller's list, which the
 * caller changes before notifyDataSetChanged.
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private List<PoiItem> data = new ArrayList<>();
    /**
     * Starts at 0, so the first row is checked by default; an index past the end checks no row.
     */
    private int selectedPosition = 0;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PoiItem> data) {
        // Null is accepted: getCount then reports 0.
        this.data = data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
        }
        PoiItem item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_poi_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_poi_snippet)).setText(item.getSnippet());
        ((RadioButton) convertView.findViewById(R.id.rb_poi_selected)).setChecked(position == selectedPosition);
        return convertView;
    }
}
