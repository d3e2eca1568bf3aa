package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.home.activity.ScreenOffActivity;
import com.cylario.ytxhy.home.vo.RiverBean;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.service.LocationService;
import com.cylario.ytxhy.service.UploadService;
import com.cylario.ytxhy.works.activity.DaiylRecordEditActivity;
import com.cylario.ytxhy.works.activity.RiverwayInspectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Issue 10: patrolling a reach — start with GPS fixes, pause/resume, end, discard, offline queue, lock screen. */
public class PatrolTest extends AppTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private LocationManager gps;
    private long fixTime = 1_000_000;

    @Before
    public void reset() {
        Const.taskId = "";
        Const.taskStatus = "";
        Const.rvReachCode = "";
        Const.IsRecordTrack = false;
        Const.IsProSpect = false;
        Const.isPausing = false;
        Const.HasOpenScrAct = false;
        Const.inspTrackList.clear();
        Const.inspTrackStateList.clear();
        Const.inspTotalSecs = 0;
        Const.inspTotalMeters = 0;
        Const.inspLastPoint = null;
        Const.toBackgroundDate = null;
        // LocationService loops a silent sound: a short clip would make every idleFor replay it without end
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        for (ServiceController<?> c : services) c.destroy();
        for (JSONObject t : server.state().tasks) {
            if ("u1".equals(t.getString("userid")) && "13".contains(t.getString("status"))) t.put("status", "0");
        }
    }

    @Test
    public void patrolFromHomePageRecordsPointsAndPausesAndResumesOnServer() {
        MainActivity main = login("xhy01", "123456");
        ListView list = main.findViewById(R.id.listview);
        waitUntil("reaches", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("HD001".equals(((RiverBean.RowsBean) list.getAdapter().getItem(i)).hdbm)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.myRiver).performClick();
            }
        }
        Intent[] next = new Intent[1];
        waitUntil("patrol screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        RiverwayInspectionActivity a = open(next[0]);
        assertEquals("莱山段", text(a, R.id.tv_hdmc));
        assertEquals("长1.4公里", text(a, R.id.tv_length));
        startLocationService();
        click(a, R.id.tv_start);
        press("继续巡河");
        assertTrue(dialogText(), dialogText().contains("正在定位中，请稍后重试"));

        fix(37.5000, 121.4000);
        assertEquals("多云", text(a, R.id.tv_weather));
        click(a, R.id.tv_start);
        press("继续巡河");
        waitUntil("task started", () -> "1".equals(Const.taskStatus));
        JSONObject task = server.state().task(Const.taskId);
        assertEquals("1", task.getString("status"));
        assertEquals("HD001", task.getString("hdbm"));
        for (int i = 1; i <= 4; i++) fix(37.5000 + i * 0.0002, 121.4000 + i * 0.0002);
        JSONArray points = task.getJSONArray("points");
        waitUntil("points on server", () -> points.size() == 4);
        assertEquals("37.5008", points.getJSONObject(3).getString("lttd"));
        assertEquals(4, Const.inspTrackList.size());
        waitUntil("distance shown", () -> text(a, R.id.tv_zjl).matches("[1-9]\\d*\\.\\d\\d米"));

        click(a, R.id.tv_paus_goon);
        waitUntil("paused", () -> "3".equals(task.getString("status")) && "3".equals(Const.taskStatus));
        assertEquals("已暂停", toast());
        assertEquals("1", Const.inspTrackStateList.get(3));
        click(a, R.id.tv_paus_goon);
        waitUntil("resumed", () -> "1".equals(task.getString("status")) && "1".equals(Const.taskStatus));
        // after a resume a pause needs a new fix first
        click(a, R.id.tv_paus_goon);
        assertEquals("当前定位精度较低，无法暂停", toast());
        assertEquals("1", task.getString("status"));

        // back while recording: "后台运行" keeps the patrol and closes the screen
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press("后台运行");
        assertTrue(a.isFinishing());
        assertTrue(Const.IsRecordTrack);
        assertEquals("1", task.getString("status"));
    }

    @Test
    public void endingWithTrackOpensDailyRecordWithSummary() {
        RiverwayInspectionActivity a = startPatrol();
        for (int i = 1; i <= 5; i++) fix(37.5000 + i * 0.0002, 121.4000 + i * 0.0004);
        waitUntil("points on server", () -> server.state().task(Const.taskId).getJSONArray("points").size() == 5);
        String id = Const.taskId;
        click(a, R.id.tv_end);
        press("结束巡河");
        Intent[] next = new Intent[1];
        waitUntil("daily record", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(DaiylRecordEditActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("autorecord"));
        assertEquals("1", next[0].getStringExtra("stand"));
        assertEquals(id, next[0].getStringExtra("taskId"));
        assertEquals("HD001", next[0].getStringExtra("hdbm"));
        assertEquals("37.501", next[0].getStringExtra("lttd"));
        assertEquals(Const.inspTotalMeters + "", next[0].getStringExtra("dailyLength"));
        assertTrue(next[0].getStringExtra("title").startsWith("测试河莱山段"));
        String content = next[0].getStringExtra("content");
        assertTrue(content, content.startsWith("今天天气多云，巡查了测试河莱山段，巡查里程" + text(a, R.id.tv_zjl)));
        assertTrue(content, content.endsWith("没有发现任何问题"));
    }

    @Test
    public void tooShortTrackOffersDiscardAndDiscardingClearsTheTask() {
        RiverwayInspectionActivity a = startPatrol();
        System.out.println("T1 " + System.currentTimeMillis());
        fix(37.5001, 121.4001);
        System.out.println("T2 " + System.currentTimeMillis());
        JSONObject task = server.state().task(Const.taskId);
        System.out.println("T3 " + System.currentTimeMillis());
        waitUntil("point on server", () -> task.getJSONArray("points").size() == 1);
        System.out.println("T4 " + System.currentTimeMillis());
        click(a, R.id.tv_end);
        System.out.println("T5 " + System.currentTimeMillis());
        press("结束巡河");
        System.out.println("T6 " + System.currentTimeMillis());
        waitUntil("too-short dialog", () -> dialogText().contains("巡河里程太短"));
        System.out.println("T7 " + System.currentTimeMillis());
        press("丢弃");
        System.out.println("T8 " + System.currentTimeMillis());
        waitUntil("discarded", () -> "0".equals(task.getString("status")));
        System.out.println("T9 " + System.currentTimeMillis());
        waitUntil("screen closed", a::isFinishing);
        System.out.println("T10 " + System.currentTimeMillis());
        assertEquals("", Const.taskId);
        System.out.println("T11 " + System.currentTimeMillis());
        assertEquals("", Const.rvReachCode);
        System.out.println("T12 " + System.currentTimeMillis());
        assertFalse(Const.IsRecordTrack);
        System.out.println("T13 " + System.currentTimeMillis());
        assertTrue(Const.inspTrackList.isEmpty());
        System.out.println("T14 " + System.currentTimeMillis());
    }

    @Test
    public void pointWithoutNetworkIsQueuedAndSentLater() {
        startPatrol();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        fix(37.5002, 121.4002);
        String user = ApiService.userid;
        waitUntil("queued point", () -> ApiService.readDataFromDB(user).size() == 1);
        assertEquals("37.5002", ApiService.readDataFromDB(user).get(0).eY);
        Intent upload = nextService("com.cylario.uploadservice");

        shadowOf(cm).setActiveNetworkInfo(online);
        ServiceController<UploadService> c = Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 0);
        services.add(c);
        waitUntil("queue sent", () -> ApiService.readDataFromDB(user).isEmpty() && shadowOf(c.get()).isStoppedBySelf());
        JSONArray points = server.state().task(Const.taskId).getJSONArray("points");
        assertEquals("37.5002", points.getJSONObject(points.size() - 1).getString("lttd"));
    }

    @Test
    public void screenOffWhileRecordingOpensLockScreenOnceWithPatrolTime() {
        RiverwayInspectionActivity a = startPatrol();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenOffActivity.class.getName(), lock.getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<ScreenOffActivity> c = Robolectric.buildActivity(ScreenOffActivity.class, lock).setup();
        screens.add(c);
        waitUntil("patrol time on lock screen", () -> text(c.get(), R.id.times).equals(text(a, R.id.tv_zsj))
                && text(a, R.id.tv_zsj).compareTo("00:00:01") >= 0);
        assertEquals("正在巡河", text(c.get(), R.id.tv_status));
    }

    /** Opens HD001 as the home page does, with its location service, a fix on the reach, and starts. */
    private RiverwayInspectionActivity startPatrol() {
        System.out.println("S0 " + System.currentTimeMillis());
        login("xhy01", "123456");
        System.out.println("S1 " + System.currentTimeMillis());
        Intent in = new Intent(app, RiverwayInspectionActivity.class);
        in.putExtra("title", "测试河");
        in.putExtra("hdmc", "莱山段");
        in.putExtra("rvcode", "RV001");
        in.putExtra("hdbm", "HD001");
        in.putExtra("rvlength", "1.4");
        RiverwayInspectionActivity a = open(in);
        startLocationService();
        fix(37.5000, 121.4000);
        click(a, R.id.tv_start);
        press("继续巡河");
        waitUntil("task started", () -> "1".equals(Const.taskStatus));
        return a;
    }

    private RiverwayInspectionActivity open(Intent in) {
        ActivityController<RiverwayInspectionActivity> c = Robolectric.buildActivity(RiverwayInspectionActivity.class, in).setup();
        screens.add(c);
        return c.get();
    }

    private Intent nextService(String action) {
        Intent[] i = new Intent[1];
        waitUntil(action, () -> (i[0] = shadowOf(app).getNextStartedService()) != null && action.equals(i[0].getAction()));
        return i[0];
    }

    private void startLocationService() {
        services.add(Robolectric.buildService(LocationService.class, nextService("com.cylario.locationservice")).create().startCommand(0, 0));
    }

    /** A GPS fix, 3 s after the previous one. */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        fixTime += 3000;
        l.setTime(fixTime);
        l.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        shadowOf(gps).simulateLocation(l);
        idleFor(500);
    }

    /** Clicks the button of the latest dialog that has this label. */
    private static void press(String label) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int w : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (d.getButton(w) != null && label.contentEquals(d.getButton(w).getText())) {
                d.getButton(w).performClick();
                idle();
                return;
            }
        }
        fail("no button " + label + " in " + dialogText());
    }
}
