/*
 * Builds a bottom-anchored menu dialog in code: a rounded white group of option rows and a
 * separate rounded cancel row below it. Items and settings are collected first; each showMenu call
 * builds a fresh layout and Dialog from them. Tapping an option dismisses the dialog and then
 * reports its zero-based position to the listener, while cancel and an outside touch only dismiss.
 */
package com.cylario.ytxhy.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylario.ytxhy.util.DipPixUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 底部弹出的菜单：若干选项 + 取消按钮 */
public class ActionSheet {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    /**
     * Used for view creation and for dp-to-pixel conversion at show time.
     */
    private final Context context;
    /**
     * Order of addition fixes each item's position passed to onItemClick; duplicates are kept as
     * separate rows.
     */
    private final List<String> items = new ArrayList<>();
    private String cancelTitle = "取消";
    /**
     * Kept in a field so showMenu can apply it to each dialog it creates.
     */
    private boolean cancelableOutside = true;
    private MenuItemClickListener listener;
    /**
     * Replaced on every showMenu call; the click handlers dismiss whichever dialog is current.
     */
    private Dialog dialog;

    public ActionSheet(Context context) {
        this.context = context;
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    public void addItems(String... titles) {
        // Appends, so repeated calls add rows after the earlier ones.
        items.addAll(Arrays.asList(titles));
    }

    /**
     * Applies at once to a dialog already built, and is kept for dialogs built later.
     */
    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOutside = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setItemClickListener(MenuItemClickListener l) {
        listener = l;
    }

    public void showMenu() {
        // 10 dp of spacing, e.g. 20 px at density 2, used for the outer padding and the gap above
        // cancel.
        int pad = DipPixUtil.dip2px(context, 10);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        // Options share one rounded background, so they show as a single card with no separators.
        group.setBackground(rounded());
        root.addView(group);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the index is needed because the lambda cannot capture the changing
            // loop variable.
            final int position = i;
            TextView tv = button(items.get(i), 0xFF007AFF);
            tv.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, so the listener may open
                // another dialog or call showMenu again.
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            group.addView(tv);
        }
        TextView cancel = button(cancelTitle, 0xFFFF3B30);
        // Its own rounded background sets cancel apart from the options card.
        cancel.setBackground(rounded());
        cancel.setOnClickListener(v -> dialog.dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(cancel, lp);

        dialog = new Dialog(context);
        // Must come before setContentView, as Android requires window features to be requested
        // before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded white shapes and the gaps
            // between them show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // The window spans the screen width and only its content's height, sitting at the
            // bottom because of the gravity above.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(17);
        tv.setGravity(Gravity.CENTER);
        // A 48 dp minimum height gives each row a comfortable touch target whatever its text size.
        tv.setMinHeight(DipPixUtil.dip2px(context, 48));
        return tv;
    }

    private GradientDrawable rounded() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.WHITE);
        d.setCornerRadius(DipPixUtil.dip2px(context, 8));
        return d;
    }
}
