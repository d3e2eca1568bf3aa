/*
 * Binds SetActivity's layout views to its fields and sends clicks on nine rows to the activity's
 * single onClick method, then undoes all of it in unbind. The constructor looks up each view by id
 * in the source tree and stores it on the target. For each clickable row it also keeps the plain
 * View in a private field, so unbind can still detach that row's listener. The one-argument
 * constructor searches the window's decor view, so it must run after setContentView. unbind works
 * once; after it, this object holds no reference to the activity.
 */
package com.cylario.ytxhy.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.RoundAngleImageView;
import com.cylario.ytxhy.widget.XHeader;

public class SetActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that null is also how a
   * second unbind is detected.
   */
  private SetActivity target;

  /**
   * These nine fields hold the same objects as the clickable target fields, typed as plain View,
   * so their listeners can be removed after the target fields are nulled.
   */
  private View changephoneView;
  private View passwordView;
  private View clearcacheView;
  private View aboutView;
  private View exitView;
  private View ysxyView;
  private View yhznView;
  private View ivHeadImgView;
  private View frontsizeView;

  @UiThread
  public SetActivity_ViewBinding(SetActivity target) {
    // Uses the decor view as the root, so the lookups search the whole window; if the content view
    // is not yet set, the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // missing from source or the view has another type. A layout without any of these ids
    // therefore fails here, not at first use.
    target.xheader = Utils.findRequiredViewAsType(source, R.id.xheader, "field 'xheader'", XHeader.class);
    target.phoneTxt = Utils.findRequiredViewAsType(source, R.id.phone_txt, "field 'phoneTxt'", TextView.class);
    // Clickable rows are fetched untyped first, so one reference can be cast into the field,
    // remembered for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.changephone, "field 'changephone' and method 'onClick'");
    target.changephone = Utils.castView(view, R.id.changephone, "field 'changephone'", LinearLayout.class);
    changephoneView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // calls onClick once. Every row shares the same onClick, which must tell them apart by the
    // view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'onClick'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", LinearLayout.class);
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Switches, text views and the suggestion and main layouts get no listener here; any handling
    // for them is set up by the activity itself.
    target.msgtipSwitch = Utils.findRequiredViewAsType(source, R.id.msgtip_switch, "field 'msgtipSwitch'", Switch.class);
    target.updataSwitch = Utils.findRequiredViewAsType(source, R.id.updata_switch, "field 'updataSwitch'", Switch.class);
    target.cacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'cacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clearcache, "field 'clearcache' and method 'onClick'");
    target.clearcache = Utils.castView(view, R.id.clearcache, "field 'clearcache'", LinearLayout.class);
    clearcacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.versoinCode = Utils.findRequiredViewAsType(source, R.id.versoin_code, "field 'versoinCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'onClick'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", LinearLayout.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.suggestion = Utils.findRequiredViewAsType(source, R.id.suggestion, "field 'suggestion'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.exit, "field 'exit' and method 'onClick'");
    target.exit = Utils.castView(view, R.id.exit, "field 'exit'", LinearLayout.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ysxy, "field 'ysxy' and method 'onClick'");
    target.ysxy = Utils.castView(view, R.id.ysxy, "field 'ysxy'", LinearLayout.class);
    ysxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yhzn, "field 'yhzn' and method 'onClick'");
    target.yhzn = Utils.castView(view, R.id.yhzn, "field 'yhzn'", LinearLayout.class);
    yhznView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvNewVerTag = Utils.findRequiredViewAsType(source, R.id.tv_newVerTag, "field 'tvNewVerTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head_img, "field 'ivHeadImg' and method 'onClick'");
    target.ivHeadImg = Utils.castView(view, R.id.iv_head_img, "field 'ivHeadImg'", RoundAngleImageView.class);
    ivHeadImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvFrontsize = Utils.findRequiredViewAsType(source, R.id.tv_frontsize, "field 'tvFrontsize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.frontsize, "field 'frontsize' and method 'onClick'");
    target.frontsize = Utils.castView(view, R.id.frontsize, "field 'frontsize'", LinearLayout.class);
    frontsizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the nulling below still reaches the
    // activity.
    SetActivity target = this.target;
    // A second call throws, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the activity holds, so none of them outlives this binding.
    target.xheader = null;
    target.phoneTxt = null;
    target.changephone = null;
    target.password = null;
    target.msgtipSwitch = null;
    target.updataSwitch = null;
    target.cacheSize = null;
    target.clearcache = null;
    target.versoinCode = null;
    target.about = null;
    target.suggestion = null;
    target.exit = null;
    target.main = null;
    target.ysxy = null;
    target.yhzn = null;
    target.tvUsername = null;
    target.tvNewVerTag = null;
    target.ivHeadImg = null;
    target.tvFrontsize = null;
    target.frontsize = null;

    // Each anonymous listener captured the activity, so detaching them through the stored Views
    // releases it from the view tree.
    changephoneView.setOnClickListener(null);
    changephoneView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    clearcacheView.setOnClickListener(null);
    clearcacheView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    ysxyView.setOnClickListener(null);
    ysxyView = null;
    yhznView.setOnClickListener(null);
    yhznView = null;
    ivHeadImgView.setOnClickListener(null);
    ivHeadImgView = null;
    frontsizeView.setOnClickListener(null);
    frontsizeView = null;
  }
}
