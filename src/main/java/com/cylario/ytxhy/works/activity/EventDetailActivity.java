/*
 * Shows one reported event: its text fields, location marker, photos, video and audio, and
 * processing history. It lets the user open the processing screen. onCreate binds the views,
 * starts the map and reads the event id and entry flags from the intent. Each time the activity
 * resumes and a refresh is pending, loadData asks the presenter for the record, which comes back
 * through getResult or showError. getResult fills the screen (setBasicData), picks the button
 * visibility (setBtnVis) and shows the tracking state (setGzResult), and the values it stores are
 * what the pro_txt click sends on to EventUpdateActivity. Every lifecycle callback is forwarded to
 * the MapView, which needs them.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.widget.MyListView;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.adapter.EventProgressListAdapter;
import com.cylario.ytxhy.works.audio.util.AudioPlaybackManager;
import com.cylario.ytxhy.works.i.IEventRecordDetailView;
import com.cylario.ytxhy.works.presenter.EventRecordDetailPresent;
import com.cylario.ytxhy.works.vo.EventRecordDetailBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nucleus.factory.RequiresPresenter;

/**
 * The annotation ties this view to EventRecordDetailPresent, reached through getPresenter() in
 * loadData; the activity also acts as the map's marker click listener and info window adapter.
 */
@RequiresPresenter(EventRecordDetailPresent.class)
public class EventDetailActivity extends BasePresentActivity<EventRecordDetailPresent> implements
        IEventRecordDetailView, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {


    @BindView(R.id.gz)
    TextView gz;
    @BindView(R.id.eventname)
    TextView eventname;
    @BindView(R.id.eventlx)
    TextView eventlx;
    @BindView(R.id.eventdz)
    TextView eventdz;
    @BindView(R.id.eventms)
    TextView eventms;
    @BindView(R.id.img_continter)
    LinearLayout imgContinter;
    @BindView(R.id.eventcd)
    TextView eventcd;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.hdmc)
    TextView hdmc;
    @BindView(R.id.hlmc)
    TextView hlmc;
    @BindView(R.id.attention_lay)
    LinearLayout attentionLay;
    @BindView(R.id.progresslistview)
    MyListView progresslistview;
    /**
     * Not bound by ButterKnife; setBasicData builds a new adapter for every result.
     */
    EventProgressListAdapter progressListAdapter;
    @BindView(R.id.lin_wz)
    LinearLayout linWz;
    @BindView(R.id.vw_wz_line)
    View vwWzLine;
    @BindView(R.id.pro_txt)
    TextView proTxt;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.state_lay)
    LinearLayout stateLay;
    @BindView(R.id.eventclfs)
    TextView eventclfs;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.tv_reporterKey)
    TextView tvReporterKey;
    @BindView(R.id.tv_reporterValue)
    TextView tvReporterValue;
    @BindView(R.id.tv_handlePersion)
    TextView tvHandlePersion;
    @BindView(R.id.tv_deadline)
    TextView tvDeadline;
    @BindView(R.id.tv_video)
    TextView tvVideo;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.iv_video_slt)
    ImageView ivVideoSlt;
    @BindView(R.id.tv_audio)
    TextView tvAudio;
    @BindView(R.id.iv_audio)
    ImageView ivAudio;

    private String deadline;//任务截至时间
    private String setDeadLine;//设置任务截至时间
    private Unbinder unbinder;
    /**
     * eventid comes from the intent; the other three are filled from the response and sent on to
     * the processing screen, and they stay empty until a successful result.
     */
    String eventid = "", eventstatus = "", reportid = "", sprid = "";
    private AMap myMap;
    private Context context;
    /**
     * Static so it survives opening the photo preview: a thumbnail click sets it, and the next
     * onResume clears it instead of reloading.
     */
    public static boolean ST_LOOK_PHOTO = false;
    /**
     * When true, the next onResume reloads the record and then clears it; being public and static,
     * it can be set from outside this class to force a reload.
     */
    public static boolean ST_REFRESH = true;
    /**
     * Entry source taken from the intent extra "flag"; setBtnVis branches on it, and the empty
     * default keeps its equals calls from hitting null.
     */
    String flag = "";
    String hdbm = "", rvcd;//河道编码
    String eventsource = "";
    boolean fromxhy = false;
    private String handlepersion = "", handlepersionid = "";//处理人
    private String workflowId = "";//工作流
    private String workversion;//工作流版本
    private String userid;
    /**
     * videoUrl, videoPic and videoTitle are set from the response and only used when the video
     * icon is tapped.
     */
    private String videoUrl = "";//视频播放地址或图片地址
    private String videoTitle = "";//视频播放标题
    private String videoPic = "";//视频播放图片地址

    /**
     * Frame animation of the audio icon while a clip plays; it is reassigned on every tap.
     */
    private AnimationDrawable animationDrawable;
    private String audioUrl = "";//声音地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // Views must be bound before the map and init touch them.
        unbinder = ButterKnife.bind(this);
        context = this;
        // The AMap MapView needs the saved state here and the later lifecycle calls below to
        // manage its map.
        mapView.onCreate(savedInstanceState);
        init();
    }


    private void init() {
        // Reset so the first onResume of this instance loads data even if an earlier instance left
        // the static flag false.
        ST_REFRESH = true;
        xheader.setTitle("事件详情");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        // The map object is fetched only once per instance.
        if (myMap == null) {
            myMap = mapView.getMap();
            setUpMap();
        }
        // The caller must pass extras holding a String under "id"; getExtras() is null when there
        // are none, and the cast fails for other types.
        eventid = (String) getIntent().getExtras().get("id");
        fromxhy = getIntent().getExtras().getBoolean("fromxhy");
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }
        if (getIntent().hasExtra("eventsource")) {
            eventsource = getIntent().getStringExtra("eventsource");
        }
        // The empty default keeps the userid.equals call in handleEventView from meeting null.
        userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
        myMap.setOnMarkerClickListener(this);
        myMap.setInfoWindowAdapter(this);
    }

    private void setUpMap() {
    }

    /**
     * 点击marker时显示信息窗口
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning false leaves the click unconsumed, so the map's own marker handling still runs
        // after the window is shown.
        marker.showInfoWindow();
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow supplies the whole window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a fresh popup on every request and shows the marker title, which drawPoint sets
        // to "事件点".
        View infoWindow = LayoutInflater.from(this).inflate(
                R.layout.popwindow_mark, null);
        TextView name = (TextView) infoWindow.findViewById(R.id.name);
        name.setText(marker.getTitle());
        if (marker != null) {
            render(marker, infoWindow);
        }
        return infoWindow;
    }


    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {
    }

    /**
     * One handler for four views; attention_lay has no case, so its click falls to default and
     * does nothing.
     */
    @OnClick({R.id.iv_video, R.id.iv_audio, R.id.pro_txt, R.id.attention_lay})
    public void onClick(final View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_video:
                // Empty until a result with a video URL arrives, so early taps do nothing.
                if (!TextUtils.isEmpty(videoUrl)) {
                    Intent intent = new Intent(context, VideoPlayerNewActivity.class);
                    intent.putExtra("url", StringUtil.setNulltonullstr(videoUrl));
                    intent.putExtra("urlimg", StringUtil.setNulltonullstr(videoPic));
                    intent.putExtra("title", StringUtil.setNulltonullstr(videoTitle));
                    startActivity(intent);
                }
                break;
            case R.id.iv_audio:
                //播放语音
                if (!TextUtils.isEmpty(audioUrl)) {
                    // Switches the icon to the play_anim animation and starts it; onComplete stops
                    // it and puts back the still v1 icon.
                    ivAudio.setImageResource(R.drawable.play_anim);
                    animationDrawable = (AnimationDrawable) ivAudio.getDrawable();
                    animationDrawable.start();
                    AudioPlaybackManager.getInstance().playAudio(audioUrl, new AudioPlaybackManager.OnPlayingListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onComplete() {
                            //播放完成
                            animationDrawable = (AnimationDrawable) ivAudio.getDrawable();
                            animationDrawable.stop();
                            ivAudio.setImageResource(R.mipmap.v1);
                        }
                    });
                }
                break;
            case R.id.pro_txt:

                //***跳转事件处理页面***//
                bundle = new Bundle();
                // Sends the values stored by setBasicData and setBtnVis; before any result they
                // are the empty defaults.
                bundle.putString("eventid", StringUtil.setNulltonullstr(eventid));
                bundle.putString("eventstatus", StringUtil.setNulltonullstr(eventstatus));
                bundle.putString("reportid", StringUtil.setNulltonullstr(reportid));
                bundle.putString("sprid", StringUtil.setNulltonullstr(sprid));
                bundle.putString("hdbm", StringUtil.setNulltonullstr(hdbm));
                bundle.putString("rvcd", StringUtil.setNulltonullstr(rvcd));
                // Builds the river name: hlmc "A" with hdmc "B" gives "A(B)", while an empty hdmc
                // or one showing "--" gives just "A".
                if (TextUtils.isEmpty(hdmc.getText().toString())) {
                    bundle.putString("hdmc", hlmc.getText().toString());
                } else {
                    bundle.putString("hdmc", hlmc.getText().toString() + (!TextUtils.isEmpty(hdmc.getText().toString()) && !hdmc.getText().toString().equals("--") ? ("(" + hdmc.getText().toString() + ")") : ""));
                }
                bundle.putString("photobefore", StringUtil.setNulltonullstr(photobefore));
                bundle.putString("clfs", clfs);
                bundle.putString("flag", flag);//不是从待办列表进来的，则参数为空
                bundle.putString("eventsource", eventsource);
                bundle.putString("handlepersion", handlepersion);
                bundle.putString("handlepersionid", handlepersionid);
                bundle.putString("workflowId", workflowId);
                bundle.putString("workversion", workversion);
                openActivity(EventUpdateActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /*--------------------MVP部分------------------------------*/

    @Override
    public void showProgress() {
        // Shown before each request and closed by dismissProgress in both getResult and showError.
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
    }


    @Override
    public void getResult(EventRecordDetailBean data) {
        dismissProgress();
        // status "-1" is a session failure and opens the exit dialog, "0" shows the server
        // message, and any other value fills the screen.
        if (data.status.equals("-1")) {
            //session异常
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("0")) {
            DialogUtil.showNoticeDialog(context, "出错了", data.message, null);
        } else {
            // setBasicData runs first; setBtnVis then stores clfs and eventstatus, which the
            // pro_txt click also sends.
            setBasicData(data);
            setBtnVis(data);
            setGzResult(StringUtil.setNulltostr(data.eventBean.sfsc));
        }
    }

    /**
     * Set in setBasicData and sent to the processing screen.
     */
    private String photobefore = "";

    private void setBasicData(EventRecordDetailBean data) {
        workversion = data.eventBean.workversion;
        //上报人
        tvReporterValue.setText(StringUtil.setNulltostr(data.eventBean.reporter));
        tvHandlePersion.setText(StringUtil.setNulltostr(data.eventBean.handlperson));
        // Status "2" is the completed state in setBtnVis, and for it the handler name is replaced
        // by "--".
        if (TextUtils.equals(data.eventBean.status, "2")) {
            tvHandlePersion.setText("--");
        }
        //事件名称
        eventname.setText(StringUtil.setNulltostr(data.eventBean.eventname));
        eventlx.setText(StringUtil.setNulltostr(data.eventBean.eventtype));
        eventdz.setText(StringUtil.setNulltostr(data.eventBean.address));
        eventms.setText(StringUtil.setNulltostr(data.eventBean.eventcontent));
        eventcd.setText(StringUtil.setNulltostr(data.eventBean.eventleavel));
        eventclfs.setText(StringUtil.setNulltostr(data.eventBean.clfs));
        // Latitude comes from lttd and longitude from lgtd; Double.valueOf throws
        // NumberFormatException if the resulting text is not a number.
        drawPoint(new LatLng(Double.valueOf(StringUtil.setNulltoIntstr(data.eventBean.lttd)), Double.valueOf(StringUtil.setNulltoIntstr(data.eventBean.lgtd))));
        photobefore = StringUtil.setNulltonullstr(data.eventBean.photobefore);
        hlmc.setText(StringUtil.setNulltostr(data.eventBean.rvnm));
        hdmc.setText(StringUtil.setNulltostr(data.eventBean.hdmc));
        tvDeadline.setText(StringUtil.setNulltostr(data.eventBean.endtime));

        videoUrl = StringUtil.setNulltonullstr(data.eventBean.videoUrl);
        videoPic = StringUtil.setNulltonullstr(data.eventBean.videoPicUrl);
        videoTitle = StringUtil.setNulltonullstr(data.eventBean.eventname);
        audioUrl = StringUtil.setNulltonullstr(data.eventBean.voiceUrl);
        // Without a video only the "未上传" text changes; with one the text is hidden and the play
        // icon plus an 80dp square thumbnail from videoPicUrl are shown.
        if (TextUtils.isEmpty(videoUrl)) {
            tvVideo.setText("未上传");
        } else {
            tvVideo.setVisibility(View.GONE);
            ivVideo.setVisibility(View.VISIBLE);
            ivVideoSlt.setVisibility(View.VISIBLE);
            Picasso.get().load(data.eventBean.videoPicUrl)
                    .resize(DipPixUtil.dip2px(context, 80), DipPixUtil.dip2px(context, 80))
                    .centerCrop()
                    .into(ivVideoSlt);
        }
        // Same rule for audio, except there is no thumbnail, only the play icon.
        if (TextUtils.isEmpty(audioUrl)) {
            tvAudio.setText("未上传");
        } else {
            tvAudio.setVisibility(View.GONE);
            ivAudio.setVisibility(View.VISIBLE);
        }


        hdbm = StringUtil.setNulltostr(data.eventBean.hdbm);
        rvcd = StringUtil.setNulltostr(data.eventBean.rvcd);
        reportid = StringUtil.setNulltostr(data.eventBean.reporterid);
        workflowId = StringUtil.setNulltostr(data.eventBean.workflowId);
        sprid = StringUtil.setNulltostr(data.eventBean.sprid);
        // The first process entry gives the handler name and id that are sent to the processing
        // screen; with no entries the earlier values stay.
        if (data.eventBean.eventProcess.size() > 0) {
            handlepersion = data.eventBean.eventProcess.get(0).handlperson;
            handlepersionid = data.eventBean.eventProcess.get(0).handlpersonid;
        }

        // Clears earlier thumbnails so a reload does not add duplicates.
        imgContinter.removeAllViews();
        for (int i = 0; i < data.eventBean.beforeImgArray.size(); i++) {
            ImageView imageview = new ImageView(context);
            // Each thumbnail is 80dp square with a 3dp right margin, and the noimage_square
            // background shows until Picasso has loaded the picture.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipPixUtil.dip2px(context, 80), DipPixUtil.dip2px(context, 80));
            params.setMargins(0, 0, DipPixUtil.dip2px(context, 3), 0);
            imageview.setLayoutParams(params);
            imageview.setBackgroundResource(R.drawable.noimage_square);

            Picasso.get().load(data.eventBean.beforeImgArray.get(i))
                    .resize(DipPixUtil.dip2px(context, 80), DipPixUtil.dip2px(context, 80))
                    .centerCrop().into(imageview);

            imgContinter.addView(imageview);
            // Copy of the index for the listener, so the preview opens at the tapped photo.
            final int finalI = i;
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tells onResume not to reload when the user comes back from the preview.
                    EventDetailActivity.ST_LOOK_PHOTO = true;
                    Intent intent = new Intent(EventDetailActivity.this.context, ViewPagerActivityforPreview.class);
                    // The cast needs beforeImgArray to really be an ArrayList.
                    intent.putStringArrayListExtra("photos", (ArrayList<String>) data.eventBean.beforeImgArray);
                    intent.putExtra("child", finalI);
                    EventDetailActivity.this.startActivity(intent);
                }
            });
        }
        progressListAdapter = new EventProgressListAdapter(context, data.eventBean.eventProcess);
        progresslistview.setAdapter(progressListAdapter);
    }


    /**
     * 根据经纬度画点
     *
     * @param latLng
     */
    private void drawPoint(LatLng latLng) {
        // Each call adds a new marker and does not remove markers from earlier results.
        myMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_event)).title("事件点"));
        // Moves the camera straight to the point at zoom level 18, with no animation.
        myMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0F));
    }


    /**
     * Measure text stored by setBtnVis and sent to the processing screen.
     */
    String clfs = "";//措施

    /**
     * 根据事件状态设置按钮是否可见
     *
     * @param data
     */
    private void setBtnVis(EventRecordDetailBean data) {
        // Both controls start hidden and only the branches below can show pro_txt; attentionLay
        // stays hidden on every path.
        clfs = StringUtil.setNulltonullstr(data.eventBean.clfs);
        //默认隐藏关注和处理按钮
        attentionLay.setVisibility(View.GONE);
        proTxt.setVisibility(View.GONE);
        eventstatus = data.eventBean.status;
        if ("2".equals(eventstatus)) {
            //已完成
            proTxt.setVisibility(View.GONE);//隐藏处理事件
            attentionLay.setVisibility(View.GONE);
        } else {
            // Task, Message and Inspection use the approver rule, and eventrecord depends on the
            // stored "flag" preference; WayRecord, Arcgis and any other value leave the button
            // hidden.
            if (flag.equals("Task") || flag.equals("Message") || flag.equals("Inspection")) {
                //待办列表的事件上报 / 消息接收 / 巡检异常事件上报
                handleEventView(data);//是否可以处理事件
            } else if (flag.equals("eventrecord")) {
                String status = (String) SPUtil.get(MyApplication.get(), "flag", "");
                if (TextUtils.equals(status, "13")) {
                    // getBoolean returns false when the extra is missing, which keeps the button
                    // hidden.
                    boolean showOperate = getIntent().getExtras().getBoolean("showOperate");
                    if (showOperate) {
                        proTxt.setVisibility(View.VISIBLE);
                    } else {
                        proTxt.setVisibility(View.GONE);
                    }
                } else {
                    //事件列表是否可以处理事件
                    handleEventView(data);
                }
            } else if (flag.equals("WayRecord")) {
                //巡查轨迹的事件上报
                proTxt.setVisibility(View.GONE);
            } else if (flag.equals("Arcgis")) {
                //地图上的事件上报
                proTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否可以处理事件
     */
    private void handleEventView(EventRecordDetailBean data) {
        //事件来源为3时隐藏地图
        if (TextUtils.equals(eventsource, "3")) {
            // Only this path hides the map, so it stays visible for entries that skip
            // handleEventView.
            mapView.setVisibility(View.GONE);
        }
        //当前用户为审批人时显示处理按钮
        if (userid.equals(data.eventBean.sprid)) {
            // The button shows only when the logged-in user id equals the event's approver id
            // sprid.
            proTxt.setVisibility(View.VISIBLE);
        } else {
            proTxt.setVisibility(View.GONE);
        }
    }

    /**
     * 设置关注的结果
     *
     * @param flag
     */
    private void setGzResult(String flag) {
        // The parameter hides the flag field; "1" means tracked and picks the tracked icon and
        // "已跟踪", and any other value picks the untracked ones.
        Drawable img = context.getResources().
                getDrawable(flag.equals("1") ? R.drawable.icon_ygz : R.drawable.icon_gz);
        // setCompoundDrawables draws nothing unless the bounds are set, so they are set to the
        // drawable's own size.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        gz.setCompoundDrawables(null, img, null, null);
        gz.setText(flag.equals("1") ? "已跟踪" : "跟踪");
    }


    @Override
    public void showError(String error) {
        dismissProgress();
        DialogUtil.showNoticeDialog(context, "出错了", error, null);
    }

    /*------------------生命周期部分----------------*/

    @Override
    public void onResume() {
        super.onResume();
        //判断是从刷新过来还是从查看照片返回
        if (ST_LOOK_PHOTO) {
            ST_LOOK_PHOTO = false;
        } else {
            if (ST_REFRESH) {
                loadData();
                ST_REFRESH = false;
            }
        }

        // Forwarded on every resume, whether or not data is reloaded.
        mapView.onResume();

    }

    private void loadData() {
        showProgress();
        // Sends the event id with the device id and the user's phone; the answer comes back
        // through getResult or showError.
        getPresenter().getEventRecordDetailResult(eventid,
                Const.deviceId, Const.userBean.telphone, "eventrecorddetail");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the map pauses with the activity.
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its state into the same Bundle that onCreate later passes back to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止播放语音
        AudioPlaybackManager.getInstance().stopAudio();
        mapView.onDestroy();
        unbinder.unbind();
    }
}
