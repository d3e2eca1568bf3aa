/*
 * Fills one list row's ViewHolder fields from that row's inflated view and clears them again in
 * unbind. There is a single constructor, which takes the row view as the root and no window
 * default. No view here gets a listener, so unbind only nulls the nine fields after it checks that
 * the binding has not been cleared already.
 */
package com.cylario.ytxhy.works.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.MyListView;

public class EventProgressListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventProgressListAdapter.ViewHolder target;

  @UiThread
  public EventProgressListAdapter$ViewHolder_ViewBinding(EventProgressListAdapter.ViewHolder target,
      View source) {
    // Each required lookup throws if the row layout lacks the id, so a layout change without
    // matching ids fails at bind time rather than later.
    this.target = target;

    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", ImageView.class);
    // The separator line stays a plain View because it is only shown or hidden and never cast.
    target.bottomline = Utils.findRequiredView(source, R.id.bottomline, "field 'bottomline'");
    target.eventstatus = Utils.findRequiredViewAsType(source, R.id.eventstatus, "field 'eventstatus'", TextView.class);
    target.eventdate = Utils.findRequiredViewAsType(source, R.id.eventdate, "field 'eventdate'", TextView.class);
    target.eventprogress = Utils.findRequiredViewAsType(source, R.id.eventprogress, "field 'eventprogress'", TextView.class);
    target.eventdes = Utils.findRequiredViewAsType(source, R.id.eventdes, "field 'eventdes'", TextView.class);
    target.imgContinter = Utils.findRequiredViewAsType(source, R.id.img_continter, "field 'imgContinter'", LinearLayout.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mylistview = Utils.findRequiredViewAsType(source, R.id.mylistview, "field 'mylistview'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventProgressListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circle = null;
    target.bottomline = null;
    target.eventstatus = null;
    target.eventdate = null;
    target.eventprogress = null;
    target.eventdes = null;
    target.imgContinter = null;
    target.horizontalScrollView = null;
    target.mylistview = null;
  }
}
