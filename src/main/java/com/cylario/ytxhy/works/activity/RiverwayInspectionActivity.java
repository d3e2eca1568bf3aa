/*
 * Runs one river-inspection session on a map screen: it shows the reach geometry, event and photo
 * markers, and the user's live position, and it drives start, pause, resume, end and delete
 * requests through PutLocatePointPresent, whose replies come back through the IPutLocatePointView
 * callbacks. Location fixes arrive as EventBus InspectionLocation events and are appended to the
 * shared Const.inspTrackList, with a parallel Const.inspTrackStateList of markers. A one-second
 * timer adds to the elapsed time and, every third tick, rebuilds the drawn track and total
 * distance from those lists. Before a task starts, the server can require face verification: the
 * user's head image is downloaded and checked for a single face on a background thread, then
 * DetecterActivity is opened once camera permission is granted. A "recognize" preference flag
 * found in onResume then sends the start request. Most session state lives in Const statics, so it
 * survives this activity finishing and being reopened.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.android.mylibrary.utils.SPUtil;
import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKError;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facedetection.AFD_FSDKVersion;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKVersion;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.bean.InspInfobean;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.facefr.DetecterActivity;
import com.cylario.ytxhy.facefr.FaceDB;
import com.cylario.ytxhy.listener.IThreeTipDialogListener;
import com.cylario.ytxhy.listener.ITipDialogListener;
import com.cylario.ytxhy.my.activity.UserHeaderActivity;
import com.cylario.ytxhy.my.vo.FaceReqBean;
import com.cylario.ytxhy.service.LocationService;
import com.cylario.ytxhy.service.PathSaveData;
import com.cylario.ytxhy.service.PathSmoothTool;
import com.cylario.ytxhy.util.BitmapUtil;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.FileUtils;
import com.cylario.ytxhy.util.GPSManager;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.NetStateUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.util.TimeUtil;
import com.cylario.ytxhy.works.i.IPutLocatePointView;
import com.cylario.ytxhy.works.presenter.PutLocatePointPresent;
import com.cylario.ytxhy.works.vo.GetProcessingPointResult;
import com.cylario.ytxhy.works.vo.HandPhotoBean;
import com.cylario.ytxhy.works.vo.InspectionLocation;
import com.cylario.ytxhy.works.vo.PutLocatePointResult;
import com.cylario.ytxhy.works.vo.RiverJson;
import com.cylario.ytxhy.works.vo.RiverValid;
import com.cylario.ytxhy.works.vo.TrackValid;
import com.cylario.ytxhy.works.vo.startResult;
import com.cylario.ytxhy.works.vo.stopResult;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nucleus.factory.RequiresPresenter;
import de.greenrobot.event.EventBus;

/**
 * Map screen for a single inspection task. It is the presenter's view and also handles marker
 * clicks, custom info windows, map gestures and live-weather results for the AMap SDK.
 */
@RequiresPresenter(PutLocatePointPresent.class)
public class RiverwayInspectionActivity extends BasePresentActivity<PutLocatePointPresent> implements IPutLocatePointView,
        AMap.OnMarkerClickListener,  AMap.InfoWindowAdapter,
        AMapGestureListener, WeatherSearch.OnWeatherSearchListener {

    private Context context;
    /**
     * Formats the start, pause, resume and end timestamps that are sent to the presenter. An
     * example output is 2020-01-31 08:05:09 in 24-hour form.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private AMap myMap;
    /**
     * Coordinates captured in startTaskRequest when the user taps start. They are reused for every
     * later startTask call, including the one fired from onResume after face verification, so they
     * must be set before that flow begins.
     */
    private double startLg, startLt;
    private MyLocationStyle myLocationStyle;
    private Unbinder unbinder;
    @BindView(R.id.mapview)
    MapView mapView;
    @BindView(R.id.lin_top)
    LinearLayout linTop;
    @BindView(R.id.tv_hlmc)
    TextView tvHlmc;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.tv_hdmc)
    TextView tvHdmc;
    @BindView(R.id.tv_length)
    TextView tvLength;
    @BindView(R.id.lin_insp_info)
    LinearLayout linInspInfo;
    @BindView(R.id.tv_zsj)
    TextView tvZsj;
    @BindView(R.id.tv_zjl)
    TextView tvZjl;
    @BindView(R.id.tv_paus_goon)
    TextView tvPausGoon;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.lin_operate)
    LinearLayout linOperate;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.iv_event_report)
    ImageView ivEventReport;
    @BindView(R.id.iv_photo_report)
    ImageView ivPhotoReport;
    @BindView(R.id.lin_tap)
    LinearLayout linTap;
    @BindView(R.id.iv_local)
    ImageView ivLocal;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.lin_gps)
    LinearLayout linGps;
    @BindView(R.id.iv_gps)
    ImageView ivGps;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Event rows from the last getProcessingpoint reply. The whole list is replaced on each
     * successful reply.
     */
    private List<GetProcessingPointResult.RowsBean> rowsEntities = new ArrayList<>();
    private Polyline mpolyline;
    private Polyline mGuidepolyline;
    private PolylineOptions myPolyoptions = null;
    private PolylineOptions myGuidePolyoptions = null;
    /**
     * Length in meters of the most recent accepted step between two track points. It is zero for
     * the first point of a segment and for a point dropped as drift.
     */
    private float distance = 0;
    //map-定位
    private boolean firstshow = true;
    private Timer myTimer;
    private TimerTask myTtask;
    /**
     * isStartingTask blocks a second start request while one is in flight. startLoc is cleared
     * while drawLine redraws and gates track recording. stopTask is set by endTask so that
     * onResume no longer clears and redraws the map.
     */
    private boolean isStartingTask = false, tapEndBtn = false, startLoc = false, stopTask = false;
    /**
     * Last point accepted into the track. When it is null, the next point is measured as distance
     * 0, so resuming or starting never joins a line from an old position.
     */
    private LatLng lastpoint = null;
    PathSmoothTool pathSmoothTool;
    PathSaveData pathSaveData;

    /**
     * Polylines from two passes of pathSmoothDeal. mpolylineList holds the lines just drawn, and
     * mpolylineZzhList holds the previous pass, which clearBeforeTrack removes on the next pass.
     */
    List<LatLng> myGuideList = new ArrayList<>();
    List<Polyline> mpolylineList = new ArrayList<>();
    List<Polyline> mpolylineZzhList = new ArrayList<>();
    /**
     * Players put in this list are stopped, reset and released in onDestroy. Null entries are
     * skipped.
     */
    private List<MediaPlayer> mediaList = new ArrayList<>();
    /**
     * Latest known position, written by each location event and by the staggered track runnables.
     * It stays null until the first fix, and the start, locate and report actions check for that.
     */
    private LatLng point = null;
    private Marker myOriginStartMarker;
    private Marker myOriginEndMarker;
    /**
     * standard is sent with startTask and set by getDisVerAndHeadUrl: "1" when the distance check
     * passed and "2" when the user chose to continue anyway. tel and userId are read once, when
     * the activity object is built.
     */
    private String strAddress = "", title = "", rvcode = "", totaltimeStr = "", hdbm = "", rvlength = "", hdmcStr = "",
            tel = Const.userBean.telphone, userId = (String) SPUtil.get(MyApplication.get(), "userid", ""), standard = "1",
            dailyWeather = "", dailyLength = "", dailyTime = "", dailytvHlmc = "", dailyHdmc = "", strDailyEvent = "", dailyId = "",
            userName = "", password = "";
    /**
     * Time of the last click on an "event" or "zan" marker. The map-click listener checks it
     * before hiding the info window.
     */
    private long lastClickTime;
    private Marker cusMarker;
    private MediaPlayer mediaPlayerStart, mediaPlayerPause, mediaPlayerContinue, mediaPlayerStop;
    /**
     * Message codes posted from the face-detection thread in detectSrc to the main-thread handler.
     * The MSG_DOWN_ codes below are posted by the image download in download.
     */
    private static final int MSG_CODE = 0x10000;
    private static final int MSG_EVENT_REG = 0x10001;
    private static final int MSG_EVENT_NO_FACE = 0x10002;
    private static final int MSG_EVENT_NO_FEATURE = 0x10003;
    private static final int MSG_EVENT_FD_ERROR = 0x10004;
    private static final int MSG_EVENT_FR_ERROR = 0x10005;
    private static final int MSG_EVENT_FD_NUMS = 0x10006;

    private static final int MSG_DOWN_DONE = 0x2001;
    private static final int MSG_DOWN_ERROR = 0x2002;
    /**
     * Local file path of the downloaded head image. It is handed to detectSrc and, after
     * permission is granted, to DetecterActivity.
     */
    private String urlpath;
    /**
     * Event names recorded for the task, split from a comma-separated preference value in
     * getTrackValid.
     */
    private String[] dailyEvent;
    /**
     * Similarity value from the server's face parameters. It is passed through unchanged to
     * DetecterActivity.
     */
    private String faceConfidence;
    /**
     * Set just before the event fetch in onResume, so that showError swallows that one failure
     * quietly instead of showing a dialog, and then resets it.
     */
    private boolean isGettingEve;

    /**
     * Handler that runs on the looper of the thread that builds the activity, normally the main
     * thread. This lets timer ticks, download results and face-detection results from other
     * threads touch views here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Timer tick, once per second. Time is only counted while a track is being recorded
            // and no pause request is pending.
            if (msg.what == 1) {
                if (Const.IsRecordTrack &&  !Const.isPausing) {
                    // The counter is shared through Const, so the elapsed time carries over when
                    // this screen is reopened during the same task.
                    Const.inspTotalSecs++;
                    tvZsj.setText(TimeUtil.transform(Const.inspTotalSecs));
                    InspInfobean info = new InspInfobean();
                    info.times = tvZsj.getText().toString();
                    info.distance = tvZjl.getText().toString();
                    // Broadcasts the displayed time and distance text to any other EventBus
                    // subscribers.
                    EventBus.getDefault().post(info);
                    // Stores the running totals under keys prefixed with the account name.
                    // deleteTask and endTask blank these keys again.
                    SPUtil.putAndApply(context, userName + "KillTime", "" + Const.inspTotalSecs);
                    SPUtil.putAndApply(context, userName + "KillLength", "" + Const.inspTotalMeters);
                    // Rebuilds the drawn track every third counted second. For example, the tick
                    // that raises the count from 5 to 6 redraws, because 6 % 3 == 0, while ticks 7
                    // and 8 do not.
                    if (Const.inspTotalSecs % 3 == 0) {
                        pathSmoothDeal(false);
                    }
                }
            } else if (msg.what == 2) {
                showToast("获取系统头像数据失败");
            } else if (msg.what == MSG_DOWN_DONE) {
                // The head image has been saved to urlpath, so face detection starts on it.
                detectSrc(urlpath);
            } else if (msg.what == MSG_DOWN_ERROR) {
                dismissProgress();
                showToast("获取系统头像数据失败");

            } else if (msg.what == MSG_EVENT_REG) {
                // One face feature was extracted. Camera permission is requested with code 12, and
                // onAccreditSucceed or onAccreditFailure then handles the result.
                permissionDispose(12, "android.permission.CAMERA");
            } else if (msg.what == MSG_EVENT_FD_NUMS) {
                showToast("头像识别到多张人脸信息，请换一张图片");
                // The head image cannot be used for verification, so the user is sent to replace
                // it.
                reUploadHeadImg();
            } else if (msg.what == MSG_EVENT_NO_FEATURE) {
                showToast("头像未检测到人脸特征，请换一张图片");
                reUploadHeadImg();
            } else if (msg.what == MSG_EVENT_NO_FACE) {
                showToast("头像未检测到人脸信息，请换一张图片");
                reUploadHeadImg();
            } else if (msg.what == MSG_EVENT_FD_ERROR) {
                dismissProgress();
                showToast("FD初始化失败");
            } else if (msg.what == MSG_EVENT_FR_ERROR) {
                showToast("FR初始化失败");
            }
            // Returning false lets the Handler also run its own handleMessage. That method is not
            // overridden here, so the effect is nil.
            return false;
        }
    });

    /**
     * Opens the head-image screen, passing headURL. headURL is only filled in after a successful
     * download, so after a failed one it stays empty.
     */
    private void reUploadHeadImg() {
        dismissProgress();
        Intent intent = new Intent(context, UserHeaderActivity.class);
        intent.putExtra("userUrl",headURL);
        startActivity(intent);
    }

    private String headURL = "";
    /**
     * Holds the single face feature extracted by detectSrc. It is cleared and refilled on the
     * background thread each time a feature is found.
     */
    List<AFR_FSDKFace> srcList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before mapView.onCreate, and the map view's create must run before
        // setMapStyle calls getMap inside initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riverway_insp);
        unbinder = ButterKnife.bind(this);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initEventBus();
        initMediaPlayer();
        initData();

    }

    /**
     * Static so that it outlives any one instance. It remembers the last instance registered with
     * EventBus, so a new instance can unregister the old one before registering itself.
     */
    private static Context eventbusContext = null;

    private void initEventBus() {
        // Both branches end with this instance registered and remembered. The first branch also
        // unregisters an earlier instance that is still registered, so location events go to only
        // one screen.
        if (eventbusContext != null) {
            cancelEventBus(eventbusContext);
            registerEventBus(this);
            eventbusContext = this;
        } else {
            registerEventBus(this);
            eventbusContext = this;
        }
    }

    private void initMediaPlayer() {
        // MediaPlayer.create returns null when a player cannot be made, which is why every start
        // call on these fields checks for null first.
        mediaPlayerStart = MediaPlayer.create(this, R.raw.starttask);
        mediaPlayerPause = MediaPlayer.create(this, R.raw.pausetask);
        mediaPlayerContinue = MediaPlayer.create(this, R.raw.continuetask);
        mediaPlayerStop = MediaPlayer.create(this, R.raw.stoptask);
        mediaList.add(mediaPlayerStart);
        mediaList.add(mediaPlayerPause);
        mediaList.add(mediaPlayerContinue);
    }


    private void initData() {
        // Set first because later steps and the timer handler pass it to dialogs and SPUtil.
        context = this;
        userName = (String) SPUtil.get(MyApplication.get(), "USERACCOUNT", "");//当前登录人
        password = (String) SPUtil.get(MyApplication.get(), "PASSWORD", "");

        Const.isRefreshMapEvent = true;
        //GPS监测
        checkGps();
        // Order matters here. Intent data fills the header, setTimeSum starts ticking,
        // setTimeAndDistance adds any time spent in the background, setViewState picks the
        // controls from Const.taskStatus, setMapStyle prepares the map, and the location service
        // is then started to feed events.
        setRiverInfo();
        setTimeSum();
        setTimeAndDistance();
        setViewState();
        setMapStyle();
        startService();
    }

    private void checkGps() {
        // Only shows a reminder. Inspection can still go ahead with the GPS off.
        if (!GPSManager.isOPen(getApplicationContext())) {
            DialogUtil.showGPSNoticeDialog(this,
                    "您的GPS未打开\n打开后可以获取精确位置",
                    null);
        }
    }

    private void setRiverInfo() {
        // Assumes the launching intent carries extras. The reach code, reach name and length are
        // all read from them.
        rvcode = getIntent().getExtras().getString("rvcode");
        hdbm = getIntent().getExtras().getString("hdbm");
        title = getIntent().getExtras().getString("title");
        tvHlmc.setText(title);
        hdmcStr = getIntent().getExtras().getString("hdmc");
        tvHdmc.setText(StringUtil.setNulltonullstr(hdmcStr));
        rvlength = getIntent().getExtras().getString("rvlength");
        // A missing length becomes "0", so the label then reads 长0公里.
        if (TextUtils.isEmpty(rvlength)) {
            rvlength = "0";
        }
        tvLength.setText("长" + rvlength + "公里");
    }

    private void setTimeSum() {
        // Both null checks make repeated calls harmless: only one task and one timer are ever
        // created.
        if (myTtask == null) {
            myTtask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }
        if (myTimer == null) {
            // A daemon timer with no initial delay and a 1000 ms period. Each run only posts
            // message 1, and the handler does the actual work on its own thread.
            myTimer = new Timer(true);
            myTimer.schedule(myTtask, 0, 1000);
        }
    }

    private void setTimeAndDistance() {
        // Const.toBackgroundDate is set when the user leaves with the task running in the
        // background. The gap that TimeUtil.getDatePoor gives between then and now is added to the
        // elapsed time, and the date is cleared so the same gap is not added twice.
        if (Const.toBackgroundDate != null) {
            long totaltime = TimeUtil.getDatePoor(new Date(), Const.toBackgroundDate);
            Const.inspTotalSecs += totaltime;
            Const.toBackgroundDate = null;
        }
        tvZsj.setText(TimeUtil.transform(Const.inspTotalSecs));
        // One decimal place. For example, 123.456 m is shown as 123.5米, while pathSmoothDeal later
        // rewrites this text with two decimals.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String las = decimalFormat.format(Const.inspTotalMeters);
        tvZjl.setText(las + "米");
    }

    private void setViewState() {
        //是否显示最近一次巡河标注状态
        if (TextUtils.isEmpty(Const.taskId)) {
            showView(false);
        }
        if (TextUtils.equals(Const.taskStatus, Const.INSPECT_RIVER_DOING)) {//正在巡河-1
            Const.IsRecordTrack = true;
            linOperate.setVisibility(View.VISIBLE);
            showView(true);
        }
        if (TextUtils.equals(Const.taskStatus, Const.INSPECT_RIVER_PAUSE)) {//巡河暂停状态-3
            // While paused, the pause/continue button shows the continue icon and recording stays
            // off until conTask succeeds.
            tvPausGoon.setBackgroundResource(R.drawable.task_goon_ic);
            tvZsj.setText(TimeUtil.transform(Const.inspTotalSecs));
            Const.IsRecordTrack = false;
            showView(true);
            linOperate.setVisibility(View.VISIBLE);
            ivEventReport.setVisibility(View.VISIBLE);
            ivPhotoReport.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the idle layout (start button only) and the running layout (report buttons,
     * operation bar and time/distance panel).
     */
    private void showView(boolean show) {
        if (show) {
            ivEventReport.setVisibility(View.VISIBLE);
            ivPhotoReport.setVisibility(View.VISIBLE);
            linOperate.setVisibility(View.VISIBLE);
            linInspInfo.setVisibility(View.VISIBLE);
            tvStart.setVisibility(View.GONE);
        } else {
            ivPhotoReport.setVisibility(View.INVISIBLE);
            ivEventReport.setVisibility(View.INVISIBLE);
            linOperate.setVisibility(View.INVISIBLE);
            linInspInfo.setVisibility(View.GONE);
            tvStart.setVisibility(View.VISIBLE);
        }
    }

    private void setMapStyle() {
        // getMap is only called once. clear then removes every marker and line, so callers must
        // redraw afterwards.
        if (myMap == null) {
            myMap = mapView.getMap();
        }
        myMap.clear();
        myLocationStyle = new MyLocationStyle();
        // 初始化定位蓝点样式类
        myLocationStyle.strokeColor(android.graphics.Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(android.graphics.Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        // Rotate mode follows the user's position. onScroll and onFling switch to a mode that does
        // not re-centre, and autoMoveMap switches back.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        // 将自定义的 myLocationStyle 对象添加到地图上
        myMap.setMyLocationStyle(myLocationStyle);
        myMap.getUiSettings().setMyLocationButtonEnabled(false);
        myMap.getUiSettings().setZoomControlsEnabled(false);
        myMap.setMyLocationEnabled(true);
        myMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        // 标记物覆盖物点击事件
        myMap.setOnMarkerClickListener(this);
        myMap.setInfoWindowAdapter(this);
        myMap.setAMapGestureListener(this);
        myMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Photo markers (snippet "zan") carry a HandPhotoBean as their object, while event
                // markers carry the id String. Only event markers open the detail screen, and the
                // cast below relies on that.
                if (!marker.getSnippet().equals("zan")) {
                    String id = (String) marker.getObject();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("processed", true);
                    bundle.putBoolean("toprocess", true);
                    bundle.putString("id", id);
                    bundle.putBoolean("fromxhy", true);
                    Const.isRefreshMapEvent = true;
                    bundle.putString("flag", "Inspection");
                    openActivity(EventDetailActivity.class, bundle);
                }
            }
        });
        myMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //点击地图时隐藏当前显示的信息窗口
                if (myMap == null || cusMarker == null)
                    return;
                // The info window is hidden only when Const.isTrueTime accepts the time of the
                // last marker click. It is never hidden when no marker has been clicked.
                if (Const.isTrueTime(lastClickTime))
                    if (cusMarker.isInfoWindowShown())
                        cusMarker.hideInfoWindow();
            }
        });
    }

    private void startService() {//开启服务
        // The service is looked up by class name and started through an action intent limited to
        // this package, so a second start is skipped while it runs.
        if (!LocationService.isServiceRunning("com.cylario.ytxhy.service.LocationService")) {
            Intent i = new Intent();
            i.setAction("com.cylario.locationservice");
            i.setPackage(getPackageName());  // 从 Android 5.0 开始 explicit intent 才能绑定 service
            startService(i);
        }
    }


    @OnClick({R.id.iv_back, R.id.tv_start,  R.id.iv_event_report, R.id.tv_paus_goon, R.id.tv_end,
            R.id.iv_local, R.id.tv_address, R.id.iv_photo_report})
    public void onClick(View view) {
        switch (view.getId()) {
            // Back arrow and the hardware back key share setBackService.
            case R.id.iv_back:
                setBackService();
                break;
            case R.id.tv_start:
                checkNetStateOrStart();
                break;
            // The report, pause/continue and end actions all need the network, because each goes
            // straight to a server request.
            case R.id.iv_event_report:
                if (!NetStateUtil.hasNetWorkConnection(context)) {
                    showToast("当前无可用网络");
                } else {
                    openReportActivity();
                }
                break;
            case R.id.tv_paus_goon:
                if (!NetStateUtil.hasNetWorkConnection(context)) {
                    showToast("当前无可用网络");
                } else {
                    pauseOrGoRequest();
                }
                break;
            case R.id.tv_end:
                if (!NetStateUtil.hasNetWorkConnection(context)) {
                    showToast("当前无可用网络");
                } else {
                    endTaskRequest();
                }
                break;
            case R.id.iv_local:
                // Does nothing until the first location fix has set point.
                if (point != null) {
                    myMap.moveCamera(CameraUpdateFactory.newLatLng(point));
                }
                break;
            case R.id.tv_address:
                autoMoveMap();
                break;
            case R.id.iv_photo_report:
                // Opens the photo report for the current task and reach. The task id comes from
                // Const, so it is empty when no task is running.
                Intent intent=new Intent(context, InspectionReportActivity.class);
                intent.putExtra("taskid",Const.taskId);
                intent.putExtra("hdbm",hdbm);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the current address and coordinates with the report. Without a fix yet, lgtd and lttd
     * are sent as empty strings.
     */
    private void openReportActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "eventreport");
        bundle.putString("address", strAddress);
        bundle.putString("taskid", Const.taskId);
        bundle.putString("rvcode", rvcode);
        bundle.putString("hdbm", hdbm);
        bundle.putString("hdmc", hdmcStr);
        if (point != null) {
            bundle.putString("lgtd", point.longitude + "");
            bundle.putString("lttd", point.latitude + "");
        } else {
            bundle.putString("lgtd", "");
            bundle.putString("lttd", "");
        }
        Const.isRefreshMapEvent = true;
        openActivity(RiverwayReportActivity.class, bundle);

    }

    private void pauseOrGoRequest() {
        // Pausing needs the last accepted track point, whose coordinates are sent with the pause.
        if (Const.taskStatus.equals(Const.INSPECT_RIVER_DOING)) {//正在巡河-暂停
            if (lastpoint != null) {
                showProgress();
                // Set before the request so that the timer and the location callbacks stop
                // counting at once. pauseTask and showError set it back to false.
                Const.isPausing = true;
                getPresenter().pauseTask(StringUtil.setNulltonullstr(Const.taskId), df.format(new Date()),
                        Const.inspTotalSecs + "", Const.inspTotalMeters + "",lastpoint.longitude+"",lastpoint.latitude+"","pause");
            } else {
                showToast("当前定位精度较低，无法暂停");
            }

        } else if (Const.taskStatus.equals(Const.INSPECT_RIVER_PAUSE)) {//巡河暂停状态-继续
            showProgress();
            // Resuming sends only the task id and time. Const.taskStatus is switched in conTask
            // once the server agrees.
            getPresenter().continueTask(StringUtil.setNulltonullstr(Const.taskId), df.format(new Date()),"pause");
        } else {
            showToast("巡河状态出现错误");
        }
    }

    private void endTaskRequest() {
        // In the dialog, the confirm button checks the track with the server before ending, the
        // delete button discards the task, and cancel just closes it.
        DialogUtil.riverBackDialog(this, "确认", "确定结束当前巡河任务吗\n", "结束巡河", "继续巡河", new IThreeTipDialogListener() {
            @Override
            public void confirm(View v) {
                getPresenter().getTrackValid(Const.taskId, Const.inspTotalMeters + "", "TrackValid");
            }

            @Override
            public void cancle(View v) {
            }

            @Override
            public void delete(View v) {
                showProgress();
                getPresenter().deleteTask(Const.taskId, "delete");
            }
        });


    }

    private void checkNetStateOrStart() {
        //检查当前网络状态
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            DialogUtil.showGPSNoticeDialog(this, "当前无可用网络\n请检查网络设置", null);
        } else if (!NetStateUtil.hasWifiConnection(this) && NetStateUtil.hasNetWorkConnection(this)) {
            DialogUtil.TaskDialog(this, "流量提醒", "正在使用移动网络，将产生流量", "继续巡河", "取消", new ITipDialogListener() {
                @Override
                public void confirm(View v) {
                    startTaskRequest();
                }

                @Override
                public void cancle(View v) {
                }
            });
        } else {
            startTaskRequest();
        }
    }

    private void startTaskRequest() {
        // A start is only sent when there is no current task, no reach code is left from one, and
        // no start is already in progress.
        if (Const.taskId == null || "".equals(Const.taskId)) {
            if (!isStartingTask && (Const.rvReachCode == null || "".equals(Const.rvReachCode))) {
                // A fix is required because the start coordinates are sent for the server's
                // distance check.
                if (point != null) {
                    DialogUtil.showProcessDialog(context);
                    isStartingTask = true;
                    startLg = point.longitude;
                    startLt = point.latitude;
                    // This is not yet the start itself. The reply in getDisVerAndHeadUrl decides
                    // whether face verification or a direct startTask follows.
                    getPresenter().getDisVerAndHeadUrl(rvcode,hdbm,startLg+"",startLt+"","getDisVerAndHeadUrl");
                } else {
                    DialogUtil.showNoticeDialog(context, "", "正在定位中，请稍后重试", null);
                }
            }

        }
    }

    /**
     * Restores the follow-and-rotate location mode after the user panned away, and re-centres on
     * point.
     */
    private void autoMoveMap() {
        //刷新当前位置marker
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        myMap.setMyLocationStyle(myLocationStyle);
        myMap.moveCamera(CameraUpdateFactory.newLatLng(point));
        if (!TextUtils.isEmpty(strAddress)) {
            tvAddress.setText(strAddress);
        } else {
            tvAddress.setText("正在获取定位信息...");
        }
        // The address label stops acting as a button until the next scroll or fling makes it
        // clickable again.
        tvAddress.setClickable(false);
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
    }

    @Override
    public void getResult(PutLocatePointResult data) {
        // Reply to a location upload. Status "-1" shows the exit dialog, and "0" is only logged.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("0")) {
            LogUtil.printI("inspectionPage", "上传失败，保存至数据库");
        }

    }

    /**
     * Any failed request hides progress and clears the pause flag, so a failed pause does not
     * freeze the timer.
     */
    @Override
    public void showError(String error) {
        dismissProgress();
        if (!isGettingEve) {
            DialogUtil.showNoticeDialog(context, "出错了", error, null);
        } else {
            isGettingEve = false;
        }
        Const.isPausing = false;
    }

    /**
     * isStartingTask is cleared for every reply, so the start button works again after an error.
     */
    @Override
    public void startTask(startResult data) {
        DialogUtil.hideDialog();
        isStartingTask = false;
        // Status "-1" shows the exit dialog, as in every reply handler here.
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("0")) {
            Const.IsRecordTrack = false;
            DialogUtil.showNoticeDialog(context, "出错了", data.message + "\n请稍后再试", null);
            linOperate.setVisibility(View.GONE);
        } else {
            // A new task begins with empty track and marker lists, so segments from an earlier
            // task are never drawn or counted.
            Const.inspTrackList.clear();
            Const.inspTrackStateList.clear();
            showView(true);
            lastpoint = null;
            Const.IsRecordTrack = true;
            Const.inspLastPoint = null;
            myOriginStartMarker = null;
            Const.IsRecordTrack = true;
            Const.taskStatus = Const.INSPECT_RIVER_DOING;
            // The Const fields written here identify the running task to other screens and to
            // uploadEvent. A reopened screen also reads them to restore its state.
            Const.taskId = data.taskid;
            Const.rvName = title;
            Const.rvCode = rvcode;
            Const.rvReachCode = hdbm;
            Const.rvReachName = hdmcStr;
            Const.rvLength = rvlength;
            // Success starts the reach validity check, which only tells the user when the server
            // reports no head image.
            getPresenter().getRiverValid(data.taskid, hdbm, "RiverValid");
            if (mediaPlayerStart != null) {
                mediaPlayerStart.start();
            }

        }

    }

    @Override
    public void pauseTask(stopResult result) {
        dismissProgress();
        if (result.status.equals("-1")) {
            DialogUtil.showExitDialog(context);

        } else if (result.status.equals("1")) {
            // Marks the last stored point with "1". pathSmoothDeal ends a segment at every marked
            // point, so the path walked after resuming is drawn as a separate line. For example,
            // marking point 3 of 10 gives segments 0–3 and 4–9.
            if (Const.inspTrackStateList.size() > 0) {
                Const.inspTrackStateList.set(Const.inspTrackStateList.size() - 1, "1");
            }
            // Clearing lastpoint makes the first point after resuming count as distance 0 rather
            // than the jump from the pause location.
            lastpoint = null;
            Const.IsRecordTrack = false;
            Const.taskStatus = Const.INSPECT_RIVER_PAUSE;
            tvPausGoon.setBackgroundResource(R.drawable.task_goon_ic);
            showToast("已暂停");
            ivEventReport.setVisibility(View.VISIBLE);
            ivPhotoReport.setVisibility(View.VISIBLE);
            if (mediaPlayerPause != null) {
                mediaPlayerPause.start();

            }
        } else {
            DialogUtil.showNoticeDialog(context, "出错了", result.message, null);

        }
        Const.isPausing = false;

    }

    @Override
    public void conTask(stopResult result) {
        DialogUtil.hideDialog();
        if (result.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (result.status.equals("1")) {
            // The location service is started again in case it stopped during the pause.
            // startService skips this if it is already running.
            startService();
            // Makes the next recorded point start a fresh step, with no distance added from before
            // the pause.
            lastpoint = null;
            Const.IsRecordTrack = true;
            Const.taskStatus = Const.INSPECT_RIVER_DOING;
            tvPausGoon.setBackgroundResource(R.drawable.task_pause_ic);
            showToast("已恢复上次巡河任务");
            ivEventReport.setVisibility(View.VISIBLE);
            ivPhotoReport.setVisibility(View.VISIBLE);

            if (mediaPlayerContinue != null) {
                mediaPlayerContinue.start();
            }
        } else {
            DialogUtil.showNoticeDialog(context, "出错了", result.message, null);
        }

    }

    @Override
    public void stopTask(stopResult result) {
        DialogUtil.hideDialog();
    }

    /**
     * Stops both location services, each only if its class is found running.
     */
    private void stopService() {//停止定位服务
        if (LocationService.isServiceRunning("com.cylario.ytxhy.service.LocationHelperService")) {
            Intent end = new Intent();
            end.setAction("com.cylario.locationhelperservice");
            end.setPackage(getPackageName());
            stopService(end);
        }
        if (LocationService.isServiceRunning("com.cylario.ytxhy.service.LocationService")) {
            Intent end = new Intent();
            end.setAction("com.cylario.locationservice");
            end.setPackage(getPackageName());
            stopService(end);
        }
    }

    @Override
    public void deleteTask(stopResult result) {
        dismissProgress();
        if (result.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (result.status.equals("1")) {
            // Deleting wipes the stored totals and every Const session field, then closes the
            // screen, so the next visit starts with no task.
            if (mediaPlayerStop != null) {
                mediaPlayerStop.start();
            }
            SPUtil.putAndApply(context, userName + "KillTime", "");
            SPUtil.putAndApply(context, userName + "KillLength", "");
            stopService();
            Const.rvReachCode = "";
            Const.inspTrackList.clear();
            Const.inspTrackStateList.clear();
            Const.inspStartTime = "";
            Const.inspTotalSecs = 0;
            Const.inspTotalMeters = 0;
            Const.IsRecordTrack = false;
            Const.taskStatus = "";
            Const.toBackgroundDate = null;
            Const.taskId = "";
            lastpoint = null;
            finish();
        } else {
            showToast(result.message);
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        // The SDK returns code 1000 on success. Any other code, or a missing live result, falls
        // back to the fixed 多云 text.
        if (rCode == 1000) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                LocalWeatherLive weatherlive = weatherLiveResult.getLiveResult();
                tvWeather.setText(weatherlive.getWeather());
                LogUtil.printE("天气", weatherlive.getWeather());
            } else {
                tvWeather.setText("多云");
            }
        } else {
            tvWeather.setText("多云");
        }
        // Caching the weather in Const makes setFirstShow skip the search the next time this
        // screen opens.
        Const.weather = tvWeather.getText().toString();
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {

    }

    @Override
    public void getProcessingpoint(GetProcessingPointResult data) {
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("1")) {
            // Each event gets a marker. Status "0" uses the no-handling icon and snippet "event",
            // and anything else uses the in-progress icon and snippet "event2". The snippet
            // decides the info-window label and whether a click shows it.
            rowsEntities = data.rows;
            if (rowsEntities.size() > 0) {
                for (int i = 0; i < rowsEntities.size(); i++) {
                    double lttd = Double.parseDouble(rowsEntities.get(i).lttd);
                    double lgtd = Double.parseDouble(rowsEntities.get(i).lgtd);
                    String eventname = rowsEntities.get(i).eventname;
                    LatLng latLng = new LatLng(lttd, lgtd);
                    Marker marker = myMap.addMarker(new MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(StringUtil.setNulltonullstr(rowsEntities.get(i).status).equals("0") ? R.drawable.icon_event_none :
                                    R.drawable.icon_event_doing)).title(eventname)
                            .snippet(StringUtil.setNulltonullstr(rowsEntities.get(i).status).equals("0") ? "event" : "event2"));
                    // The event id is stored on the marker so the info-window click can open that
                    // event's detail.
                    marker.setObject(rowsEntities.get(i).id);
                }

            }
            if (data.list.size() > 0) {
                for (int i = 0; i < data.list.size(); i++) {
                    // Photo records are copied into HandPhotoBean objects that ride on "zan"
                    // markers. The description becomes the marker title.
                    HandPhotoBean.RowsBean bean = new HandPhotoBean.RowsBean();
                    bean.xingming = data.list.get(i).xingming;
                    bean.address = data.list.get(i).address;
                    bean.createtime = data.list.get(i).createtime;
                    bean.decription = data.list.get(i).decription;
                    bean.photoArrays = data.list.get(i).photoArrays;
                    bean.id=data.list.get(i).id;
                    double lttd = Double.parseDouble(data.list.get(i).lttd);
                    double lgtd = Double.parseDouble(data.list.get(i).lgtd);
                    LatLng latLng = new LatLng(lttd, lgtd);
                    Marker marker = myMap.addMarker(new MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_zan)).title(StringUtil.setNulltostr(data.list.get(i).decription)).snippet("zan"));
                    marker.setObject(bean);
                }
            }
        }
    }

    @Override
    public void getRiverData(RiverJson data) {
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("1")) {
            // Each point pair arrives as [longitude, latitude] in string form, so index 1 becomes
            // the latitude and index 0 the longitude of the LatLng.
            for (int i = 0; i < data.point.size(); i++) {
                List<LatLng> latLngs = new ArrayList<>();
                for (int j = 0; j < data.point.get(i).size(); j++) {
                    latLngs.add(new LatLng(Double.valueOf(data.point.get(i).get(j).get(1)), Double.valueOf(data.point.get(i).get(j).get(0))));
                }
                //划线
                drawRiverLine(latLngs);
            }
            // The start and end icons come from the reach's startx/starty and endx/endy fields.
            // They are only added when the first line has at least one point.
            if (data.point.size() > 0) {
                if (data.point.get(0).size() > 0) {
                    myMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(data.hdBean.starty),
                            Double.valueOf(data.hdBean.startx))).icon(BitmapDescriptorFactory.fromResource(
                            R.drawable.icon_rv_start)).anchor(0.5f, 1f));
                    myMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(data.hdBean.endy),
                            Double.valueOf(data.hdBean.endx))).icon(BitmapDescriptorFactory.fromResource(
                            R.drawable.icon_rv_end)).anchor(0.5f, 1f));

                }
                //标签
                LatLng rivreLable = new LatLng(Double.valueOf(data.point.get(data.point.size() / 2).get((data.point.get(data.point.size() / 2).size() / 2)).get(1))
                        , Double.valueOf(data.point.get(data.point.size() / 2).get((data.point.get(data.point.size() / 2).size() / 2)).get(0)));
                myMap.addMarker(new MarkerOptions().position(rivreLable).icon(BitmapDescriptorFactory.fromView(
                        getMyView(StringUtil.setNulltonullstr(data.hdBean.rvnm) + StringUtil.setNulltonullstr(data.hdBean.hdmc))
                )));

            }

        }

    }

    /**
     * Inflates a small view holding the label text, which fromView renders into a marker icon.
     */
    protected View getMyView(String label) {

        View view = getLayoutInflater().inflate(R.layout.popwindow_mark_riverlable, null);
        TextView tvLabel = (TextView) view.findViewById(R.id.name);
        tvLabel.setText(label);
        return view;

    }

    @Override
    public void getRiverValid(RiverValid data) {
        dismissProgress();
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("1")) {
            // Only the img "0" reply, with a non-empty info message, shows anything. Other
            // successful replies just hide the progress dialog.
            if (TextUtils.equals("0", StringUtil.setNulltonullstr(data.param.img))) {
                //无头像数据
                if (!TextUtils.isEmpty(data.param.info)) {
                    DialogUtil.showNoticeDialog(context, "", data.param.info, null);
                }
            }

        }
    }

    @Override
    public void getTrackValid(TrackValid data) {
        dismissProgress();
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (data.status.equals("0")) {
            DialogUtil.showNoticeDialog(context, "出错了", data.message, null);
        } else if (data.status.equals("-2")) {
            DialogUtil.TaskDialog(this, "确认", "无法保存本次任务\n巡河里程太短",
                    "丢弃", "继续", new ITipDialogListener() {
                        @Override
                        public void confirm(View v) {
                            showProgress();
                            getPresenter().deleteTask(Const.taskId, "delete");
                        }

                        @Override
                        public void cancle(View v) {
                        }
                    });
        } else if (data.status.equals("1")) {
            // Snapshot of the session values that fill in the daily record draft.
            dailyWeather = tvWeather.getText().toString();
            dailyTime = Const.inspTotalSecs + "";
            dailyLength = Const.inspTotalMeters + "";
            dailytvHlmc = tvHlmc.getText().toString();
            dailyHdmc = StringUtil.setNulltonullstr(hdmcStr);
            dailyId = StringUtil.setNulltonullstr(Const.taskId);
            // Event names for this task are kept in preferences under the task id as a
            // comma-separated string.
            String name = (String) SPUtil.get(context, dailyId, "");
            dailyEvent = name.split(",");
            // The emptiness check matters because splitting an empty string still gives one empty
            // element. For example, "a,b" gives 共发现2个问题 followed by two lines.
            if (TextUtils.isEmpty(name)) {
                strDailyEvent = "没有发现任何问题";
            } else {
                strDailyEvent = "共发现" + dailyEvent.length + "个问题，包含：\n";
                for (int i = 0; i < dailyEvent.length; i++) {
                    strDailyEvent += dailyEvent[i] + "\n";
                }
            }
            final Intent intent = new Intent(context, DaiylRecordEditActivity.class);
            intent.putExtra("autorecord", "1");
            // The title joins the river name, reach name and today's month and day.
            intent.putExtra("title", dailytvHlmc + dailyHdmc + new SimpleDateFormat("MM月dd日").format(new Date()) + "巡河");

            intent.putExtra("content", "今天天气" + dailyWeather + "，巡查了" + dailytvHlmc + dailyHdmc + "，巡查里程" + tvZjl.getText() +
                     "，历时" + TimeUtil.transformStr(Long.valueOf(dailyTime)) + "，" + strDailyEvent);
            intent.putExtra("taskId", Const.taskId);
            intent.putExtra("hdbm",hdbm);
            intent.putExtra("dailyTime", dailyTime);
            intent.putExtra("dailyLength", dailyLength);
            // A daily record needs at least one track point, whose coordinates become the end
            // position. With no points, the discard dialog below is shown instead.
            if (Const.inspTrackList.size() > 0) {
                LatLng latLng = Const.inspTrackList.get(Const.inspTrackList.size() - 1);
                intent.putExtra("lttd", latLng.latitude + "");
                intent.putExtra("lgtd", latLng.longitude + "");
                intent.putExtra("endTime", df.format(new Date()));
                // When the server reports standard "1", the record screen opens directly with
                // stand "1".
                if (TextUtils.equals("1", data.standard)) {
                    intent.putExtra("stand", "1");
                    startActivity(intent);
                } else {

                    // Otherwise the user is warned the track deviates. The first button keeps
                    // inspecting, and the second opens the record with stand "2".
                    DialogUtil.TaskDialog(this, "确认", "当前巡河轨迹与实际偏差较大是否继续巡河",
                            "继续巡河", "结束巡河", new ITipDialogListener() {
                                @Override
                                public void confirm(View v) {
                                }

                                @Override
                                public void cancle(View v) {
                                    intent.putExtra("stand", "2");
                                    intent.putExtra("taskId", Const.taskId);
                                    startActivity(intent);

                                }
                            });


                }
            } else {
                DialogUtil.TaskDialog(this, "确认", "无法保存本次任务\n巡河里程太短",
                        "丢弃", "继续", new ITipDialogListener() {
                            @Override
                            public void confirm(View v) {
                            showProgress();
                            getPresenter().deleteTask(Const.taskId, "delete");
                            }

                         @Override
                         public void cancle(View v) {
                         }
                     });
            }
        }

    }

    @Override
    public void getDisVerAndHeadUrl(final FaceReqBean data) {
        dismissProgress();
        // The start flag is cleared for every reply, so the start button can be used again after a
        // refusal.
        isStartingTask=false;
        if (data.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        }else if (data.status.equals("0")) {
            Const.IsRecordTrack = false;
            DialogUtil.showNoticeDialog(context, "", data.message + "\n请稍后再试", null);
            linOperate.setVisibility(View.GONE);

        } else if (data.status.equals("-2")) {
            // Status "-2" is a failed distance check. When sfkqxh is "0", the xhts message is only
            // shown and no start follows; otherwise the user may start anyway, with standard "2".
            if(TextUtils.equals(data.faceParam.sfkqxh,"0")){
                DialogUtil.showNoticeDialog(RiverwayInspectionActivity.this,"",data.faceParam.xhts,null);
            }else{
                DialogUtil.TaskDialog(this, "确认", data.faceParam.xhts,
                        "继续开始", "放弃巡河", new ITipDialogListener() {
                            @Override
                            public void confirm(View v) {
                                standard = "2";
                                isNeedFaceDetc(data.faceParam.sfyzrl,data.headUrl,data.faceParam.rlts,data.faceParam.xsd+"");
                            }

                            @Override
                            public void cancle(View v) {
                            }
                        });
            }

        } else {
            // Any status other than "-1", "0" or "-2" counts as passing, with standard "1".
            standard = "1";
            isNeedFaceDetc(data.faceParam.sfyzrl,data.headUrl,data.faceParam.rlts,data.faceParam.xsd+"");
        }

    }

    /**
     * A needTag of "1" starts face verification, optionally after showing detcTip. Any other value
     * sends startTask straight away with the stored start coordinates.
     */
    private void isNeedFaceDetc(String needTag,final String headUrl,String detcTip,String confidence) {
        if(TextUtils.equals(needTag,"1")){
            faceConfidence=confidence;
            if (!TextUtils.isEmpty(detcTip)) {
                DialogUtil.startFaceDetectDialog(RiverwayInspectionActivity.this, "",detcTip, "刷脸验证", "取消", new ITipDialogListener() {
                    @Override
                    public void confirm(View v) {
                        startVertifyOrUploadHead(headUrl);
                    }

                    @Override
                    public void cancle(View v) {
                    }
                });
            } else {//没有提示直接验证
                startVertifyOrUploadHead(headUrl);
            }
        }else{
            showProgress();
            isStartingTask = true;
            String starttime = df.format(new Date());
            getPresenter().startTask(standard, rvcode, hdbm, tvWeather.getText().toString(), starttime, "",
                    startLg + "", startLt + "", "START");
        }
    }


    private void startVertifyOrUploadHead(String headUrl) {
        // With no head image on the server, the user is sent to upload one. Otherwise the image is
        // downloaded and checked for a face.
        if(TextUtils.isEmpty(headUrl)){
            showToast(R.string.tip_upload_head_photo);
            Intent intent = new Intent(context, UserHeaderActivity.class);
            intent.putExtra("userUrl","http://www.error.com");
            startActivity(intent);
        }else{

            download(headUrl);
        }


    }

    private void setBackService() {
        // With no task, all Const session state is reset and the location service stopped before
        // leaving.
        if (TextUtils.isEmpty(Const.taskId)) {//非巡河页面直接退出
            stopService();
            Const.inspTotalMeters = 0;
            Const.inspTotalSecs = 0;
            Const.inspStartTime = "";
            Const.inspTrackList.clear();
            Const.taskStatus = "";
            Const.inspTrackStateList.clear();
            Const.toBackgroundDate = null;
            Const.IsRecordTrack = false;
            finish();
        } else if (Const.taskStatus.equals(Const.INSPECT_RIVER_PAUSE)) {//开始巡河暂停状态-退出
            finish();
        } else if (Const.taskStatus.equals(Const.INSPECT_RIVER_DOING)) {//开始巡河
            // While running, the first button keeps recording in the background and stamps the
            // time so setTimeAndDistance can add the gap later. The second button goes through the
            // same track check as the end button.
            DialogUtil.TaskDialog(this, "确认", "您要结束巡河任务吗？\n",
                    "后台运行", "结束", new ITipDialogListener() {
                        @Override
                        public void confirm(View v) {
                            Const.IsRecordTrack = true;
                            Const.toBackgroundDate=new Date();
                            finish();
                        }

                        @Override
                        public void cancle(View v) {
                            //结束任务
                            getPresenter().getTrackValid(Const.taskId, Const.inspTotalMeters + "", "TrackValid");
                        }
                    });
        }

    }
    //------------------------------------------------------------------

    public void onEventMainThread(InspectionLocation inspectionLocation) {
        // Code "0" from the location service ends the task locally. Any other code carries a fix
        // to record and display.
        if (TextUtils.equals("0", inspectionLocation.code)) {
            endTask();
        } else {
            AMapLocation amapLocation = inspectionLocation.aMapLocation;
            // Fixes that arrive while not recording are discarded, so they cannot be replayed into
            // the track after resuming.
            if (!Const.IsRecordTrack) {
                if (pathSaveData != null && pathSaveData.mAmaps != null) {
                    pathSaveData.mAmaps.clear();
                }
            }
            // startLoc is false while drawLine rebuilds the track after onResume, so no point is
            // appended halfway through a redraw.
            if (startLoc) {
                if (Const.IsRecordTrack && !Const.isPausing) {
                    // Only fixes that the service flags with isWellPoint are recorded. All fixes
                    // still update the position and address below.
                    if (inspectionLocation.isWellPoint) {
                        if (pathSmoothTool == null) {
                            pathSmoothTool = new PathSmoothTool();
                        }
                        if (pathSaveData == null) {
                            pathSaveData = new PathSaveData();
                            pathSaveData.mAmaps = new ArrayList<>();
                        }
                        pathSaveData.mAmaps.add(amapLocation);
                        if (pathSaveData.mAmaps.size() >= 1) {
                            // setList returns a separate, de-duplicated copy, so clearing the
                            // buffer below cannot empty the list the runnables read.
                            final List<AMapLocation> mAmaps = setList(pathSaveData.mAmaps);
                            for (int i = 0; i < mAmaps.size(); i++) {
                                final int finalI = i;
                                // Points are replayed 100 ms apart. With three points, they run at
                                // 0, 100 and 200 ms, and each re-checks the flags, so a pause
                                // during that window stops the rest.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!Const.isPausing && Const.IsRecordTrack) {
                                            point = new LatLng(mAmaps.get(finalI).getLatitude(), mAmaps.get(finalI).getLongitude());
                                            updateTrackPointList(point, mAmaps.get(finalI).getBearing());
                                            updateTrackLength();
                                            uploadEvent(mAmaps.get(finalI).getLongitude() + "", mAmaps.get(finalI).getLatitude() + "");
                                        }
                                    }
                                }, i * 100);

                            }
                            pathSaveData.mAmaps.clear();
                        }
                    }
                }
            }
            // Runs even when not recording, so the address, GPS icon and first camera move follow
            // every fix.
            initLocatInfo(amapLocation);
            if (tvAddress != null)
                tvAddress.setText(strAddress);
            setGpsIcon(amapLocation.getGpsAccuracyStatus());
            setFirstShow(amapLocation);
        }
    }

    /**
     * Returns a copy with consecutive identical coordinates removed, scanning from the end. The
     * first entry is also dropped when it equals the last recorded track point. For example, with
     * the last track point A, [A, A, B] becomes [A, B] and then [B].
     */
    List<AMapLocation> setList(List<AMapLocation> list) {
        List<AMapLocation> listResult = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
            listResult.add(list.get(i));
        for (int k = listResult.size() - 1; k > 0; k--) {
            AMapLocation test = listResult.get(k);
            if (test.getLatitude() == listResult.get(k - 1).getLatitude() &&
                    test.getLongitude() == listResult.get(k - 1).getLongitude()) {
                listResult.remove(k);
            }
        }
        //首个点与已记录轨迹的最后一个点相同则去掉
        if (listResult.size() > 0)
            if (Const.inspTrackList != null && Const.inspTrackList.size() == 0) {
            } else if (Const.inspTrackList != null && Const.inspTrackList.size() > 0) {
                if (Const.inspTrackList.get(Const.inspTrackList.size() - 1).latitude == list.get(0).getLatitude()
                        && Const.inspTrackList.get(Const.inspTrackList.size() - 1).longitude == list.get(0).getLongitude()) {
                    listResult.remove(0);
                }
            }
        return listResult;
    }

    /**
     * Each track point is uploaded on its own new thread, so the network call stays off the main
     * thread. The user id is read again on each call.
     */
    private void uploadEvent(final String longt, final String latt) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
                com.cylario.ytxhy.network.ApiService.putLocatePont(userid,Const.taskId, longt + "", latt + "",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), StringUtil.setNulltonullstr(Const.rvReachCode),StringUtil.setNulltonullstr(Const.rvCode),Const.deviceId,Const.userBean.telphone,false);
            }
        }.start();
    }

    /**
     * Ends the task locally when the location service reports code "0". The end marker is placed
     * from the last track point before that list is cleared.
     */
    private void endTask() {
        if (mediaPlayerStop != null) {
            mediaPlayerStop.start();
        }
        stopService();
        // From here on onResume no longer clears and redraws the map, so the finished track and
        // end marker stay visible.
        stopTask = true;
        SPUtil.putAndApply(context, userName + "KillTime", "");
        SPUtil.putAndApply(context, userName + "KillLength", "");
        stopService();
        Const.rvReachCode = "";
        Const.rvCode = "";
        Const.inspTrackStateList.clear();
        Const.inspStartTime = "";
        Const.inspTotalSecs = 0;
        Const.inspTotalMeters = 0;
        Const.IsRecordTrack = false;
        Const.taskStatus = "";
        Const.toBackgroundDate = null;
        Const.inspLastPoint = null;
        strAddress = "";
        lastpoint = null;
        Const.taskId = "";
        showToast("巡河已结束");
        ivEventReport.setVisibility(View.INVISIBLE);
        ivPhotoReport.setVisibility(View.INVISIBLE);
        linOperate.setVisibility(View.INVISIBLE);
        linInspInfo.setVisibility(View.VISIBLE);
        tvStart.setVisibility(View.INVISIBLE);
        if (Const.inspTrackList.size() > 0) {
            LatLng latLng = Const.inspTrackList.get(Const.inspTrackList.size() - 1);
             myOriginEndMarker = myMap.addMarker(new MarkerOptions().position(latLng)
                     .icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
            myOriginEndMarker.setInfoWindowEnable(false);
        }
        Const.inspTrackList.clear();

    }

    private void initLocatInfo(AMapLocation amapLocation) {
        point = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        // The address is the city, district, street and number joined with no separators. A part
        // the SDK leaves out is simply missing.
        strAddress = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum();
    }

    private void setFirstShow(AMapLocation amapLocation) {
        // Runs once per screen instance and centres the map on the first fix.
        if (firstshow) {
            point = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            if (!TextUtils.isEmpty(strAddress)) {
                tvAddress.setText(strAddress);
            }
            //更新天气
            if (TextUtils.isEmpty(Const.weather)) {
                WeatherSearchQuery mquery = new WeatherSearchQuery(amapLocation.getCity(), WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
                WeatherSearch mweathersearch = new WeatherSearch(this);
                mweathersearch.setOnWeatherSearchListener(this);
                mweathersearch.setQuery(mquery);
                mweathersearch.searchWeatherAsyn(); //异步搜索
            } else {
                tvWeather.setText(Const.weather);
            }
            myMap.moveCamera(CameraUpdateFactory.newLatLng(point));
            firstshow = false;
        }
    }

    private void updateTrackPointList(LatLng point, float bearing) {

        //计算
        if (lastpoint != null) {
            // Straight-line distance in meters from the previous accepted point.
            distance = AMapUtils.calculateLineDistance(lastpoint, point);
        } else {
            // The start marker is only added for the very first point of a task, not after each
            // pause.
            if (Const.inspTrackList.size() == 0) {//第一次定位
                if (myOriginStartMarker == null) {
                    myOriginStartMarker = myMap.addMarker(new MarkerOptions().position(point)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
                    myOriginStartMarker.setInfoWindowEnable(false);
                }
            }
            distance = 0;
        }
        // The point becomes the reference for the next step even when it is rejected below. Const
        // keeps a copy, with its bearing, for other readers.
        lastpoint = point;
        Const.inspLastPoint = lastpoint;
        Const.inspLastBear = bearing;
        // A step of more than 500 m is treated as location drift and the point is not stored. For
        // example, a 620 m jump is dropped, and the next fix is measured from it.
        if (distance > 500) {//定位漂移
            distance = 0;
        } else {
            // Both lists grow together. pathSmoothDeal reads the state list by the same index, so
            // they must stay the same length.
            Const.inspTrackList.add(lastpoint);
            Const.inspTrackStateList.add("");
        }

    }

    /**
     * Cuts the stored track into segments at each marked point and at the final point. Each
     * segment is de-duplicated, smoothed and drawn as its own textured line. The smoothed segment
     * lengths are summed to replace Const.inspTotalMeters, so the displayed distance is always
     * recomputed from the smoothed path.
     */
    private void pathSmoothDeal(boolean onresume) {
        if (Const.inspTrackList.size() > 0) {
            if(pathSmoothTool==null){
                pathSmoothTool = new PathSmoothTool();
            }
            List<List<LatLng>> inspTrackAllList = new ArrayList<>();
            List<LatLng> latlngs;
            LogUtil.printE("巡河过程中保存的点", Const.inspTrackList.size() + "%%%%%%%%%%%%%");
            for (int i = 0; i < Const.inspTrackList.size(); i++) {
                String state = Const.inspTrackStateList.get(i);
                // A segment closes at a pause marker or at the last point. Its start index is the
                // number of points already placed in earlier segments, as given by getIndex.
                if (!TextUtils.isEmpty(state) || i == Const.inspTrackList.size() - 1) {
                    // subList is a live view of the shared list. removeRepetData copies it before
                    // any later change to the list.
                    inspTrackAllList.add(Const.inspTrackList.subList(getIndex(inspTrackAllList), i + 1));
                }
            }
            LogUtil.printE("巡河过程中保存的点分段数", inspTrackAllList.size() + "*********");
            float dis = 0;
            for (int i = 0; i < inspTrackAllList.size(); i++) {
                latlngs = new ArrayList<>(pathSmoothTool.pathOptimize(removeRepetData(inspTrackAllList.get(i))));
                LogUtil.printE("巡河过程中保存的点优化后", latlngs.size() + "%%%%%%%%%%%%%");
                //画线
                myPolyoptions = new PolylineOptions();//路线图层
                myPolyoptions.width(30f);//路线宽度
                myPolyoptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
                myPolyoptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.grasp_trace_line));//线的纹理
                myPolyoptions.addAll(latlngs);
                mpolyline = myMap.addPolyline(myPolyoptions);
                mpolylineList.add(mpolyline);
                dis += Const.getTrackLength(latlngs);
            }
            // Overwrites the running total with the new sum rather than adding to it.
            Const.inspTotalMeters = dis;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String las = decimalFormat.format(Const.inspTotalMeters);
                LogUtil.printE("巡河里程", las);
                if (tvZjl != null)
                    tvZjl.setText(las + "米");
                // The old lines are removed only after the new ones are drawn, so the track never
                // disappears between passes.
                clearBeforeTrack();
            // After a map clear in onResume, the start marker is redrawn at the first stored
            // point.
            if (onresume) {
                myOriginStartMarker = myMap.addMarker(new MarkerOptions().position(Const.inspTrackList.get(0))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
                myOriginStartMarker.setInfoWindowEnable(false);
            }

        }

    }

    /**
     * Keeps a point only when it differs from the last kept point. For example, [A, A, B, A]
     * becomes [A, B, A].
     */
    private List<LatLng> removeRepetData(List<LatLng> latLngs) {
        List<LatLng> ls = new ArrayList<>();
        for (int i = 0; i < latLngs.size(); i++) {
            if (i == 0) {
                ls.add(latLngs.get(i));
            } else {
                if (ls.get(ls.size() -1).latitude == latLngs.get(i).latitude
                        && ls.get(ls.size() - 1).longitude == latLngs.get(i).longitude) {

                } else {
                    ls.add(latLngs.get(i));
                }
            }

        }
        return ls;
    }

    /**
     * Removes the lines from the previous pass, then keeps this pass's lines as the ones to remove
     * next time.
     */
    private void clearBeforeTrack() {

        if (mpolylineZzhList != null) {
            for (int i = 0; i < mpolylineZzhList.size(); i++) {
                mpolylineZzhList.get(i).remove();
            }
            mpolylineZzhList.clear();
        }
        if (mpolylineList != null) {
            for (int i = 0; i < mpolylineList.size(); i++) {
                mpolylineZzhList.add(mpolylineList.get(i));
            }
            mpolylineList.clear();
        }
    }

    /**
     * Sums the sizes of the segments built so far, giving the start index of the next one. For
     * example, segments of 4 and 6 points give 10.
     */
    private int getIndex(List<List<LatLng>> inspTrackAllList) {
        int i = 0;
        if (inspTrackAllList.size() > 0) {
            for (int j = 0; j < inspTrackAllList.size(); j++) {
                i += inspTrackAllList.get(j).size();
            }
        }
        return i;
    }

    /**
     * Builds one polyline point by point. When lastpoint is null it starts fresh options holding
     * only current, so no line appears until a second point is added.
     */
    private void initPolyline(LatLng current) {
        if (lastpoint == null) {
            mpolyline = null;
            myPolyoptions = new PolylineOptions();//路线图层
            myPolyoptions.width(30f);//路线宽度
            myPolyoptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
            myPolyoptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.grasp_trace_line));//线的纹理
            myPolyoptions.add(current);
            if (myPolyoptions.getPoints().size() > 1) {
                if (mpolyline != null) {
                    mpolyline.setPoints(myPolyoptions.getPoints());
                } else {
                    mpolyline = myMap.addPolyline(myPolyoptions);
                }
            }
        } else {
            myPolyoptions.add(current);
            if (myPolyoptions.getPoints().size() > 1) {
                if (mpolyline != null) {
                    mpolyline.setPoints(myPolyoptions.getPoints());

                } else {
                    mpolyline = myMap.addPolyline(myPolyoptions);
                }
            }
        }
    }

    private void updateTrackLength() {
    }

    /**
     * Status values 0, 1 and -1 each pick a signal icon. Any other value leaves the icon
     * unchanged.
     */
    private void setGpsIcon(int gpsAccuracyStatus) {
        if (ivGps != null) {
            if (gpsAccuracyStatus == 0)
                ivGps.setImageResource(R.drawable.gps_two);
            else if (gpsAccuracyStatus == 1)
                ivGps.setImageResource(R.drawable.gps_three);
            else if (gpsAccuracyStatus == -1)
                ivGps.setImageResource(R.drawable.gps_one);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Every marker shares one layout. The second text is chosen by snippet: details for photo
        // markers, in-progress for "event2" and unhandled for "event".
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_mark_event_doing, null);
        TextView name = view.findViewById(R.id.name);
        TextView clz = view.findViewById(R.id.clz);
        name.setText(marker.getTitle());
        if (marker.getSnippet().equals("zan")) {
            clz.setText("详情");
        }
        if (marker.getSnippet().equals("event2")) {
            clz.setText("处理中");
        }
        if (marker.getSnippet().equals("event")) {
            clz.setText("未处理");
        }
        if (marker != null) {
            render(marker, view);
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {
    }

    @Override
    public void onDoubleTap(float x, float y) {

    }

    @Override
    public void onSingleTap(float x, float y) {

    }

    /**
     * A fling or scroll switches to a location mode that follows without re-centring, so the
     * user's pan is kept. The address label turns into a button that calls autoMoveMap to return.
     */
    @Override
    public void onFling(float velocityX, float velocityY) {
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        myMap.setMyLocationStyle(myLocationStyle);
        tvAddress.setText("点击跟随轨迹移动");
        tvAddress.setVisibility(View.VISIBLE);
        tvAddress.setClickable(true);
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
        myMap.setMyLocationStyle(myLocationStyle);
        tvAddress.setText("点击跟随轨迹移动");
        tvAddress.setVisibility(View.VISIBLE);
        tvAddress.setClickable(true);
    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onUp(float x, float y) {

    }

    @Override
    public void onMapStable() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only "event" and "zan" markers open an info window. Returning true consumes every marker
        // click, so the map's default click handling does not run.
        if ("event".equals(marker.getSnippet()) || "zan".equals(marker.getSnippet())) {
            cusMarker = marker;
            lastClickTime = System.currentTimeMillis();
            marker.showInfoWindow();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirm-or-exit logic as the back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackService();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    @Override
    public void onResume() {
        // The screen is kept awake while this activity is in front, and onPause clears the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On each return the map is cleared and rebuilt: the stored track at once, events when
        // online, and the reach geometry after one second.
        if (!stopTask) {
            myMap.clear();
            drawLine();
            // A null task id becomes an empty string before it is sent with the event request.
            if (TextUtils.isEmpty(Const.taskId)) {
                Const.taskId = "";
            }
            if (NetStateUtil.hasNetWorkConnection(context)) {
                isGettingEve = true;
                getPresenter().getEvent(Const.taskId, hdbm, "ProcessingEvent");
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().getRiverData(rvcode, hdbm, "RiverJson");
                }
            }, 1000);

        }
        // The "recognize" flag is read once and then cleared, so a passed face check starts
        // exactly one task with the stored start coordinates and standard.
        Boolean canStart = (Boolean) SPUtil.get(getApplicationContext(),"recognize",false);
        if (canStart){
            SPUtil.putAndApply(MyApplication.get(),"recognize",false);
            showToast("正在开启任务...");
            String starttime = df.format(new Date());
            isStartingTask = true;
            getPresenter().startTask(standard, rvcode, hdbm, tvWeather.getText().toString(), starttime, "",
                    startLg + "", startLt + "", "START");
        }

        super.onResume();
        mapView.onResume();

    }

    private void drawLine() {
        // Recording is gated off while the track is rebuilt from Const and switched back on
        // afterwards. This happens whether or not there are stored points.
        startLoc = false;
        if (Const.inspTrackList.size() > 0) {
            pathSmoothDeal(true);
            // Only a running task restores lastpoint, so the next fix continues from the last
            // stored point.
            if (TextUtils.equals(Const.INSPECT_RIVER_DOING, Const.taskStatus)) {
                lastpoint = Const.inspTrackList.get(Const.inspTrackList.size() - 1);
                Const.inspLastPoint = lastpoint;
            }
            startLoc = true;
        } else {
            startLoc = true;
        }
    }

    /**
     * Draws one reach line, 20 px wide, in the chart colour.
     */
    private void drawRiverLine(List<LatLng> latLngs) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(20f);//路线宽度
        polylineOptions.color(getResources().getColor(R.color.chart));
        polylineOptions.addAll(latLngs);
        myMap.addPolyline(polylineOptions);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 生命周期管理, 记得设置
         mapView.onPause();
    }

    @Override
    protected void onDestroy() {

        // The timer is cancelled before queued messages are removed, so no tick can arrive after
        // the removal.
        if (myTtask != null) {
            myTtask.cancel();
            myTtask = null;
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
            myTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < mediaList.size(); i++) {
            // Each player is stopped, reset and then released, after which the fields are nulled
            // so no callback can start a released player.
            if (mediaList.get(i) != null) {
                mediaList.get(i).stop();
                mediaList.get(i).reset();
                mediaList.get(i).release();
            }

        }
        mediaPlayerStart = null;
        mediaPlayerPause = null;
        mediaPlayerContinue = null;
        mediaPlayerStop = null;
        // The map view must be destroyed before the views are unbound.
        mapView.onDestroy();// 此方法必须重写
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Clears the photograph folder, loads the image with Glide and saves it under a timestamped
     * name as a JPEG at quality 20. The main-thread handler is then told whether this worked.
     */
    private void download(final String url) {
        showProgress();
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM" + FileUtils.PATH_PHOTOGRAPH);
        FileUtils.DeleteFile(file);
        Glide.with(context)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        String imageName = System.currentTimeMillis() + ".png";
                        File dcimFile = FileUtils.getDCIMFile(FileUtils.PATH_PHOTOGRAPH, imageName);
                        FileOutputStream ostream = null;
                        try {
                            ostream = new FileOutputStream(dcimFile);
                            Bitmap bitmap = BitmapUtil.drawableToBitmap(resource);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, ostream);
                            ostream.close();
                            urlpath = dcimFile.getPath();
                            LogUtil.printE("dowload", "图片下载至:" + dcimFile);
                            // headURL is only updated after the file has been written, so
                            // reUploadHeadImg shows the last image that was actually downloaded.
                            headURL=url;
                            Message msg = new Message();
                            msg.what = MSG_DOWN_DONE;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = MSG_DOWN_ERROR;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        handler.sendEmptyMessage(MSG_DOWN_ERROR);
                    }
                });
    }

    /**
     * Face detection runs on a new thread because the engines work on the full image. The only
     * output is a handler message, with the cropped face as obj when a feature was found.
     */
    void detectSrc(final String myImgPath) {


        Thread thread = new Thread(new Runnable() {
            public void run() {
                AFD_FSDKEngine engine = new AFD_FSDKEngine();
                AFD_FSDKError err = engine.AFD_FSDK_InitialFaceEngine(FaceDB.appid, FaceDB.fd_key, AFD_FSDKEngine.AFD_OPF_0_HIGHER_EXT, 16, 5);
                // If the detection engine cannot start, an error message is posted and nothing
                // else runs.
                if (err.getCode() != err.MOK) {
                    Message reg = Message.obtain();
                    reg.what = MSG_EVENT_FD_ERROR;
                    reg.arg2 = err.getCode();
                    handler.sendMessage(reg);
                    return;
                }
                AFD_FSDKVersion version = new AFD_FSDKVersion();
                engine.AFD_FSDK_GetVersion(version);

                Bitmap mBitmap = FaceDB.decodeImage(myImgPath);
                // The bitmap is converted to NV21 bytes, the format that both the detection and
                // recognition calls are told to expect.
                byte[] data = FaceDB.ConvertBitmapNV21(mBitmap);
                List<AFD_FSDKFace> result = new ArrayList<>();
                err = engine.AFD_FSDK_StillImageFaceDetection(data, mBitmap.getWidth(), mBitmap.getHeight(), AFD_FSDKEngine.CP_PAF_NV21, result);
                LogUtil.printE("arcsoft", "AFD_FSDK_StillImageFaceDetection =" + err.getCode() + "," + "faceNum=" + result.size());

                // More than one face is refused, so the feature always comes from a single, clear
                // face.
                if (result.size() > 1) {
                    Message reg = Message.obtain();
                    reg.what = MSG_EVENT_FD_NUMS;
                    handler.sendMessage(reg);
                    engine.AFD_FSDK_UninitialFaceEngine();
                } else {
                    if (!result.isEmpty()) {
                        AFR_FSDKEngine engine1 = new AFR_FSDKEngine();
                        AFR_FSDKError error1 = engine1.AFR_FSDK_InitialEngine(FaceDB.appid, FaceDB.fr_key);
                        LogUtil.printE("com.arcsoft", "AFR_FSDK_InitialEngine = " + error1.getCode());
                        // A recognition engine error is reported, but feature extraction is still
                        // attempted afterwards.
                        if (error1.getCode() != error1.MOK) {
                            Message reg = Message.obtain();
                            reg.what = MSG_EVENT_FR_ERROR;
                            reg.arg2 = error1.getCode();
                            handler.sendMessage(reg);
                        }
                        AFR_FSDKVersion version1 = new AFR_FSDKVersion();
                        error1 = engine1.AFR_FSDK_GetVersion(version1);
                        LogUtil.printE("com.arcsoft", "FR=" + version.toString() + "," + error1.getCode());
                        AFR_FSDKFace result1 = new AFR_FSDKFace();
                        error1 = engine1.AFR_FSDK_ExtractFRFeature(data, mBitmap.getWidth(), mBitmap.getHeight(), AFR_FSDKEngine.CP_PAF_NV21, new Rect(result.get(0).getRect()), result.get(0).getDegree(), result1);
                        LogUtil.printE("com.arcsoft", "Face=" + result1.getFeatureData()[0] + "," + result1.getFeatureData()[1] + "," + result1.getFeatureData()[2] + "," + error1.getCode());
                        if (error1.getCode() == error1.MOK) {
                            // A copy of the feature is kept in srcList, replacing any earlier one.
                            AFR_FSDKFace mAFR_FSDKFace = result1.clone();
                            srcList.clear();
                            srcList.add(mAFR_FSDKFace);
                            int width = result.get(0).getRect().width();
                            int height = result.get(0).getRect().height();
                            // Copies the detected face rectangle into a new bitmap of the same
                            // size, which is sent as the message object.
                            Bitmap face_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                            Canvas face_canvas = new Canvas(face_bitmap);
                            face_canvas.drawBitmap(mBitmap, result.get(0).getRect(), new Rect(0, 0, width, height), null);
                            Message reg = Message.obtain();
                            reg.what = MSG_EVENT_REG;
                            reg.obj = face_bitmap;
                            handler.sendMessage(reg);
                        } else {

                            Message reg = Message.obtain();
                            reg.what = MSG_EVENT_NO_FEATURE;
                            handler.sendMessage(reg);
                        }

                        // Both engines are uninitialized on every path through this branch.
                        error1 = engine1.AFR_FSDK_UninitialEngine();
                        LogUtil.printE("com.arcsoft", "AFR_FSDK_UninitialEngine : " + error1.getCode());
                    } else {
                        Message reg = Message.obtain();
                        reg.what = MSG_EVENT_NO_FACE;
                        handler.sendMessage(reg);
                    }
                    err = engine.AFD_FSDK_UninitialFaceEngine();
                    LogUtil.printE("arcsoft", "AFD_FSDK_UninitialFaceEngine =" + err.getCode());
                }

            }
        });
        thread.start();
    }

    @Override
    public void onAccreditFailure(int requestCode) {
        // Without camera permission, verification stops at this toast and no task is started.
        showToast("请打开应用使用相机的权限");
    }

    @Override
    public void onAccreditSucceed(int requestCode) {

        // Opens the face comparison screen with the saved image path, the server's confidence
        // value and the head-image URL.
        dismissProgress();
        Bundle b = new Bundle();
        b.putString("path", urlpath);
        b.putString("confidence", faceConfidence);
        b.putString("headUrl",headURL);
        openActivity(DetecterActivity.class, b);
    }


}
