/*
 * Background service that drains the offline queue kept by ApiService. onStartCommand starts a
 * single worker thread, which loops in rounds: it reads the queue for ApiService.userid and stops
 * when the queue is empty. With a network, it refreshes Const.uploadState and sends each row in
 * queue order, then pauses before the next round. onDestroy sets stopped and interrupts the
 * worker.
 */
package com.cylario.ytxhy.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.api.ApiConfig;
import com.cylario.ytxhy.bean.PointDBJson;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.NetWorkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 离线上传：在后台线程里反复读取当前用户的离线队列（ApiService.readDataFromDB），
 * 坐标点经 putLocatePont(..., true) 上传，事件经 sendMulFileRequest(..., false) 上传到 EventApp-reportEvent.do；
 * 上传成功后由 ApiService 按 pointTime 删除该行。队列为空时自行停止。
 */
public class UploadService extends Service {

    public static final String EVENT_URL = ApiConfig.BASEURL + "EventApp-reportEvent.do";
    /** 两轮之间、无网络时的等待（毫秒） */
    private static final long ROUND_PAUSE = 5000;
    private static volatile boolean running;
    /**
     * Written on the main thread in onDestroy and read by the worker; volatile makes the change
     * visible across the threads.
     */
    private volatile boolean stopped;
    private Thread worker;

    public static boolean isServiceRunning(Context ctx) {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse the existing worker, so one loop runs per service
        // instance. START_STICKY asks the system to recreate the service if its process is killed.
        if (worker == null) {
            worker = new Thread(this::uploadLoop, "UploadService");
            worker.start();
        }
        return START_STICKY;
    }

    private void uploadLoop() {
        try {
            while (!stopped) {
                ApiService.getInstance();
                List<PointDBJson> rows = ApiService.readDataFromDB(ApiService.userid);
                if (rows.isEmpty()) {
                    break;
                }
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    markEventStates(rows);
                    for (PointDBJson row : rows) {
                        if (stopped) {
                            break;
                        }
                        // Only the exact string "true" marks a coordinate row; any other value,
                        // null included, is sent as an event.
                        if ("true".equals(row.isPoint)) {
                            ApiService.isuploading = true;
                            // Points are sent without waiting for a reply, while events block in
                            // uploadEvent until their callback arrives or the wait times out.
                            ApiService.putLocatePont(row.userId, row.taskId, row.eX, row.eY, row.pointTime, row.hdbm,
                                    row.riverCode, ApiService.deviceid, ApiService.telphone, true);
                        } else {
                            uploadEvent(row);
                        }
                    }
                }
                // The pause follows every round, so rows that stay queued after a failed send are
                // retried about every five seconds.
                Thread.sleep(ROUND_PAUSE);
            }
        } catch (InterruptedException ignored) {
        } catch (Exception e) {
            LogUtil.printE("UploadService", "上传出错: " + e);
        }
        // If onDestroy caused the exit, the service is already ending, so stopSelf runs only for a
        // loop that ended on its own.
        if (!stopped) {
            stopSelf();
        }
    }

    /**
     * Builds one label per event row in queue order: the first event is marked as uploading and
     * the later ones as waiting. Point rows get no entry.
     */
    private void markEventStates(List<PointDBJson> rows) {
        List<String> states = new ArrayList<>();
        for (PointDBJson row : rows) {
            if (!"true".equals(row.isPoint)) {
                states.add(states.isEmpty() ? "上传中..." : "等待...");
            }
        }
        Const.uploadState.clear();
        Const.uploadState.addAll(states);
    }

    /** 发出一个事件并等待回调（ApiService 在回调里把 Const.isUploadingEve 置回 false） */
    private void uploadEvent(PointDBJson row) throws InterruptedException {
        // TreeMap keeps the form fields sorted by key, and s() turns every null column into an
        // empty string.
        Map<String, String> params = new TreeMap<>();
        params.put("userDevBean.deviceid", ApiService.deviceid);
        params.put("userDevBean.telphone", s(row.userId));
        params.put("eventBean.reportdate", s(row.pointTime));
        params.put("eventBean.reporterid", s(row.userId));
        params.put("eventBean.taskid", s(row.taskId));
        params.put("eventBean.hdbm", s(row.hdbm));
        params.put("eventBean.rvcd", s(row.riverCode));
        params.put("eventBean.lgtd", s(row.eX));
        params.put("eventBean.lttd", s(row.eY));
        params.put("eventBean.address", s(row.eventAddress));
        params.put("eventBean.eventtype", s(row.eventType));
        params.put("eventBean.eventname", s(row.eventName));
        params.put("eventBean.eventNameStr", s(row.eventNameStr));
        params.put("eventBean.eventleavel", s(row.eventLevel));
        params.put("eventBean.eventcontent", s(row.eventDesc));
        params.put("eventBean.clfs", s(row.clfs));
        params.put("eventBean.photobefore", s(row.photoBefore));
        params.put("eventBean.handlperson", s(row.handlperson));
        // Raised before the send, so a callback that returns quickly sets false after this line
        // and the wait loop sees it.
        Const.isUploadingEve = true;
        ApiService.isuploading = true;
        ApiService.sendMulFileRequest(EVENT_URL, "uploadService", files(row.imgPath), files(row.videoPath),
                files(row.audioPath), params, false);
        // Polls every 200 ms for at most 120000 ms (two minutes), or until stopped. After a
        // timeout, the next row is sent anyway.
        for (int waited = 0; Const.isUploadingEve && !stopped && waited < 120000; waited += 200) {
            Thread.sleep(200);
        }
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    /** 逗号分隔的本地路径 → 存在的文件 */
    private static List<File> files(String csv) {
        List<File> list = new ArrayList<>();
        if (!TextUtils.isEmpty(csv)) {
            // Each path is trimmed, and blank entries and files missing on disk are dropped.
            // Example: "a.jpg, ,b.jpg" with only b.jpg present gives [b.jpg].
            for (String p : csv.split(",")) {
                File f = new File(p.trim());
                if (!p.trim().isEmpty() && f.exists()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
        // stopped is set before the interrupt, so the worker that wakes from sleep sees it and
        // skips stopSelf.
        stopped = true;
        running = false;
        if (worker != null) {
            worker.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
