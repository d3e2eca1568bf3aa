/*
 * Shows report recipients in an expandable list, one group per transition with the people under
 * it. The selection is kept in two parallel lists, ids and names, that share an index. A person
 * tapped in any group toggles in both lists, and after every tap the listener gets copies of both.
 * Groups without transition text get a fixed default heading, and a null child list counts as
 * empty.
 */
package com.cylario.ytxhy.works.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.works.vo.ReportQshzBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Report recipients grouped by transition; children are multi-selectable across groups.
 */
public class PersonTreeSelectSbReportAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<ReportQshzBean.SbListBean> groups;
    private final CheckListener listener;
    /**
     * Kept in step with ids: entry i of each list belongs to the same person.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> ids = new ArrayList<>();

    public interface CheckListener {
        void getdata(List<String> names, List<String> ids);
    }

    public PersonTreeSelectSbReportAdapter(Context context, List<ReportQshzBean.SbListBean> groups, CheckListener listener) {
        this.context = context;
        this.groups = groups == null ? new ArrayList<>() : groups;
        this.listener = listener;
    }

    private List<ReportQshzBean.SbListBean.ListBeanX> children(int group) {
        List<ReportQshzBean.SbListBean.ListBeanX> list = groups.get(group).list;
        // Returns a new empty list each time instead of storing one in the bean, so a null list
        // simply gives zero children.
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_group, parent, false);
        }
        String transition = groups.get(groupPosition).transition;
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(TextUtils.isEmpty(transition) ? "上报人员" : transition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_select, parent, false);
        }
        ReportQshzBean.SbListBean.ListBeanX p = children(groupPosition).get(childPosition);
        // Falls back to adminduty; this same string goes into names when the person is picked.
        String name = !TextUtils.isEmpty(p.name) ? p.name : StringUtil.setNulltonullstr(p.adminduty);
        CheckBox check = convertView.findViewById(R.id.cb_person);
        check.setText(name);
        ((TextView) convertView.findViewById(R.id.tv_person_duty)).setText(StringUtil.setNulltonullstr(p.adminduty));
        // Matched by userid, so a person listed in two groups shows checked in both and is stored
        // once.
        check.setChecked(ids.contains(p.userid));
        convertView.setOnClickListener(v -> {
            // Example: ids [a,b] and names [A,B]; tapping b finds i=1 and removes index 1 from
            // both, leaving [a] and [A]. Removing by index keeps the two lists aligned.
            int i = ids.indexOf(p.userid);
            if (i >= 0) {
                ids.remove(i);
                names.remove(i);
            } else {
                ids.add(p.userid);
                names.add(name);
            }
            // i below 0 means this tap just added the person.
            check.setChecked(i < 0);
            if (listener != null) {
                // Copies are passed, so later taps do not change lists the listener kept.
                listener.getdata(new ArrayList<>(names), new ArrayList<>(ids));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
