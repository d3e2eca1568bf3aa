/*
 * Binds the video activity's player, back button and title views from a root view into the
 * activity's fields. It connects the back button to onClick through a debouncing listener. The
 * one-argument constructor uses the window's decor view as that root. unbind nulls the three
 * fields, removes the listener, and throws if it is called a second time.
 */
package com.cylario.ytxhy.works.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylario.ytxhy.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class VideoPlayerNewActivity_ViewBinding implements Unbinder {
  private VideoPlayerNewActivity target;

  /**
   * Kept so unbind can remove the back button's listener after the activity's field is cleared.
   */
  private View viewVideoBack;

  @UiThread
  public VideoPlayerNewActivity_ViewBinding(VideoPlayerNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerNewActivity_ViewBinding(final VideoPlayerNewActivity target, View source) {
    this.target = target;

    View view;
    target.videocontroller1 = Utils.findRequiredViewAsType(source, R.id.videocontroller1, "field 'videocontroller1'", JCVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.video_back, "field 'videoBack' and method 'onClick'");
    target.videoBack = Utils.castView(view, R.id.video_back, "field 'videoBack'", ImageView.class);
    viewVideoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's onClick takes no argument, so the tapped view p0 is dropped.
        target.onClick();
      }
    });
    target.tvVideTitle = Utils.findRequiredViewAsType(source, R.id.tv_vide_title, "field 'tvVideTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at the guard.
    this.target = null;

    target.videocontroller1 = null;
    target.videoBack = null;
    target.tvVideTitle = null;

    // Removing the listener releases the anonymous class, which holds the activity.
    viewVideoBack.setOnClickListener(null);
    viewVideoBack = null;
  }
}
