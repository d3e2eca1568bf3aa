/*
 * Lists people with a check box and keeps the selected user ids across taps. A static map from
 * user id to display name is filled from every list handed to any instance. After a search narrows
 * the list, people chosen earlier still get their name. Each tap toggles the id in selectedIds and
 * updates the box. It then sends the listener fresh copies of the name and id lists in selection
 * order.
 */
package com.cylario.ytxhy.works.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.works.vo.PersonMulSelectBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-select list of people. Every change hands the whole selection back as ArrayLists; names of
 * chosen people that a search filtered out are kept from the lists seen before.
 */
public class PersonSelectAdapter extends BaseAdapter {
    /**
     * Shared by all instances and only ever added to here, so it grows with each list shown; a
     * later list with the same userId overwrites the name.
     */
    private static final Map<String, String> knownNames = new HashMap<>();
    private final Context context;
    private final List<PersonMulSelectBean.AppPostBean.GovlistBean.DataBean> data;
    private final checkListener listener;
    /**
     * Holds a copy of the ids passed in, so toggling does not change the caller's list.
     */
    private final ArrayList<String> selectedIds = new ArrayList<>();

    public interface checkListener {
        void getdata(List<String> names, List<String> ids);
    }

    public PersonSelectAdapter(Context context, List<PersonMulSelectBean.AppPostBean.GovlistBean.DataBean> data,
                               checkListener listener, ArrayList<String> selectedIds) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
        this.listener = listener;
        if (selectedIds != null) {
            this.selectedIds.addAll(selectedIds);
        }
        for (PersonMulSelectBean.AppPostBean.GovlistBean.DataBean d : this.data) {
            knownNames.put(d.userId, showName(d));
        }
    }

    /**
     * Example: an empty name with adminduty "Chief" gives "Chief"; with both empty, duty goes
     * through setNulltonullstr.
     */
    static String showName(PersonMulSelectBean.AppPostBean.GovlistBean.DataBean d) {
        if (!TextUtils.isEmpty(d.name)) {
            return d.name;
        }
        return !TextUtils.isEmpty(d.adminduty) ? d.adminduty : StringUtil.setNulltonullstr(d.duty);
    }

    @Override
    public int getCount() {
        return data.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_select, parent, false);
        }
        PersonMulSelectBean.AppPostBean.GovlistBean.DataBean d = data.get(position);
        CheckBox check = convertView.findViewById(R.id.cb_person);
        TextView duty = convertView.findViewById(R.id.tv_person_duty);
        check.setText(showName(d));
        // The second line shows adminduty when present, otherwise duty.
        duty.setText(StringUtil.setNulltonullstr(TextUtils.isEmpty(d.adminduty) ? d.duty : d.adminduty));
        // Recycled views take their check state from selectedIds, not from the old view.
        check.setChecked(selectedIds.contains(d.userId));
        convertView.setOnClickListener(v -> {
            // userId is a String, so remove(Object) drops the id itself rather than an element by
            // index.
            if (selectedIds.contains(d.userId)) {
                selectedIds.remove(d.userId);
            } else {
                selectedIds.add(d.userId);
            }
            check.setChecked(selectedIds.contains(d.userId));
            if (listener != null) {
                ArrayList<String> names = new ArrayList<>();
                for (String id : selectedIds) {
                    // An id whose name never appeared in any list gets whatever setNulltonullstr
                    // returns for null.
                    names.add(StringUtil.setNulltonullstr(knownNames.get(id)));
                }
                listener.getdata(names, new ArrayList<>(selectedIds));
            }
        });
        return convertView;
    }
}
