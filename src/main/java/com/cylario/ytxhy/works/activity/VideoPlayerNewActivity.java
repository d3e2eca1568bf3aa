/*
 * Plays one video whose source arrives through the launching intent. onCreate sets the layout,
 * binds the views, then reads the "url", "urlimg" and "title" extras. It shows the title and hands
 * the video and image addresses to the player widget. The player is released in onDestroy before
 * the superclass call, and tapping the back image finishes the activity.
 */
package com.cylario.ytxhy.works.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.StringUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class VideoPlayerNewActivity extends AppCompatActivity {

    private String url;
    private String urlimg;
    private String title;
    ImageView back;

    @BindView(R.id.videocontroller1)
    JCVideoPlayer videocontroller1;
    @BindView(R.id.video_back)
    ImageView videoBack;
    @BindView(R.id.tv_vide_title)
    TextView tvVideTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Binding has to follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        urlimg = getIntent().getStringExtra("urlimg");
        title = getIntent().getStringExtra("title");
        tvVideTitle.setText(StringUtil.setNulltonullstr(title));
        // The third argument passes an empty title to the player, while the title is shown in the
        // separate text view instead.
        videocontroller1.setUp(url,urlimg,"");
    }


    @Override
    protected void onDestroy() {
        // Releasing the player before super.onDestroy stops playback while the activity is still
        // intact.
        videocontroller1.release();
        super.onDestroy();
    }


    @OnClick(R.id.video_back)
    public void onClick() {
        finish();

    }
}
