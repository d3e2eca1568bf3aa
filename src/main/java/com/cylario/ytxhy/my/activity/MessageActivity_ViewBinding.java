/*
 * Connects MessageActivity's twelve annotated fields to views in its layout and wires the two
 * entry layouts to its onClick. The constructor fills every field and attaches the listeners,
 * keeping the two clickable views in their own fields. unbind nulls all of it and uses the target
 * field as a flag, so a second call fails.
 */
package com.cylario.ytxhy.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.XHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  private View viewRelMsgLay;

  private View viewRelTzggLay;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is absent or the view is of another type, so the layout
    // must contain every one of these views.
    target.xheader = Utils.findRequiredViewAsType(source, R.id.xheader, "field 'xheader'", XHeader.class);
    target.ivIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_icon2, "field 'ivIcon2'", ImageView.class);
    target.tvContactRiver = Utils.findRequiredViewAsType(source, R.id.tv_contact_river, "field 'tvContactRiver'", TextView.class);
    target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_msg_num, "field 'tvMsgNum'", TextView.class);
    target.tvMsgContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_content, "field 'tvMsgContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_msg_lay, "field 'relMsgLay' and method 'onClick'");
    target.relMsgLay = Utils.castView(view, R.id.rel_msg_lay, "field 'relMsgLay'", LinearLayout.class);
    viewRelMsgLay = view;
    // Passes the tapped view through so onClick can switch on its id; the debouncing listener
    // keeps a quick double tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivTzggicon2 = Utils.findRequiredViewAsType(source, R.id.iv_tzggicon2, "field 'ivTzggicon2'", ImageView.class);
    target.tvTzgg = Utils.findRequiredViewAsType(source, R.id.tv_tzgg, "field 'tvTzgg'", TextView.class);
    target.tvTzggNum = Utils.findRequiredViewAsType(source, R.id.tv_tzgg_num, "field 'tvTzggNum'", TextView.class);
    target.tvTzggContent = Utils.findRequiredViewAsType(source, R.id.tv_tzgg_content, "field 'tvTzggContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_tzgg_lay, "field 'relTzggLay' and method 'onClick'");
    target.relTzggLay = Utils.castView(view, R.id.rel_tzgg_lay, "field 'relTzggLay'", LinearLayout.class);
    viewRelTzggLay = view;
    // Same handler as the message entry; only the view passed in differs, and that decides the
    // destination.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.storeHousePtrFrame = Utils.findRequiredViewAsType(source, R.id.store_house_ptr_frame, "field 'storeHousePtrFrame'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // The target field doubles as a bound flag: nulling it here makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xheader = null;
    target.ivIcon2 = null;
    target.tvContactRiver = null;
    target.tvMsgNum = null;
    target.tvMsgContent = null;
    target.relMsgLay = null;
    target.ivTzggicon2 = null;
    target.tvTzgg = null;
    target.tvTzggNum = null;
    target.tvTzggContent = null;
    target.relTzggLay = null;
    target.storeHousePtrFrame = null;

    // Listeners are detached through the kept view references, because the target's fields are
    // already null by this point.
    viewRelMsgLay.setOnClickListener(null);
    viewRelMsgLay = null;
    viewRelTzggLay.setOnClickListener(null);
    viewRelTzggLay = null;
  }
}
