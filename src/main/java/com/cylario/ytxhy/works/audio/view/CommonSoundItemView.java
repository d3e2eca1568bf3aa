/*
 * Builds a horizontal row with a speaker icon and a text of the clip's length, and toggles
 * playback of soundPath on tap through the shared AudioPlaybackManager. play swaps the icon for an
 * animation and starts the clip. The manager's onStop or onComplete callback calls reset, which
 * clears playing and restores the still icon. Because the manager plays one clip at a time,
 * starting another view's clip stops this one through the same onStop path.
 */
package com.cylario.ytxhy.works.audio.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.works.audio.util.AudioPlaybackManager;

/**
 * One recorded voice clip: a speaker icon and the clip length in seconds. A tap plays the clip
 * through AudioPlaybackManager (the icon animates), a second tap stops it.
 */
public class CommonSoundItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView length;
    private String soundPath;
    /**
     * Set by play and cleared only by reset, which runs from the manager's callbacks.
     */
    private boolean playing;

    public CommonSoundItemView(Context context) {
        this(context, null);
    }

    public CommonSoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        icon.setImageResource(R.mipmap.v1);
        // The icon is a 24dp square.
        int size = DipPixUtil.dip2px(context, 24);
        addView(icon, new LayoutParams(size, size));
        length = new TextView(context);
        length.setPadding(DipPixUtil.dip2px(context, 8), 0, 0, 0);
        addView(length, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (playing) {
                stop();
            } else {
                play();
            }
        });
    }

    /**
     * @param path    URL or local file of the clip
     * @param seconds its length, shown as e.g. 12"
     */
    public void setSound(String path, int seconds) {
        soundPath = path;
        // Example: 12 shows 12".
        length.setText(seconds + "\"");
    }

    public String getSoundPath() {
        return soundPath;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void play() {
        // With no clip set, a tap does nothing and playing stays false.
        if (soundPath == null) {
            return;
        }
        playing = true;
        icon.setImageResource(R.drawable.play_anim);
        ((AnimationDrawable) icon.getDrawable()).start();
        // playAudio first stops any current clip, which fires that clip's onStop.
        AudioPlaybackManager.getInstance().playAudio(soundPath, new AudioPlaybackManager.OnPlayingListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                // onStop and onComplete both reset; onStart needs nothing because the animation is
                // already running.
                reset();
            }

            @Override
            public void onComplete() {
                reset();
            }
        });
    }

    /**
     * Stops this clip if it is the one playing.
     */
    public void stop() {
        if (playing) {
            // The manager stops whatever it is playing, so the playing check keeps this view from
            // stopping another view's clip.
            AudioPlaybackManager.getInstance().stopAudio();
        }
    }

    private void reset() {
        playing = false;
        // Guarded so reset also works when the icon holds no animation.
        if (icon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) icon.getDrawable()).stop();
        }
        icon.setImageResource(R.mipmap.v1);
    }
}
