/*
 * Tests the river survey flow: starting on the survey map, recording a GPS track, adding items,
 * ending on a reach, deleting, and restoring a running survey at login. openSurvey opens the map
 * from the home page and then runs the LocationService it started by hand, and fix() feeds that
 * service timed GPS fixes. @Before resets the static survey and track fields in Const. @After
 * destroys every screen built through open and the service, and sets any server survey with status
 * "1" back to "0", so a running survey is not found at the next test's login.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.service.LocationService;
import com.cylario.ytxhy.works.activity.ProspectAddActivity;
import com.cylario.ytxhy.works.activity.RiverwayProspectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Issue 16: survey — start, track, add items, end on a reach, delete, restore at login. */
public class SurveyTest extends AppTestBase {
    /**
     * Every screen built by open is recorded so tearDown can destroy those still alive.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<LocationService> location;
    private LocationManager lm;
    /**
     * Fix times start at 1,000,000 ms and rise by 3000 with each fix, so they always increase.
     */
    private long fixTime = 1_000_000;

    @Before
    public void reset() {
        Const.IsProSpect = false;
        Const.proSpectId = "";
        Const.proSpectTrackList.clear();
        Const.proSpectLastPoint = null;
        Const.IsRecordTrack = false;
        Const.inspLastPoint = null;
        Const.taskStatus = "";
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        if (location != null) location.destroy();
        synchronized (server.state()) {
            for (JSONObject v : server.state().surveys) if ("1".equals(v.getString("status"))) v.put("status", "0");
        }
    }

    /**
     * The array lets the lambda keep the intent it polled. The started activity must be of the
     * expected class, and it is built through setup so it is resumed.
     */
    private <T extends Activity> T open(Class<T> cls) {
        Intent[] next = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, next[0]).setup();
        screens.add(c);
        return c.get();
    }

    /** Opens the survey map from the home page and runs the location service it starts. */
    private RiverwayProspectActivity openSurvey(MainActivity main) {
        click(main, R.id.lay_kc);
        RiverwayProspectActivity p = open(RiverwayProspectActivity.class);
        // Drains the recorded service starts and builds only the first one with the location
        // action. A later open after relogin reuses the existing service.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (location == null && "com.cylario.locationservice".equals(i.getAction())) {
                location = Robolectric.buildService(LocationService.class, i).create().startCommand(0, 0);
            }
        }
        assertNotNull("location service started", location);
        return p;
    }

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        // Wall time and elapsed realtime are kept in step. The first fix has time 1,003,000 ms and
        // elapsed 1,003,000,000,000 ns.
        fixTime += 3000;
        l.setTime(fixTime);
        l.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        shadowOf(lm).simulateLocation(l);
        // Two seconds of idling gives the service time to handle the fix before the test goes on.
        idleFor(2000);
    }

    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /**
     * The lookup runs under the state's lock, the monitor events() and the other server-state
     * reads use.
     */
    private static JSONObject survey(String id) {
        synchronized (server.state()) {
            return server.state().survey(id);
        }
    }

    private RiverwayProspectActivity startedSurvey(MainActivity main) {
        RiverwayProspectActivity p = openSurvey(main);
        // A fix comes before start so the survey has a first point, and the locus count of 3 below
        // counts that point.
        fix(37.5000, 121.4000);
        click(p, R.id.tv_start);
        waitUntil("survey started", () -> Const.IsProSpect);
        return p;
    }

    @Test
    public void surveyTracksAddsItemEndsOnReachAndSurvivesRelogin() throws IOException {
        RiverwayProspectActivity p = startedSurvey(login("xhy01", "123456"));
        String id = Const.proSpectId;
        assertEquals(View.VISIBLE, p.findViewById(R.id.lin_operate).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.tv_start).getVisibility());
        fix(37.5003, 121.4000);
        fix(37.5006, 121.4000);
        waitUntil("locus on server", () -> survey(id).getJSONArray("locus").size() == 3);
        assertEquals(3, Const.proSpectTrackList.size());

        // leaving keeps the survey; a new login restores it and the map continues it
        screens.get(0).pause().stop().destroy();
        assertTrue(Const.IsProSpect);
        Const.IsProSpect = false;
        Const.proSpectId = "";
        Const.proSpectTrackList.clear();
        MainActivity main = login("xhy01", "123456");
        assertTrue(Const.IsProSpect);
        assertEquals(id, Const.proSpectId);
        assertEquals(3, Const.proSpectTrackList.size());
        p = openSurvey(main);
        assertEquals(View.GONE, p.findViewById(R.id.tv_start).getVisibility());
        // This fourth fix is why the ended survey holds four locus points.
        fix(37.5009, 121.4000);

        click(p, R.id.tv_kc_add);
        ProspectAddActivity add = open(ProspectAddActivity.class);
        waitUntil("survey types", () -> Const.prospectBean.list != null);
        click(add, R.id.tv_gclb);
        // The first project type is stored as kclx "1", and the first reach in this form gives the
        // item hdbm HD001.
        pick(0);
        type(add, R.id.et_gcmc, "排污口一号");
        click(add, R.id.tv_szhl);
        pick(0);
        click(add, R.id.addView);
        ShadowActivity.IntentForResult req = shadowOf(add).getNextStartedActivityForResult();
        File photo = new File(app.getCacheDir(), "kc.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        type(add, R.id.et_bcsm, "雨天排放");
        click(add, R.id.zxcl);
        waitUntil("item stored", add::isFinishing);

        click(p, R.id.tv_end);
        // Choosing the second reach in the end dialog records the survey itself under HD002 and
        // sets its status to "2".
        pick(1);
        waitUntil("survey ended", p::isFinishing);
        assertFalse(Const.IsProSpect);
        assertTrue(Const.proSpectTrackList.isEmpty());
        JSONObject v = survey(id);
        assertEquals("2", v.getString("status"));
        assertEquals("HD002", v.getString("hdbm"));
        assertEquals(4, v.getJSONArray("locus").size());
        assertEquals(1, v.getJSONArray("items").size());
        JSONObject item = v.getJSONArray("items").getJSONObject(0);
        assertEquals("排污口一号", item.getString("gcmc"));
        assertEquals("1", item.getString("kclx"));
        assertEquals("HD001", item.getString("hdbm"));
        assertEquals("雨天排放", item.getString("bcsm"));
        assertEquals(1, item.getJSONArray("images").size());

        // IsProSpect is forced on while no survey is running on the server, and the new login must
        // turn it off again.
        Const.IsProSpect = true;
        shadowOf(app).clearNextStartedActivities(); // the photo picker's intent is still recorded
        login("xhy01", "123456");
        assertFalse("no survey running after a new login", Const.IsProSpect);
    }

    @Test
    public void deletingASurveyAfterConfirmRemovesIt() {
        RiverwayProspectActivity p = startedSurvey(login("xhy01", "123456"));
        String id = Const.proSpectId;
        click(p, R.id.tv_kc_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("survey deleted", p::isFinishing);
        assertEquals("0", survey(id).getString("status"));
        assertFalse(Const.IsProSpect);
        assertEquals("", Const.proSpectId);
    }

    @Test
    public void itemWithoutTypeOrNameIsRefused() {
        RiverwayProspectActivity p = startedSurvey(login("xhy01", "123456"));
        click(p, R.id.tv_kc_add);
        ProspectAddActivity add = open(ProspectAddActivity.class);
        waitUntil("survey types", () -> Const.prospectBean.list != null);
        type(add, R.id.et_gcmc, "涉河建筑");
        click(add, R.id.zxcl);
        assertEquals("请选择工程类别", toast());
        click(add, R.id.tv_gclb);
        pick(1);
        // A name of only spaces is refused the same way an empty one is, and no item reaches the
        // server.
        type(add, R.id.et_gcmc, "  ");
        click(add, R.id.zxcl);
        assertEquals("请填写工程名称", toast());
        assertFalse(add.isFinishing());
        assertTrue(survey(Const.proSpectId).getJSONArray("items").isEmpty());
    }
}
