package com.cylario.ytxhy.works.audio.util;

import android.media.MediaPlayer;

/**
 * Plays one voice clip at a time (a URL or a local file path) with MediaPlayer. Starting a clip
 * stops the one before it. Callbacks come on the thread that called playAudio (the main thread).
 */
public class AudioPlaybackManager {
    private static AudioPlaybackManager instance;
    private MediaPlayer player;
    private OnPlayingListener listener;

    public interface OnPlayingListener {
        void onStart();

        void onStop();

        void onComplete();
    }

    public static synchronized AudioPlaybackManager getInstance() {
        if (instance == null) {
            instance = new AudioPlaybackManager();
        }
        return instance;
    }

    public void playAudio(String url, OnPlayingListener l) {
        stopAudio();
        listener = l;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            p.start();
            if (listener != null) {
                listener.onStart();
            }
        });
        mp.setOnCompletionListener(p -> finish(p));
        mp.setOnErrorListener((p, what, extra) -> {
            finish(p);
            return true;
        });
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            finish(mp);
        }
    }

    /**
     * Playback ended by itself or failed: release and report completion.
     */
    private void finish(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        mp.release();
        player = null;
        OnPlayingListener l = listener;
        listener = null;
        if (l != null) {
            l.onComplete();
        }
    }

    public void stopAudio() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // not started yet
        }
        player.release();
        player = null;
        OnPlayingListener l = listener;
        listener = null;
        if (l != null) {
            l.onStop();
        }
    }
}
