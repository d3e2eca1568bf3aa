/*
 * Binds views from a RiverwayReportActivity layout to fields on that activity, and sends clicks
 * from ten of those views to the activity's single onClick method. The constructor finds each view
 * by resource id under a given root, casts it to the field's declared type and stores it on the
 * target. Clickable views are also kept in this class's own fields so their listeners can be
 * removed later. unbind undoes all of this: it nulls every target field and clears each stored
 * listener, and it may run only once.
 */
package com.cylario.ytxhy.works.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.audio.view.CommonSoundItemView;

public class RiverwayReportActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private RiverwayReportActivity target;

  /**
   * These View fields each hold a clickable view that received a listener, so unbind can detach
   * it. unbind nulls the target's typed fields before it reaches these.
   */
  private View tvHlmcView;

  private View tvType1View;

  private View btnDzView;

  private View addViewIcon;

  private View addVideoView;

  private View tvAudioView;

  private View ppIvAbandonSoundView;

  private View zxclView;

  private View tvSelePerView;

  private View tvAddPerView;

  /**
   * Binds against the activity's whole window decor view, so every id is searched across the full
   * window. The content view must already be set, or the required lookups find nothing and throw.
   */
  @UiThread
  public RiverwayReportActivity_ViewBinding(RiverwayReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root that is searched for every id. Each required lookup throws if its id is
   * absent under source. A layout missing any of these views therefore fails here, rather than
   * later with a null field.
   */
  @UiThread
  public RiverwayReportActivity_ViewBinding(RiverwayReportActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and a checked cast in one step. The quoted string
    // only describes the field in the error message.
    target.xheader = Utils.findRequiredViewAsType(source, R.id.xheader, "field 'xheader'", XHeader.class);
    // view is a reused temporary for each clickable view. The same instance is cast into the
    // target field, kept in this class's matching field, and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_hlmc, "field 'tvHlmc' and method 'onClick'");
    target.tvHlmc = Utils.castView(view, R.id.tv_hlmc, "field 'tvHlmc'", TextView.class);
    tvHlmcView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a re-enable
    // posted on the clicked view runs. A quick double tap therefore normally reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to the same target.onClick and passes the clicked view.
        // onClick can tell the sources apart only by that view.
        target.onClick(p0);
      }
    });
    target.hlType = Utils.findRequiredViewAsType(source, R.id.hl_type, "field 'hlType'", LinearLayout.class);
    target.canEditTip1 = Utils.findRequiredViewAsType(source, R.id.can_edit_tip1, "field 'canEditTip1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_type1, "field 'tvType1' and method 'onClick'");
    target.tvType1 = Utils.castView(view, R.id.tv_type1, "field 'tvType1'", TextView.class);
    tvType1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.eventType = Utils.findRequiredViewAsType(source, R.id.event_type, "field 'eventType'", LinearLayout.class);
    target.tvDz = Utils.findRequiredViewAsType(source, R.id.tv_dz, "field 'tvDz'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_dz, "field 'btnDz' and method 'onClick'");
    target.btnDz = Utils.castView(view, R.id.btn_dz, "field 'btnDz'", TextView.class);
    btnDzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.eventDz = Utils.findRequiredViewAsType(source, R.id.event_dz, "field 'eventDz'", LinearLayout.class);
    target.canEditTip2 = Utils.findRequiredViewAsType(source, R.id.can_edit_tip2, "field 'canEditTip2'", TextView.class);
    target.imgContinter = Utils.findRequiredViewAsType(source, R.id.img_continter, "field 'imgContinter'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.addView, "field 'addView' and method 'onClick'");
    // addView is cast to ImageView, unlike the text views above. If the layout changes this view's
    // type, castView throws.
    target.addView = Utils.castView(view, R.id.addView, "field 'addView'", ImageView.class);
    addViewIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.canEditTip3 = Utils.findRequiredViewAsType(source, R.id.can_edit_tip3, "field 'canEditTip3'", TextView.class);
    target.etDes = Utils.findRequiredViewAsType(source, R.id.et_des, "field 'etDes'", EditText.class);
    target.check2 = Utils.findRequiredViewAsType(source, R.id.check2, "field 'check2'", CheckBox.class);
    target.check1 = Utils.findRequiredViewAsType(source, R.id.check1, "field 'check1'", CheckBox.class);
    target.linClfs = Utils.findRequiredViewAsType(source, R.id.lin_clfs, "field 'linClfs'", LinearLayout.class);
    target.linContain = Utils.findRequiredViewAsType(source, R.id.lin_contain, "field 'linContain'", LinearLayout.class);
    target.canEditTipvideo = Utils.findRequiredViewAsType(source, R.id.can_edit_tipvideo, "field 'canEditTipvideo'", TextView.class);
    target.videoContinter = Utils.findRequiredViewAsType(source, R.id.video_continter, "field 'videoContinter'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.addVideo, "field 'addVideo' and method 'onClick'");
    target.addVideo = Utils.castView(view, R.id.addVideo, "field 'addVideo'", ImageView.class);
    addVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.horizontalScrollViewVideo = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView_video, "field 'horizontalScrollViewVideo'", HorizontalScrollView.class);
    target.canEditTipvoice = Utils.findRequiredViewAsType(source, R.id.can_edit_tipvoice, "field 'canEditTipvoice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_audio, "field 'tvAudio' and method 'onClick'");
    target.tvAudio = Utils.castView(view, R.id.tv_audio, "field 'tvAudio'", TextView.class);
    tvAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout must declare the app's CommonSoundItemView class for this id, or the cast fails.
    target.ppSoundItemView = Utils.findRequiredViewAsType(source, R.id.pp_sound_item_view, "field 'ppSoundItemView'", CommonSoundItemView.class);
    view = Utils.findRequiredView(source, R.id.pp_iv_abandon_sound, "field 'ppIvAbandonSound' and method 'onClick'");
    target.ppIvAbandonSound = Utils.castView(view, R.id.pp_iv_abandon_sound, "field 'ppIvAbandonSound'", ImageView.class);
    ppIvAbandonSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // jjStatus is a CheckBox, like check1 and check2, and gets no click listener here.
    target.jjStatus = Utils.findRequiredViewAsType(source, R.id.jj_status, "field 'jjStatus'", CheckBox.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // vwCover is bound as a plain View with no cast, so any view type in the layout is accepted.
    target.vwCover = Utils.findRequiredView(source, R.id.vw_cover, "field 'vwCover'");
    view = Utils.findRequiredView(source, R.id.zxcl, "field 'zxcl' and method 'onClick'");
    target.zxcl = Utils.castView(view, R.id.zxcl, "field 'zxcl'", TextView.class);
    zxclView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sele_per, "field 'tvSelePer' and method 'onClick'");
    target.tvSelePer = Utils.castView(view, R.id.tv_sele_per, "field 'tvSelePer'", TextView.class);
    tvSelePerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_per, "field 'tvAddPer' and method 'onClick'");
    target.tvAddPer = Utils.castView(view, R.id.tv_add_per, "field 'tvAddPer'", TextView.class);
    tvAddPerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last lookup. Every earlier lookup is required, so reaching the end means all 34
    // target fields were filled.
    target.linSbr = Utils.findRequiredViewAsType(source, R.id.lin_sbr, "field 'linSbr'", LinearLayout.class);
  }

  /**
   * Must be called only after a successful constructor. A second call throws instead of silently
   * doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is cleared. The views can still be nulled
    // through the local, while any later call sees null and throws.
    RiverwayReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, so the view tree is not
    // kept alive through them. Activity code that touches these fields after unbind sees null.
    target.xheader = null;
    target.tvHlmc = null;
    target.hlType = null;
    target.canEditTip1 = null;
    target.tvType1 = null;
    target.eventType = null;
    target.tvDz = null;
    target.btnDz = null;
    target.eventDz = null;
    target.canEditTip2 = null;
    target.imgContinter = null;
    target.addView = null;
    target.horizontalScrollView = null;
    target.canEditTip3 = null;
    target.etDes = null;
    target.check2 = null;
    target.check1 = null;
    target.linClfs = null;
    target.linContain = null;
    target.canEditTipvideo = null;
    target.videoContinter = null;
    target.addVideo = null;
    target.horizontalScrollViewVideo = null;
    target.canEditTipvoice = null;
    target.tvAudio = null;
    target.ppSoundItemView = null;
    target.ppIvAbandonSound = null;
    target.jjStatus = null;
    target.scrollView = null;
    target.vwCover = null;
    target.zxcl = null;
    target.tvSelePer = null;
    target.tvAddPer = null;
    target.linSbr = null;

    // Each listener is removed from the view itself because each anonymous listener captures the
    // target activity. Otherwise a view that outlives the binding would keep the activity
    // reachable and could still call its onClick.
    tvHlmcView.setOnClickListener(null);
    // Clearing the stored reference after removing the listener leaves this binding holding no
    // views once unbind returns.
    tvHlmcView = null;
    tvType1View.setOnClickListener(null);
    tvType1View = null;
    btnDzView.setOnClickListener(null);
    btnDzView = null;
    addViewIcon.setOnClickListener(null);
    addViewIcon = null;
    addVideoView.setOnClickListener(null);
    addVideoView = null;
    tvAudioView.setOnClickListener(null);
    tvAudioView = null;
    ppIvAbandonSoundView.setOnClickListener(null);
    ppIvAbandonSoundView = null;
    zxclView.setOnClickListener(null);
    zxclView = null;
    tvSelePerView.setOnClickListener(null);
    tvSelePerView = null;
    tvAddPerView.setOnClickListener(null);
    tvAddPerView = null;
  }
}
