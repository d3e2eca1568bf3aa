/*
 * Connects PersonSelectListReportActivity's annotated view fields to the views with the matching
 * ids and clears them on unbind. The single-argument constructor searches the activity window's
 * decor view, while the two-argument one searches any given root. The activity calls unbind in
 * onDestroy.
 */
package com.cylario.ytxhy.works.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.mylibrary.widget.MultiStateView;
import com.android.mylibrary.widget.PinnedHeaderExpandableListView;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.XHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PersonSelectListReportActivity_ViewBinding implements Unbinder {
  private PersonSelectListReportActivity target;

  @UiThread
  public PersonSelectListReportActivity_ViewBinding(PersonSelectListReportActivity target) {
    // The decor view is the window's root, so any id from the content layout can be found below
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonSelectListReportActivity_ViewBinding(PersonSelectListReportActivity target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view has another type, so a layout change surfaces here rather than as a later null.
    target.xheader = Utils.findRequiredViewAsType(source, R.id.xheader, "field 'xheader'", XHeader.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PinnedHeaderExpandableListView.class);
    target.ptr = Utils.findRequiredViewAsType(source, R.id.store_house_ptr_frame, "field 'ptr'", PtrFrameLayout.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
    target.multiview = Utils.findRequiredViewAsType(source, R.id.multiview, "field 'multiview'", MultiStateView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.layTosearch = Utils.findRequiredViewAsType(source, R.id.lay_tosearch, "field 'layTosearch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonSelectListReportActivity target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled, so this binding holds no
    // reference to the activity afterwards.
    this.target = null;

    target.xheader = null;
    target.listview = null;
    target.ptr = null;
    target.main = null;
    target.multiview = null;
    target.etSearch = null;
    target.layTosearch = null;
  }
}
