/*
 * Base list adapter whose getView lets the subclass build or recycle the row in bindView. For
 * every view id registered in inViewListeners, it then looks that id up inside the row and
 * attaches a click handler carrying the row view, the clicked view, the position and the list
 * item.
 */
package com.android.mylibrary.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表适配器基类：子类实现 bindView；setOnInViewClickListener 登记的行内控件点击在 getView 中接到该行
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> list;
    /**
     * Keyed by view id; registering the same id again replaces the earlier listener.
     */
    private final Map<Integer, onInternalClickListener> inViewListeners = new HashMap<>();

    public BaseListAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any rows then.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View itemView = bindView(position, convertView, parent);
        final Integer pos = position;
        final Object value = list.get(position);
        // Handlers are reattached on every getView, so a recycled row reports its current position
        // and item rather than the one it showed before; ids missing from the row and null
        // listeners are skipped.
        for (Map.Entry<Integer, onInternalClickListener> e : inViewListeners.entrySet()) {
            View inView = itemView.findViewById(e.getKey());
            final onInternalClickListener l = e.getValue();
            if (inView != null && l != null) {
                inView.setOnClickListener(v -> l.OnClickListener(itemView, v, pos, value));
            }
        }
        return itemView;
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    public void setOnInViewClickListener(Integer viewId, onInternalClickListener listener) {
        inViewListeners.put(viewId, listener);
    }

    public interface onInternalClickListener {
        void OnClickListener(View parentV, View v, Integer position, Object values);
    }
}
