/*
 * Binds the views of RiverwayHisListActivity's layout to its fields and sends clicks on five of
 * them (et_search, lin_hdmc, lin_xhr, lin_xhrq, lin_xhlc) to the activity's onClick. The
 * constructor looks up each required view under the source view and casts it to its field's type.
 * Each clickable view gets a debouncing listener and is also kept in a field of this class. unbind
 * reverses both steps: it nulls the activity's fields, detaches the listeners, and may run only
 * once, because it clears target first.
 */
package com.cylario.ytxhy.works.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.XHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RiverwayHisListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null target means the bindings are already cleared, and unbind checks for
   * that.
   */
  private RiverwayHisListActivity target;

  /**
   * Keeps each view that got a click listener, so unbind can detach the listeners after the
   * activity's own fields are nulled.
   */
  private View etSearchView;
  private View linHdmcView;
  private View linXhrView;
  private View linXhrqView;
  private View linXhlcView;

  @UiThread
  public RiverwayHisListActivity_ViewBinding(RiverwayHisListActivity target) {
    // The window's decor view is the default source, so lookups search the whole activity content;
    // the layout must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiverwayHisListActivity_ViewBinding(final RiverwayHisListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception carrying the description string when the id
    // is missing from the source, so a renamed layout id shows up here.
    target.xheader = Utils.findRequiredViewAsType(source, R.id.xheader, "field 'xheader'", XHeader.class);
    // The view is looked up once, then cast into the field and saved in etSearchView, so the field
    // and the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onClick'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
    etSearchView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a quick
    // double tap does not reach the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five click views call the same target.onClick with the clicked view, so the activity
        // tells them apart by that view.
        target.onClick(p0);
      }
    });
    target.tvHdmc = Utils.findRequiredViewAsType(source, R.id.tv_hdmc, "field 'tvHdmc'", TextView.class);
    target.ivHdmc = Utils.findRequiredViewAsType(source, R.id.iv_hdmc, "field 'ivHdmc'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lin_hdmc, "field 'linHdmc' and method 'onClick'");
    target.linHdmc = Utils.castView(view, R.id.lin_hdmc, "field 'linHdmc'", LinearLayout.class);
    linHdmcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvXhr = Utils.findRequiredViewAsType(source, R.id.tv_xhr, "field 'tvXhr'", TextView.class);
    target.ivRhr = Utils.findRequiredViewAsType(source, R.id.iv_rhr, "field 'ivRhr'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lin_xhr, "field 'linXhr' and method 'onClick'");
    target.linXhr = Utils.castView(view, R.id.lin_xhr, "field 'linXhr'", LinearLayout.class);
    linXhrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRq = Utils.findRequiredViewAsType(source, R.id.tv_rq, "field 'tvRq'", TextView.class);
    target.ivRq = Utils.findRequiredViewAsType(source, R.id.iv_rq, "field 'ivRq'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lin_xhrq, "field 'linXhrq' and method 'onClick'");
    target.linXhrq = Utils.castView(view, R.id.lin_xhrq, "field 'linXhrq'", LinearLayout.class);
    linXhrqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLc = Utils.findRequiredViewAsType(source, R.id.tv_lc, "field 'tvLc'", TextView.class);
    target.ivLc = Utils.findRequiredViewAsType(source, R.id.iv_lc, "field 'ivLc'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lin_xhlc, "field 'linXhlc' and method 'onClick'");
    target.linXhlc = Utils.castView(view, R.id.lin_xhlc, "field 'linXhlc'", LinearLayout.class);
    linXhlcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout id is listView while the field is listview; both names must stay as they are for
    // the lookup and assignment.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", ListView.class);
    target.ptr = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'ptr'", PtrFrameLayout.class);
    target.multiview = Utils.findRequiredViewAsType(source, R.id.multiview, "field 'multiview'", MultiStateView.class);
  }

  /**
   * Clearing target before anything else makes a second unbind throw instead of nulling fields
   * twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    RiverwayHisListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the old view tree after unbind.
    target.xheader = null;
    target.etSearch = null;
    target.tvHdmc = null;
    target.ivHdmc = null;
    target.linHdmc = null;
    target.tvXhr = null;
    target.ivRhr = null;
    target.linXhr = null;
    target.tvRq = null;
    target.ivRq = null;
    target.linXhrq = null;
    target.tvLc = null;
    target.ivLc = null;
    target.linXhlc = null;
    target.listview = null;
    target.ptr = null;
    target.multiview = null;

    // The listeners are anonymous classes that hold target, so detaching them breaks the views'
    // link back to the activity.
    etSearchView.setOnClickListener(null);
    etSearchView = null;
    linHdmcView.setOnClickListener(null);
    linHdmcView = null;
    linXhrView.setOnClickListener(null);
    linXhrView = null;
    linXhrqView.setOnClickListener(null);
    linXhrqView = null;
    linXhlcView.setOnClickListener(null);
    linXhlcView = null;
  }
}
