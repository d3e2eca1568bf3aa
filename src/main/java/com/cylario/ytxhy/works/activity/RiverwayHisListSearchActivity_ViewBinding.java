/*
 * Binds six fields of RiverwayHisListSearchActivity to views by id and attaches no listeners; the
 * search runs from the header's right text, which is set in code, and et_search is only read.
 * unbind nulls the fields and clears target, so a second call throws.
 */
package com.cylario.ytxhy.works.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.XHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RiverwayHisListSearchActivity_ViewBinding implements Unbinder {
  private RiverwayHisListSearchActivity target;

  @UiThread
  public RiverwayHisListSearchActivity_ViewBinding(RiverwayHisListSearchActivity target) {
    // The decor view is the default source, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiverwayHisListSearchActivity_ViewBinding(RiverwayHisListSearchActivity target, View source) {
    this.target = target;

    target.xheader = Utils.findRequiredViewAsType(source, R.id.xheader, "field 'xheader'", XHeader.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", ListView.class);
    target.ptr = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'ptr'", PtrFrameLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.fra = Utils.findRequiredViewAsType(source, R.id.fra, "field 'fra'", FrameLayout.class);
    target.multiview = Utils.findRequiredViewAsType(source, R.id.multiview, "field 'multiview'", MultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RiverwayHisListSearchActivity target = this.target;
    // A null target means unbind has already run, so the call fails instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xheader = null;
    target.listview = null;
    target.ptr = null;
    target.etSearch = null;
    target.fra = null;
    target.multiview = null;
  }
}
