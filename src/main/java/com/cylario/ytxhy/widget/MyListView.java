/*
 * Measures the list at the full height of all its rows, so a scrolling parent does the scrolling.
 */
package com.cylario.ytxhy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 展开全部行的 ListView，可嵌套在滚动容器中 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 still fits a measure spec's size bits; with AT_MOST, ListView
        // measures all children and reports their total height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
