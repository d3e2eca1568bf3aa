/*
 * Connects a RiverListAdapter.ViewHolder's fields to the views inside one inflated list row, and
 * disconnects them again. The constructor fills every field from the row view by resource id, and
 * unbind clears the same fields. The two steps form a one-way lifecycle: bind once, unbind once.
 */
package com.cylario.ytxhy.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.RoundAngleImageView;

public class RiverListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RiverListAdapter.ViewHolder target;

  @UiThread
  public RiverListAdapter$ViewHolder_ViewBinding(RiverListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once, naming the field in its message, if the id is absent
    // from the row or the view has another type, so a layout change is caught when the row is
    // built.
    target.ivRiver = Utils.findRequiredViewAsType(source, R.id.iv_river, "field 'ivRiver'", RoundAngleImageView.class);
    target.riverStatus = Utils.findRequiredViewAsType(source, R.id.river_status, "field 'riverStatus'", RoundAngleImageView.class);
    target.rivertitle = Utils.findRequiredViewAsType(source, R.id.rivertitle, "field 'rivertitle'", TextView.class);
    target.riverqd = Utils.findRequiredViewAsType(source, R.id.riverqd, "field 'riverqd'", TextView.class);
    target.riverzd = Utils.findRequiredViewAsType(source, R.id.riverzd, "field 'riverzd'", TextView.class);
    target.inspText = Utils.findRequiredViewAsType(source, R.id.insp_text, "field 'inspText'", TextView.class);
    target.tvHdmc = Utils.findRequiredViewAsType(source, R.id.tv_hdmc, "field 'tvHdmc'", TextView.class);
    target.myRiver = Utils.findRequiredViewAsType(source, R.id.myRiver, "field 'myRiver'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RiverListAdapter.ViewHolder target = this.target;
    // A second unbind throws because target was set to null on the first call, which makes
    // unbinding a one-time step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRiver = null;
    target.riverStatus = null;
    target.rivertitle = null;
    target.riverqd = null;
    target.riverzd = null;
    target.inspText = null;
    target.tvHdmc = null;
    target.myRiver = null;
  }
}
