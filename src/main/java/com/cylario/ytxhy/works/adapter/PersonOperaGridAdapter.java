/*
 * Shows a grid of the chosen names for one transition and, when a listener is set, an extra "+"
 * cell at the end. Every cell, names included, calls the listener with this adapter's names and
 * ids lists plus the tag and bean passed in. The caller can then reopen a picker seeded with the
 * current choice. Without a listener the grid is read-only and has no "+" cell.
 */
package com.cylario.ytxhy.works.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.works.vo.PersonMulSelectBean;

import java.util.ArrayList;

/**
 * Grid of the chosen people of one transition. With a listener, a trailing "+" cell (and a tap on
 * any name) reopens the picker with the current choice.
 */
public class PersonOperaGridAdapter extends BaseAdapter {
    private final Activity context;
    private final ArrayList<String> names;
    private final ArrayList<String> ids;
    private final String tag;
    private final PersonMulSelectBean.AppPostBean.GovlistBean bean;
    private final sellistener listener;

    public interface sellistener {
        void selListener(ArrayList<String> names, ArrayList<String> ids, String tag,
                         PersonMulSelectBean.AppPostBean.GovlistBean bean);
    }

    public PersonOperaGridAdapter(Activity context, ArrayList<String> names, ArrayList<String> ids, String tag,
                                  PersonMulSelectBean.AppPostBean.GovlistBean bean, sellistener listener) {
        this.context = context;
        // Null lists become empty ones; non-null lists are kept by reference, so the caller's
        // later edits show after notifyDataSetChanged.
        this.names = names == null ? new ArrayList<>() : names;
        this.ids = ids == null ? new ArrayList<>() : ids;
        this.tag = tag;
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Example: 2 names with a listener give 3 cells, the last being "+". The size of ids does
        // not affect the count.
        return names.size() + (listener != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The "+" cell has no item, so this returns null for it.
        return position < names.size() ? names.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_grid, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_grid_name);
        name.setText(position < names.size() ? names.get(position) : "+");
        // The same callback is bound on every view, so a recycled cell keeps no old position;
        // which cell was tapped is not passed on.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.selListener(names, ids, tag, bean);
            }
        });
        return convertView;
    }
}
