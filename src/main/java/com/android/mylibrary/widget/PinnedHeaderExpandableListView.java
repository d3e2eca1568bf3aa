/*
 * Expandable list that draws a copy of the current top group's header over its rows. Each scroll
 * callback runs updateHeader, which picks the group owning the first visible row, gets its view
 * from the adapter, measures and lays it out by hand and computes a push-up offset. dispatchDraw
 * then paints the header above the children.
 */
package com.android.mylibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表：展开分组的组头在滚动时固定在顶部（用适配器的组视图画出）
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Header view obtained from the adapter; it is not added as a child and is only drawn in
     * dispatchDraw.
     */
    private View header;
    private int headerGroup = -1;
    private int headerOffset;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling; a later setOnScrollListener from outside replaces
        // this listener and stops header updates.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader();
    }

    private void updateHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        if (adapter == null || group < 0 || !isGroupExpanded(group) || getChildCount() == 0) {
            header = null;
            headerGroup = -1;
            invalidate();
            return;
        }
        if (group != headerGroup || header == null) {
            // The previous header is passed back as convertView, and it is rebuilt only when the
            // top group changes.
            header = adapter.getGroupView(group, true, header, this);
            headerGroup = group;
        }
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        // 下一组的组头顶上来时把固定组头推上去
        headerOffset = 0;
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1));
        int index = nextGroupPos - first;
        if (index >= 0 && index < getChildCount()) {
            int top = getChildAt(index).getTop();
            if (top < header.getMeasuredHeight()) {
                // Example: a header height of 60 with the next group's row top at 40 gives an
                // offset of -20, so the pinned header is drawn 20 px higher.
                headerOffset = top - header.getMeasuredHeight();
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && getFirstVisiblePosition() >= 0) {
            canvas.save();
            canvas.translate(0, headerOffset);
            drawChild(canvas, header, getDrawingTime());
            canvas.restore();
        }
    }
}
