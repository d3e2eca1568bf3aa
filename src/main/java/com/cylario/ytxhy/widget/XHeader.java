/*
 * A header bar that inflates its own layout into itself: a back icon, a title and a right-hand
 * text button. The back icon and the right button only become visible when setLeftAsBack or
 * setRightText is called, and each of those also installs its click handler.
 */
package com.cylario.ytxhy.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.DipPixUtil;

/** 标题栏：左侧返回图标、居中标题、右侧文字按钮 */
public class XHeader extends RelativeLayout {

    private final ImageView back;
    private final TextView title;
    private final TextView right;

    public XHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children become children of this RelativeLayout,
        // and the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.widget_xheader, this, true);
        back = findViewById(R.id.xheader_back);
        title = findViewById(R.id.xheader_title);
        right = findViewById(R.id.xheader_right);
        setMinimumHeight(DipPixUtil.dip2px(context, 48));
        // The blue default is applied only when the XML set no background, so a layout's own
        // background wins.
        if (getBackground() == null) {
            setBackgroundColor(0xFF1E88E5);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** 显示返回图标，点击关闭所在 Activity */
    public void setLeftAsBack(int drawableRes) {
        back.setImageResource(drawableRes);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> {
            // finish() only works when the view was inflated with an Activity context; with any
            // other context the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setRightText(String text, View.OnClickListener l) {
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(l);
    }
}
