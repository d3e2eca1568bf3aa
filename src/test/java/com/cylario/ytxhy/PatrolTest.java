/*
 * Exercises a patrol of reach HD001 against the fake server: opening the reach from the home list,
 * starting at a simulated GPS fix, streaming points, pausing and resuming, ending with a long or
 * too-short track, queuing points when offline or after a timeout, and the lock screen shown while
 * recording. openReach and startPatrol chain the UI steps most scenarios need, fix feeds GPS fixes
 * through the shadow LocationManager three seconds apart, and press answers dialogs by their
 * button labels. Controllers built along the way are collected so tearDown can destroy them, and
 * tearDown also sets this user's open server tasks back to status 0 so the next test can start a
 * new one.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.alibaba.fastjson.JSONObject;
import com.android.mylibrary.utils.OkHttpClientManager;
import com.cylario.ytxhy.home.activity.ScreenOffActivity;
import com.cylario.ytxhy.home.vo.RiverBean;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.service.LocationHelperService;
import com.cylario.ytxhy.service.LocationService;
import com.cylario.ytxhy.service.UploadService;
import com.cylario.ytxhy.works.activity.DaiylRecordEditActivity;
import com.cylario.ytxhy.works.activity.RiverwayInspectionActivity;
import com.squareup.okhttp.Interceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Issue 10: patrolling a reach — start with GPS fixes, pause/resume, end, discard, offline queue, lock screen. */
public class PatrolTest extends AppTestBase {
    /**
     * Every activity and service controller a test builds is added here, so tearDown destroys it
     * even when the test fails midway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private LocationManager gps;
    /**
     * Elapsed-realtime stamp of the last simulated fix, raised by 3 s per fix; it starts at 0 in
     * each test because JUnit makes a new instance for every test method.
     */
    private long fixTime;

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
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so the screens and the location service see a usable provider.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        for (JSONObject t : server.state().tasks) {
            // Tasks of user u1 that are running ("1") or paused ("3") are set back to "0", so no
            // open task carries into the next test.
            if ("u1".equals(t.getString("userid")) && "13".contains(t.getString("status"))) t.put("status", "0");
        }
        // Screens that a test has already destroyed are skipped.
        for (ActivityController<?> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        for (ServiceController<?> c : services) c.destroy();
    }

    @Test
    public void patrolFromHomePageRecordsPointsAndPausesAndResumesOnServer() {
        RiverwayInspectionActivity a = openReach();
        assertEquals("莱山段", text(a, R.id.tv_hdmc));
        assertEquals("长1.4公里", text(a, R.id.tv_length));
        // Starting before any fix is refused because the screen has no location yet, and a dialog
        // asks to retry.
        click(a, R.id.tv_start);
        press("继续巡河");
        assertTrue(dialogText(), dialogText().contains("正在定位中，请稍后重试"));

        // The first fix also brings the weather shown on the screen.
        fix(37.5000, 121.4000);
        assertEquals("多云", text(a, R.id.tv_weather));
        click(a, R.id.tv_start);
        press("继续巡河");
        waitUntil("task started", () -> "1".equals(Const.taskStatus));
        JSONObject task = server.state().task(Const.taskId);
        assertEquals("1", task.getString("status"));
        assertEquals("HD001", task.getString("hdbm"));
        // Four fixes each 0.0002° further along both axes; the fourth is at latitude 37.5000 + 4 ×
        // 0.0002 = 37.5008, which must reach the server as that string.
        for (int i = 1; i <= 4; i++) fix(37.5000 + i * 0.0002, 121.4000 + i * 0.0002);
        JSONArray points = task.getJSONArray("points");
        waitUntil("points on server", () -> points.size() == 4);
        assertTrue(points.toString(), points.toString().contains("\"lttd\":\"37.5008\""));
        // The starting fix is not in the track: only the four later fixes become track points.
        assertEquals(4, Const.inspTrackList.size());
        // The distance label must show a non-zero value with two decimals and the metre unit.
        waitUntil("distance shown", () -> text(a, R.id.tv_zjl).matches("[1-9]\\d*\\.\\d\\d米"));

        // A pause uses the latest fix: the server task and Const.taskStatus both move to 3, and
        // the fourth point's state becomes "1".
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
    public void startUsesTheLatestFixNotTheFirst() {
        RiverwayInspectionActivity a = openReach();
        // A distant first fix followed by two close ones: the task must start at the latest fix,
        // 37.5002 and 121.4002, with standard "1".
        fix(37.6000, 121.5000);
        fix(37.5001, 121.4001);
        fix(37.5002, 121.4002);
        click(a, R.id.tv_start);
        press("继续巡河");
        waitUntil("task started", () -> "1".equals(Const.taskStatus));
        JSONObject task = server.state().task(Const.taskId);
        assertEquals("37.5002", task.getString("lttd"));
        assertEquals("121.4002", task.getString("lgtd"));
        assertEquals("1", task.getString("standard"));
    }

    @Test
    public void endingWithTrackOpensDailyRecordWithSummary() {
        RiverwayInspectionActivity a = startPatrol();
        // Five fixes stepping 0.0002° of latitude and 0.0004° of longitude end at 37.501 and
        // 121.402, and the editor's lttd extra is that last latitude.
        for (int i = 1; i <= 5; i++) fix(37.5000 + i * 0.0002, 121.4000 + i * 0.0004);
        waitUntil("points on server", () -> server.state().task(Const.taskId).getJSONArray("points").size() == 5);
        String id = Const.taskId;
        click(a, R.id.tv_end);
        press("结束巡河");
        // A one-element array lets the lambda keep the Intent it pops while waitUntil polls.
        Intent[] next = new Intent[1];
        waitUntil("daily record", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(DaiylRecordEditActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("autorecord"));
        assertEquals("1", next[0].getStringExtra("stand"));
        assertEquals(id, next[0].getStringExtra("taskId"));
        assertEquals("HD001", next[0].getStringExtra("hdbm"));
        assertEquals("37.501", next[0].getStringExtra("lttd"));
        // dailyLength is the total metres as a string, the same figure Const holds once the patrol
        // has ended.
        assertEquals(Const.inspTotalMeters + "", next[0].getStringExtra("dailyLength"));
        String reach = text(a, R.id.tv_hlmc) + "莱山段", content = next[0].getStringExtra("content");
        assertTrue(next[0].getStringExtra("title").startsWith(reach));
        assertTrue(content, content.startsWith("今天天气多云，巡查了" + reach + "，巡查里程" + text(a, R.id.tv_zjl)));
        assertTrue(content, content.endsWith("没有发现任何问题"));
    }

    @Test
    public void tooShortTrackOffersDiscardAndDiscardingClearsTheTask() {
        RiverwayInspectionActivity a = startPatrol();
        // A single point 0.0001° from the start is too short, so ending offers a discard, which
        // sets the task back to "0" and clears the phone's patrol state.
        fix(37.5001, 121.4001);
        JSONObject task = server.state().task(Const.taskId);
        waitUntil("point on server", () -> task.getJSONArray("points").size() == 1);
        click(a, R.id.tv_end);
        press("结束巡河");
        waitUntil("too-short dialog", () -> dialogText().contains("巡河里程太短"));
        press("丢弃");
        waitUntil("discarded", () -> "0".equals(task.getString("status")));
        waitUntil("screen closed", a::isFinishing);
        assertEquals("", Const.taskId);
        assertEquals("", Const.rvReachCode);
        assertFalse(Const.IsRecordTrack);
        assertTrue(Const.inspTrackList.isEmpty());
    }

    @Test
    public void pointWithoutNetworkIsQueuedAndSentLater() {
        startPatrol();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active NetworkInfo is saved before it is removed; with no network the fix goes into
        // the local queue for this user and the upload service is started.
        shadowOf(cm).setActiveNetworkInfo(null);
        fix(37.5002, 121.4002);
        String user = ApiService.userid;
        waitUntil("queued point", () -> ApiService.readDataFromDB(user).size() == 1);
        assertEquals("37.5002", ApiService.readDataFromDB(user).get(0).eY);
        Intent upload = nextService("com.cylario.uploadservice");

        shadowOf(cm).setActiveNetworkInfo(online);
        // The service is run by hand with the Intent the app started, because Robolectric only
        // records started services; it must empty the queue and stop itself.
        ServiceController<UploadService> c = Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 0);
        services.add(c);
        waitUntil("queue sent", () -> ApiService.readDataFromDB(user).isEmpty() && shadowOf(c.get()).isStoppedBySelf());
    }

    @Test
    public void screenOffWhileRecordingOpensLockScreenOnceWithPatrolTime() {
        RiverwayInspectionActivity a = startPatrol();
        // The first screen-off starts the lock screen, and a second one while recording starts
        // nothing more.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenOffActivity.class.getName(), lock.getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<ScreenOffActivity> c = Robolectric.buildActivity(ScreenOffActivity.class, lock).setup();
        screens.add(c);
        // The lock screen's clock must match the patrol screen's elapsed time and be at least one
        // second; comparing strings works because both are fixed-width HH:MM:SS.
        waitUntil("patrol time on lock screen", () -> text(c.get(), R.id.times).equals(text(a, R.id.tv_zsj))
                && text(a, R.id.tv_zsj).compareTo("00:00:01") >= 0);
        assertEquals("正在巡河", text(c.get(), R.id.tv_status));
    }

    @Test
    public void lockScreenClockStopsWhenTheScreenIsSwipedAway() throws InterruptedException {
        // Counting before and after means clock threads left by other tests do not affect the
        // result.
        int before = clockThreads();
        ActivityController<ScreenOffActivity> c = Robolectric.buildActivity(ScreenOffActivity.class).setup();
        assertEquals(before + 1, clockThreads());
        c.get().doResult(0); // a right swipe
        c.pause().stop().destroy();
        // Waits 1.5 s so the clock thread has time to exit before the count is taken again.
        Thread.sleep(1500);
        assertEquals(before, clockThreads());
    }

    private static int clockThreads() {
        int n = 0;
        // Threads are matched by class name suffix, so any nested class named TimeThread is
        // counted.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.isAlive() && t.getClass().getName().endsWith("$TimeThread")) n++;
        return n;
    }

    /** Logs in, opens reach HD001 from the home page and runs the location service that screen starts. */
    private RiverwayInspectionActivity openReach() {
        // login returns the home screen, and the list is polled until the reaches have loaded,
        // more than one row.
        ListView list = login("xhy01", "123456").findViewById(R.id.listview);
        waitUntil("reaches", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // For each item whose hdbm is HD001, a row view is built from the adapter and its myRiver
        // button clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("HD001".equals(((RiverBean.RowsBean) list.getAdapter().getItem(i)).hdbm)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.myRiver).performClick();
            }
        }
        Intent[] next = new Intent[1];
        waitUntil("patrol screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The patrol screen is built from the captured Intent, and the location service it asked
        // for is started by hand, since Robolectric records started services without running them.
        ActivityController<RiverwayInspectionActivity> c = Robolectric.buildActivity(RiverwayInspectionActivity.class, next[0]).setup();
        screens.add(c);
        services.add(Robolectric.buildService(LocationService.class, nextService("com.cylario.locationservice")).create().startCommand(0, 0));
        return c.get();
    }

    /** A patrol of HD001 started at a fix on the reach (the network is mobile data: "继续巡河"). */
    private RiverwayInspectionActivity startPatrol() {
        RiverwayInspectionActivity a = openReach();
        fix(37.5000, 121.4000);
        click(a, R.id.tv_start);
        press("继续巡河");
        waitUntil("task started", () -> "1".equals(Const.taskStatus));
        // Once started, a notice dialog about the missing head photo appears and is dismissed, so
        // later press calls find the dialog they expect.
        waitUntil("task notice (the seeded user has no head photo)", () -> dialogText().contains("请上传头像"));
        press("确定");
        return a;
    }

    /**
     * Started services are popped until one has this action; any others popped along the way are
     * dropped.
     */
    private Intent nextService(String action) {
        Intent[] i = new Intent[1];
        waitUntil(action, () -> (i[0] = shadowOf(app).getNextStartedService()) != null && action.equals(i[0].getAction()));
        return i[0];
    }

    /** A GPS fix, 3 s after the previous one. */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        // Each fix is stamped 3 s after the previous one with 5 m accuracy, and idleFor(500) lets
        // the screen and service handle it before returning.
        l.setElapsedRealtimeNanos(fixTime += 3_000_000_000L);
        shadowOf(gps).simulateLocation(l);
        idleFor(500);
    }

    /** Clicks the button of the latest dialog that has this label. */
    static void press(String label) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tries the positive, negative and neutral buttons in turn and fails with the dialog's
        // text when none has the label.
        for (int w : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (d.getButton(w) != null && label.contentEquals(d.getButton(w).getText())) {
                d.getButton(w).performClick();
                idle();
                return;
            }
        }
        fail("no button " + label + " in " + dialogText());
    }

    @Test
    public void pointUploadTimeoutIsQueuedNotLost() {
        startPatrol();
        // The interceptor on the shared OkHttp client throws a timeout only for the point upload
        // URL, so other calls still succeed; it is removed in finally because the client outlives
        // the test.
        List<Interceptor> chain = OkHttpClientManager.getInstance().getClient().interceptors();
        Interceptor timeout = c -> {
            if (c.request().urlString().endsWith("UserPosition-addUserPosition.do")) throw new SocketTimeoutException("timeout");
            return c.proceed(c.request());
        };
        chain.add(timeout);
        try {
            fix(37.5002, 121.4002);
            String user = ApiService.userid;
            // A point that timed out must be queued locally like an offline one, and the upload
            // service started.
            waitUntil("queued point", () -> ApiService.readDataFromDB(user).size() == 1);
            assertEquals("37.5002", ApiService.readDataFromDB(user).get(0).eY);
            nextService("com.cylario.uploadservice");
        } finally {
            chain.remove(timeout);
        }
    }

    @Test
    public void trimMemoryAfterAStopRestartsNothing() {
        // After LocationService.stopService, a low-memory trim on the helper must leave
        // isHandClose set and start no service.
        ServiceController<LocationHelperService> helper = Robolectric.buildService(LocationHelperService.class).create();
        services.add(helper);
        LocationService.stopService(app);
        while (shadowOf(app).getNextStartedService() != null) continue; // the starts made before the stop
        helper.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(LocationService.isHandClose);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAMarkerWithoutSnippetKeepsTheScreen() throws ReflectiveOperationException {
        RiverwayInspectionActivity a = startPatrol();
        fix(37.5002, 121.4002);
        // The map's private markers list is read by reflection; onMarkerClick must return true for
        // the first marker with a null snippet, and the screen stays open.
        Field f = AMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        List<Marker> markers = (List<Marker>) f.get(((MapView) a.findViewById(R.id.mapview)).getMap());
        assertTrue(a.onMarkerClick(markers.stream().filter(m -> m.getSnippet() == null).findFirst().get()));
    }

    @Test
    public void timeAwayIsCountedOnceWhenThePausedPatrolIsOpenedAgain() {
        RiverwayInspectionActivity a = startPatrol();
        // Back and the background-run button keep the patrol running while this screen is
        // destroyed.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press("后台运行");
        screens.get(0).pause().stop().destroy();
        // Dating the move to the background 600 s back makes the reopened screen add that time
        // away, so the total reaches at least 600.
        Const.toBackgroundDate = new Date(System.currentTimeMillis() - 600_000);
        ActivityController<RiverwayInspectionActivity> c = Robolectric.buildActivity(RiverwayInspectionActivity.class, a.getIntent()).setup();
        screens.add(c);
        assertTrue(Const.inspTotalSecs >= 600);
        fix(37.5002, 121.4002);
        // With the patrol paused, back closes the screen directly without the background dialog.
        click(c.get(), R.id.tv_paus_goon);
        waitUntil("paused", () -> "3".equals(Const.taskStatus));
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Reopening the paused patrol must not add the time away a second time, so the total is
        // unchanged.
        long secs = Const.inspTotalSecs;
        screens.add(Robolectric.buildActivity(RiverwayInspectionActivity.class, a.getIntent()).setup());
        assertEquals(secs, Const.inspTotalSecs);
    }
}
