/*
 * Runs the AMap location client in high-accuracy, GPS-first mode with one fix every 2000 ms. Each
 * successful fix is marked as a well point or not by LocationFilterManger and posted as an
 * InspectionLocation on EventBus. While isAutoLocation is set, each fix also posts a
 * locatePointBean. The service is paired with LocationHelperService so that each restarts the
 * other, and a thread polls every 2000 ms while neither static flag is set. It also returns
 * START_STICKY, plays a looping raw sound, and raises a foreground notification once track
 * recording is on. Callers use the static methods startOutLocation, stopOutLocation and
 * stopService, which work through the flags isHandClose and isAutoLocation.
 */
package com.cylario.ytxhy.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.Location;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.bean.locatePointBean;
import com.cylario.ytxhy.home.activity.ScreenOffActivity;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.util.Utils;
import com.cylario.ytxhy.widget.LocationFilterManger;
import com.cylario.ytxhy.works.vo.InspectionLocation;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * The name checked by the watchdog; it names the peer LocationHelperService.
     */
    private String myProcessName = "com.cylario.ytxhy.service.LocationHelperService";
    /**
     * The shared stop flag. While it is true, both polling loops end and the handlers and
     * onTrimMemory skip restarts. initData and LocationHelperService.keepService1 set it back to
     * false.
     */
    public static volatile boolean isHandClose = false;
    /**
     * Set by startOutLocation. While it is true, each fix also posts a locatePointBean. The loop
     * in initData ends when it sees the flag, and it is not restarted until initData runs again.
     */
    public static volatile boolean isAutoLocation = false;
    public AMapLocationClientOption myLocationOption = new AMapLocationClientOption();
    public AMapLocationClient myLocationClient = null;
    public AMapLocationListener myLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 means the fix succeeded; any other code falls through to the
                // empty-bean branch below.
                if (aMapLocation.getErrorCode() == 0) {
                    InspectionLocation inspectionLocation = new InspectionLocation();
                    inspectionLocation.aMapLocation = aMapLocation;
                    if (Const.IsRecordTrack) {
                        // The notification is raised only on the first successful fix taken while
                        // a track is recorded. notificationManager serves as the done marker,
                        // since this is the only place that sets it.
                        if (notificationManager == null) {
                            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // The channel id "1" must match the setChannelId call in
                                // getNotification on API 26 and above.
                                notificationManager.createNotificationChannel(new NotificationChannel("1", "1", NotificationManager.IMPORTANCE_HIGH));
                            }
                            startForeground(1, getNotification());
                        }

                    }
                    float bearing = aMapLocation.getBearing();
                    poi = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    if (filterManger == null) {
                        filterManger = new LocationFilterManger();
                    }
                    boolean isGps = aMapLocation.getLocationType() == 1; //是否是GPS定位
                    // GPS fixes are judged on position and bearing against the last inspection
                    // point, and other fix types on position only. Both kinds also need an
                    // accuracy value of at most 100 to count as a well point.
                    if (isGps) {
                        if (filterManger.isStdLoc(Const.inspLastPoint, Const.inspLastBear, poi, bearing, tempPoi)
                                && aMapLocation.getAccuracy() <= 100) {
                            inspectionLocation.isWellPoint = true;
                        } else {
                            inspectionLocation.isWellPoint = false;
                        }
                    } else {
                        if (filterManger.isRestSta(Const.inspLastPoint, poi, tempPoi)
                                && aMapLocation.getAccuracy() <= 100) {
                            inspectionLocation.isWellPoint = true;
                        } else {
                            inspectionLocation.isWellPoint = false;
                        }
                    }
                    // Keeps this fix for the next filter call, so the first fix after creation is
                    // filtered with tempPoi still null.
                    tempPoi = poi;
                    EventBus.getDefault().post(inspectionLocation);

                    if (isAutoLocation) {
                        // Coordinates are trimmed with Const.take6number. The city goes through
                        // string concatenation, so a null city becomes the text "null".
                        locatePointBean locatePointBean = new locatePointBean(aMapLocation.getAddress()
                                , aMapLocation.getAdCode()
                                , Const.take6number("" + aMapLocation.getLatitude()),
                                Const.take6number("" + aMapLocation.getLongitude())
                                , aMapLocation.getCity() + ""
                                , "");
                        EventBus.getDefault().post(locatePointBean);
                    }


                    LogUtil.printE("后台开始定位监听service", "精度:" + aMapLocation.getAccuracy()
                            + "GPS信号:" + aMapLocation.getGpsAccuracyStatus()
                            + "卫星数:" + aMapLocation.getSatellites()
                            + "经纬:" + aMapLocation.getLatitude()
                            + ", 纬度:" + aMapLocation.getLongitude()
                            + "地址：" + aMapLocation.getAddress());
                } else {
                    if (isAutoLocation) {
                        // On a failed fix an auto-location caller still receives a bean, with all
                        // six fields empty.
                        locatePointBean locatePointBean = new locatePointBean("", "", "", ""
                                , "", "");
                        EventBus.getDefault().post(locatePointBean);
                    }
                    //定位失败
                    LogUtil.printE("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }

            }
        }
    };
    MediaPlayer player;
    private Location startS2 = new Location.Stub() {

        @Override
        public void stopService() throws RemoteException {
            Intent intent = new Intent(getBaseContext(), LocationHelperService.class);
            getBaseContext().stopService(intent);
        }

        @Override
        public void startService() throws RemoteException {
            Intent intent = new Intent(getBaseContext(), LocationHelperService.class);
            getBaseContext().startService(intent);
        }
    };
    /**
     * Same restart path as the helper's handler. Message 1 comes from the polling thread in
     * initData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!isHandClose) {
                        keepService2();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private LocationFilterManger filterManger;
    private LatLng tempPoi;
    private LatLng poi;
    private NotificationManager notificationManager = null;
    /** Screen off while a patrol or a survey records: the lock-screen page, opened once. */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // HasOpenScrAct stops a second screen-off event from opening the page again while it
            // is set. FLAG_ACTIVITY_NEW_TASK is needed because a service context starts the
            // activity.
            if ((Const.IsRecordTrack || Const.IsProSpect) && !Const.HasOpenScrAct) {
                Const.HasOpenScrAct = true;
                startActivity(new Intent(context, ScreenOffActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
        // This registration pairs with unregisterReceiver in onDestroy.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        //音乐播放
        player = MediaPlayer.create(LocationService.this, R.raw.novoice);
        player.setLooping(true);
        player.setOnCompletionListener(this);

    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.icon_logo)
                .setContentTitle("河长制正在运行")
                .setContentText("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("1");
        }
        return builder.build();
    }

    private void initData() {
        // Resets the flag so that a service recreated after a stop can poll and restart its peer
        // again.
        isHandClose = false;
        startLocation();  //开始定位
        //开启线程，一直检测进程是否存在，如果不存在则开启
        new Thread() {
            public void run() {
                // Polls the helper every 2000 ms. The loop ends for good once either flag is true.
                while (!isAutoLocation && !isHandClose) {
                    boolean isRun = Utils.isServiceWork(LocationService.this, myProcessName);
                    if (!isRun) {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

            ;
        }.start();
    }

    /*****
     * 开始定位
     ******/
    private void startLocation() {
        // The null check makes repeated onStartCommand calls, such as watchdog restarts, keep
        // using the one existing client.
        if (myLocationClient == null) {
            LogUtil.printE("后台定位", "开启定位");
            stopLocation();
            //初始化client
            myLocationClient = new AMapLocationClient(this);
            //设置定位监听
            myLocationClient.setLocationListener(myLocationListener);
            // 设置定位模式为高精度模式
            myLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            myLocationOption.setSensorEnable(true);
            myLocationOption.setNeedAddress(true);
            myLocationOption.setGpsFirst(true);
            // Asks for one fix every 2000 ms. The sensor supplies bearing, and address lookup
            // fills getAddress for the beans.
            myLocationOption.setInterval(2000);
            // 设置定位参数
            myLocationClient.setLocationOption(myLocationOption);
            // 启动定位
            myLocationClient.startLocation();
        } else {
            LogUtil.printE("后台定位", "已开启定位");
        }

    }

    /**
     * 停止定位
     */
    void stopLocation() {
        // 停止定位
        if (myLocationClient != null) {
            myLocationClient.stopLocation();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtil.printE("后台1开起来了", "后台1开起来了:" + isHandClose);
        // Runs on every start request. Location starts only the first time, and playback resumes
        // whenever it has stopped.
        startLocation();  //开始定位
        //音乐播放
        if (!player.isPlaying()) {
            player.start();
        }
        return START_STICKY;
    }

    /**
     * Accepts a type-1 fix with accuracy below 10, more than 2 satellites and GPS status 1, or a
     * type 5 or 6 fix with accuracy below 20. For example, accuracy 15 with type 1 gives false,
     * and the same accuracy with type 6 gives true.
     */
    public boolean isGoodCoordiante(AMapLocation aMapLocation) {
        int gpsAc = aMapLocation.getGpsAccuracyStatus();
        float acy = aMapLocation.getAccuracy();
        int ltype = aMapLocation.getLocationType();
        int sate = aMapLocation.getSatellites();
        if (acy < 10 && sate > 2 && ltype == 1 && gpsAc == 1) {
            return true;
        }
        if (acy < 20 && ltype == 5) {
            return true;
        }
        if (acy < 20 && ltype == 6) {
            return true;
        }

        return false;
    }

    /**
     * Sends on a new thread so the network call stays off the caller's thread. The timestamp is
     * the send time, not the fix time, and the user id defaults to an empty string.
     */
    private void uploadEvent(final AMapLocation location) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
                ApiService.putLocatePont(userid, Const.taskId, "" + location.getLongitude(), "" + location.getLatitude(), new SimpleDateFormat
                        ("yyyy-MM-dd HH:mm:ss").format(new Date()), StringUtil
                        .setNulltonullstr(Const.rvReachCode), StringUtil
                        .setNulltonullstr(Const.rvCode), Const.deviceId, Const.userBean.telphone, false);

            }
        }.start();


    }

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) startS2;

    }

    /**
     * Matches the fully qualified class name against every running service the ActivityManager
     * lists, and returns true at the first match.
     */
    public static boolean isServiceRunning(String servicePackageName) {
        ActivityManager mActivityManager = (ActivityManager) MyApplication.get().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : mActivityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (servicePackageName.equals(service.service.getClassName())) {
                LogUtil.printE("后台", service.service.getClassName());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        if (!isHandClose) {
            keepService2();
        }
    }

    /**
     * Unlike keepService1, this leaves isHandClose as it is; callers check it before calling.
     */
    private void keepService2() {
        boolean isRun = Utils.isServiceWork(this, myProcessName);
        if (!isRun) {
            try {
                startS2.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is set before the start request, so a service that is already running begins
     * posting points from its next fix. The start uses an implicit action limited to this package.
     */
    public static void startOutLocation(Context context) {
        isAutoLocation = true;
        boolean isHeperRuning = isServiceRunning("com.cylario.ytxhy.service.LocationService");
        if (!isHeperRuning) { //没开启
            Intent intent = new Intent();
            intent.setAction("com.cylario.locationservice");//要和纪录中的Intent-Filter相同
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }//开启了

    }

    public static void stopOutLocation(Context context) {
        // While a track is recorded the service keeps running, and only the point posts stop.
        if (!Const.IsRecordTrack) {
            stopService(context);
        } else {
            isAutoLocation = false;
        }
    }

    public static void stopService(Context context) {
        // The flag is raised before either stop request, so neither watchdog restarts the service
        // being stopped. The helper is stopped first, then this service.
        isHandClose = true;
        boolean isHeperRuning = isServiceRunning("com.cylario.ytxhy.service.LocationHelperService");
        if (isHeperRuning) { //开启了这个服务
            Intent intent = new Intent();
            intent.setAction("com.cylario.locationhelperservice");//要和纪录中的Intent-Filter相同
            intent.setPackage(context.getPackageName());
            context.stopService(intent);
        }
        boolean isLocationRuning = isServiceRunning("com.cylario.ytxhy.service.LocationService");
        if (isLocationRuning) { //开启了这个服务
            Intent intent = new Intent();
            intent.setAction("com.cylario.locationservice");//要和纪录中的Intent-Filter相同
            intent.setPackage(context.getPackageName());
            context.stopService(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
        // Clearing both flags here ends the polling loop and the point posts even when the system
        // destroys the service.
        isHandClose = true;
        isAutoLocation = false;
        LogUtil.printE("后台1死掉了", "后台1死掉了:" + isHandClose);
        stopLocation();
        // The client exists here because onCreate always reaches startLocation through initData.
        myLocationClient.onDestroy();
        // 停止播放
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    //回退2.5秒
    public void haveFun() {
        // Moves the sound back 2500 ms only while it is playing and more than 2500 ms in, so the
        // seek never goes below zero.
        if (player.isPlaying() && player.getCurrentPosition() > 2500) {
            player.seekTo(player.getCurrentPosition() - 2500);
        }
    }


}
