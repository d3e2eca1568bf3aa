/*
 * Looks up the detail activity's views under a root view and stores them in the activity's fields.
 * It also routes taps on six of those views to the activity's one onClick handler through
 * debouncing listeners. The one-argument constructor uses the window's decor view as the root and
 * hands over to the two-argument constructor, which does the lookups. unbind reverses the work: it
 * nulls every bound field on the activity and detaches the six listeners. It works only once,
 * because a second call finds no target and throws.
 */
package com.cylario.ytxhy.works.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.XHeader;

public class RiverwayinspectionDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null to mark the bindings as cleared.
   */
  private RiverwayinspectionDetailActivity target;

  /**
   * The six clickable views are also kept here, apart from the activity's fields, so unbind can
   * still reach them to remove their listeners after it has nulled the activity's fields.
   */
  private View viewXhUsername;

  private View viewXhEventnumber;

  private View viewIconPhone;

  private View viewXhDailyRecord;

  private View viewEditBz;

  private View viewTvPhotoOpera;

  @UiThread
  public RiverwayinspectionDetailActivity_ViewBinding(RiverwayinspectionDetailActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's content can be
    // found under it; the layout must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiverwayinspectionDetailActivity_ViewBinding(final RiverwayinspectionDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.xheader = Utils.findRequiredViewAsType(source, R.id.xheader, "field 'xheader'", XHeader.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    // For clickable views the lookup and the cast are two steps, because the raw View is needed
    // both for the stored reference and for setOnClickListener; the description text names the
    // field and the method for the error message when the id is missing.
    view = Utils.findRequiredView(source, R.id.xh_username, "field 'xhUsername' and method 'onClick'");
    target.xhUsername = Utils.castView(view, R.id.xh_username, "field 'xhUsername'", TextView.class);
    viewXhUsername = view;
    // The debouncing listener filters out quick repeated taps before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same target.onClick with the tapped view, so the activity has
        // to tell the sources apart from that view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xh_eventnumber, "field 'xhEventnumber' and method 'onClick'");
    target.xhEventnumber = Utils.castView(view, R.id.xh_eventnumber, "field 'xhEventnumber'", TextView.class);
    viewXhEventnumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only fields get no listener, so a single typed lookup is enough.
    target.xhXdmc = Utils.findRequiredViewAsType(source, R.id.xh_xdmc, "field 'xhXdmc'", TextView.class);
    target.xhXcsj = Utils.findRequiredViewAsType(source, R.id.xh_xcsj, "field 'xhXcsj'", TextView.class);
    target.xhXcys = Utils.findRequiredViewAsType(source, R.id.xh_xcys, "field 'xhXcys'", TextView.class);
    target.xhXclc = Utils.findRequiredViewAsType(source, R.id.xh_xclc, "field 'xhXclc'", TextView.class);
    target.xhTqzk = Utils.findRequiredViewAsType(source, R.id.xh_tqzk, "field 'xhTqzk'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_phone, "field 'iconPhone' and method 'onClick'");
    target.iconPhone = Utils.castView(view, R.id.icon_phone, "field 'iconPhone'", ImageView.class);
    viewIconPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.xhXdcd = Utils.findRequiredViewAsType(source, R.id.xh_xdcd, "field 'xhXdcd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.xh_dailyRecord, "field 'xhDailyRecord' and method 'onClick'");
    target.xhDailyRecord = Utils.castView(view, R.id.xh_dailyRecord, "field 'xhDailyRecord'", TextView.class);
    viewXhDailyRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.xhBz = Utils.findRequiredViewAsType(source, R.id.xh_bz, "field 'xhBz'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_bz, "field 'editBz' and method 'onClick'");
    target.editBz = Utils.castView(view, R.id.edit_bz, "field 'editBz'", TextView.class);
    viewEditBz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linInspectionPhoto = Utils.findRequiredViewAsType(source, R.id.lin_inspection_photo, "field 'linInspectionPhoto'", LinearLayout.class);
    target.linInspection = Utils.findRequiredViewAsType(source, R.id.lin_inspection, "field 'linInspection'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_photo_opera, "field 'tvPhotoOpera' and method 'onClick'");
    target.tvPhotoOpera = Utils.castView(view, R.id.tv_photo_opera, "field 'tvPhotoOpera'", TextView.class);
    viewTvPhotoOpera = view;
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
    RiverwayinspectionDetailActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later call fails at the guard above.
    this.target = null;

    target.xheader = null;
    target.content = null;
    target.mapView = null;
    target.xhUsername = null;
    target.xhEventnumber = null;
    target.xhXdmc = null;
    target.xhXcsj = null;
    target.xhXcys = null;
    target.xhXclc = null;
    target.xhTqzk = null;
    target.iconPhone = null;
    target.xhXdcd = null;
    target.xhDailyRecord = null;
    target.xhBz = null;
    target.editBz = null;
    target.linInspectionPhoto = null;
    target.linInspection = null;
    target.tvPhotoOpera = null;

    // Removing each listener drops the anonymous class that captures the activity, so the view no
    // longer keeps the activity reachable.
    viewXhUsername.setOnClickListener(null);
    viewXhUsername = null;
    viewXhEventnumber.setOnClickListener(null);
    viewXhEventnumber = null;
    viewIconPhone.setOnClickListener(null);
    viewIconPhone = null;
    viewXhDailyRecord.setOnClickListener(null);
    viewXhDailyRecord = null;
    viewEditBz.setOnClickListener(null);
    viewEditBz = null;
    viewTvPhotoOpera.setOnClickListener(null);
    viewTvPhotoOpera = null;
  }
}
