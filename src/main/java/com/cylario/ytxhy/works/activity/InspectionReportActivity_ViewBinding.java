/*
 * Connects the views of an inspection-report screen to the fields of InspectionReportActivity,
 * wires one click handler, and clears everything again on unbind. The two-argument constructor
 * looks up each required view by id under the source view, casts it to the field's type and
 * assigns it into the target. The binding keeps the target and the clickable view so that unbind
 * can null every field and detach the listener; unbind may run only once per binding.
 */
package com.cylario.ytxhy.works.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.XHeader;

public class InspectionReportActivity_ViewBinding implements Unbinder {
  private InspectionReportActivity target;

  private View addView;

  @UiThread
  public InspectionReportActivity_ViewBinding(InspectionReportActivity target) {
    // Delegates with the window's decor view as the search root, so lookups cover the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InspectionReportActivity_ViewBinding(final InspectionReportActivity target, View source) {
    this.target = target;

    View view;
    target.xheader = Utils.findRequiredViewAsType(source, R.id.xheader, "field 'xheader'", XHeader.class);
    target.imgContinter = Utils.findRequiredViewAsType(source, R.id.img_continter, "field 'imgContinter'", LinearLayout.class);
    // The view is fetched once untyped so the same instance serves both the cast field and the
    // listener; the description string names both uses in the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.addView, "field 'addView' and method 'onClick'");
    target.addView = Utils.castView(view, R.id.addView, "field 'addView'", ImageView.class);
    // Kept in this binding as well as in the target, because unbind nulls the target's field
    // before it detaches the listener.
    addView = view;
    // ButterKnife's debouncing listener turns taps that arrive in quick succession into one call
    // to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.linPhoto = Utils.findRequiredViewAsType(source, R.id.lin_photo, "field 'linPhoto'", LinearLayout.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
    target.tvNoticce = Utils.findRequiredViewAsType(source, R.id.tv_noticce, "field 'tvNoticce'", TextView.class);
    target.linInspectionPhoto = Utils.findRequiredViewAsType(source, R.id.lin_inspection_photo, "field 'linInspectionPhoto'", LinearLayout.class);
    target.linInspection = Utils.findRequiredViewAsType(source, R.id.lin_inspection, "field 'linInspection'", LinearLayout.class);
    target.scollview = Utils.findRequiredViewAsType(source, R.id.scollview, "field 'scollview'", HorizontalScrollView.class);
    target.tvVis = Utils.findRequiredViewAsType(source, R.id.tv_vis, "field 'tvVis'", TextView.class);
    target.fraVis = Utils.findRequiredViewAsType(source, R.id.fra_vis, "field 'fraVis'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InspectionReportActivity target = this.target;
    // A second call fails here because the first one set target to null; callers must unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xheader = null;
    target.imgContinter = null;
    target.addView = null;
    target.horizontalScrollView = null;
    target.linPhoto = null;
    target.tvLocation = null;
    target.main = null;
    target.tvNoticce = null;
    target.linInspectionPhoto = null;
    target.linInspection = null;
    target.scollview = null;
    target.tvVis = null;
    target.fraVis = null;

    // Removing the listener drops the anonymous listener's reference to the activity held by the
    // view.
    addView.setOnClickListener(null);
    addView = null;
  }
}
