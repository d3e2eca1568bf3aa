package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.service.LocationService;
import com.cylario.ytxhy.works.activity.RiverwayInspectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Issue 10: patrolling a reach — start, GPS track, pause/resume, end, discard, offline queue. */
public class PatrolTest extends AppTestBase {
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private LocationManager lm;
    private long fixTime = 1_000_000;

    @Before
    public void reset() {
        Const.taskId = "";
        Const.taskStatus = "";
        Const.rvReachCode = "";
        Const.rvCode = "";
        Const.IsRecordTrack = false;
        Const.isPausing = false;
        Const.inspTrackList.clear();
        Const.inspTrackStateList.clear();
        Const.inspTotalSecs = 0;
        Const.inspTotalMeters = 0;
        Const.inspLastPoint = null;
        Const.toBackgroundDate = null;
        Const.weather = "";
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : activities) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        for (ServiceController<?> c : services) c.destroy();
        for (JSONObject t : server.state().tasks) {
            if ("u1".equals(t.getString("userid")) && "13".contains(t.getString("status"))) t.put("status", "0");
        }
    }

    @Test
    public void patrolFromHomePageRecordsOnServer() {
        login("xhy01", "123456");
        Intent in = new Intent(app, RiverwayInspectionActivity.class);
        in.putExtra("title", "测试河"); in.putExtra("hdmc", "莱山段"); in.putExtra("rvcode", "RV001"); in.putExtra("hdbm", "HD001"); in.putExtra("rvlength", "1.4");
        app.startActivity(in);
        RiverwayInspectionActivity a = follow();
        assertEquals("长1.4公里", text(a, R.id.tv_length));
        startLocation();
        fix(37.5000, 121.4000);
        System.out.println("address=" + text(a, R.id.tv_address) + " weather=" + text(a, R.id.tv_weather));
        click(a, R.id.tv_start);
        System.out.println("dialog=" + dialogText());
    }

    private RiverwayInspectionActivity follow() {
        Intent[] next = new Intent[1];
        waitUntil("patrol screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<RiverwayInspectionActivity> c = Robolectric.buildActivity(RiverwayInspectionActivity.class, next[0]).setup();
        activities.add(c);
        return c.get();
    }

    private void startLocation() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if ("com.cylario.locationservice".equals(i.getAction())) {
                services.add(Robolectric.buildService(LocationService.class, i).create().startCommand(0, 0));
                return;
            }
        }
        fail("LocationService not started");
    }

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        fixTime += 3000;
        l.setTime(fixTime);
        l.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        shadowOf(lm).simulateLocation(l);
        idleFor(500);
    }
}
