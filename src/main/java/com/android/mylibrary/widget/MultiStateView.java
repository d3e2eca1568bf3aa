/*
 * Frame layout that adds its own error panel and a centred progress bar after its XML children,
 * and shows one group at a time. setState walks every child and makes the error panel, the
 * progress bar or all remaining children visible, depending on the state.
 */
package com.android.mylibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 包住 XML 中的一个内容子控件，另加载入中与出错视图（出错文字 + 重试按钮），按状态显示其一
 */
public class MultiStateView extends FrameLayout {

    public enum ContentState {
        CONTENT, LOADING, ERROR_NETWORK, ERROR_GENERAL
    }

    private final LinearLayout errorView;
    private final TextView errorText;
    private final Button retryButton;
    private final ProgressBar loadingView;
    private ContentState state = ContentState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    /**
     * The error panel and progress bar are only created here; they become children in
     * onFinishInflate, so a view built in code without inflation never contains them.
     */
    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorText.setTextColor(Color.GRAY);
        errorText.setGravity(Gravity.CENTER);
        errorText.setText("加载失败");
        errorView.addView(errorText);
        retryButton = new Button(context);
        retryButton.setText("重试");
        retryButton.setVisibility(GONE);
        errorView.addView(retryButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so the XML content children already exist; these two end up last
        // and are drawn above the content.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Applies the stored state, so a setState called before inflation still takes effect on
        // the newly added views.
        setState(state);
    }

    public ContentState getState() {
        return state;
    }

    public void setState(ContentState state) {
        this.state = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean show;
            if (child == errorView) {
                // Both error states show the same panel; only setCustomErrorString changes its
                // text.
                show = state == ContentState.ERROR_GENERAL || state == ContentState.ERROR_NETWORK;
            } else if (child == loadingView) {
                show = state == ContentState.LOADING;
            } else {
                // Every child that is neither panel counts as content, e.g. for LOADING only the
                // progress bar stays visible.
                show = state == ContentState.CONTENT;
            }
            child.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setCustomErrorString(String msg) {
        errorText.setText(msg);
    }

    public void setCustomReTryVisible(int visibility) {
        retryButton.setVisibility(visibility);
    }

    /** 设置重试监听，同时显示重试按钮 */
    public void setOnTapToRetryClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
        retryButton.setVisibility(VISIBLE);
    }
}
