/*
 * Finds the event-list screen's header, list, pull-to-refresh frame and state view in a root view
 * and assigns them to the activity's fields, failing on any missing id or wrong type. unbind nulls
 * those fields and clears its own target, so a second call throws. No listeners are attached here,
 * so there is nothing else to undo.
 */
package com.cylario.ytxhy.works.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.XHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RiverwayEventListActivity_ViewBinding implements Unbinder {
  private RiverwayEventListActivity target;

  @UiThread
  public RiverwayEventListActivity_ViewBinding(RiverwayEventListActivity target) {
    // Searches the decor view, so the activity's content view has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiverwayEventListActivity_ViewBinding(RiverwayEventListActivity target, View source) {
    this.target = target;

    target.xheader = Utils.findRequiredViewAsType(source, R.id.xheader, "field 'xheader'", XHeader.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", ListView.class);
    target.ptr = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'ptr'", PtrFrameLayout.class);
    target.multiview = Utils.findRequiredViewAsType(source, R.id.multiview, "field 'multiview'", MultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RiverwayEventListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xheader = null;
    target.listview = null;
    target.ptr = null;
    target.multiview = null;
  }
}
