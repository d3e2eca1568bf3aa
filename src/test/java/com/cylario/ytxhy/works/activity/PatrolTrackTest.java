/*
 * Robolectric tests of RiverwayInspectionActivity's track rules: repeated fixes are collapsed, the
 * track is split into segments at pause marks, and fixes that jump too far are not stored. Both
 * tests share the static patrol state in Const, which reset clears before and after each test.
 * Fixes are built as GPS AMapLocation objects by fix and delivered through EventBus by post, which
 * then idles the main looper.
 */
package com.cylario.ytxhy.works.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.cylario.ytxhy.AppTestBase;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.works.vo.InspectionLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Issue 10: the patrol's track rules — fix de-duplication, segments cut at pause marks, drift dropped. */
public class PatrolTrackTest extends AppTestBase {
    private static final LatLng P0 = new LatLng(37.5000, 121.4000), P1 = new LatLng(37.5010, 121.4000),
            P2 = new LatLng(37.5040, 121.4000), P3 = new LatLng(37.5050, 121.4000), P4 = new LatLng(37.5060, 121.4000);
    private ActivityController<RiverwayInspectionActivity> screen;

    @Before
    public void reset() {
        Const.taskId = "";
        Const.taskStatus = "";
        Const.IsRecordTrack = false;
        Const.isPausing = false;
        Const.inspTrackList.clear();
        Const.inspTrackStateList.clear();
        Const.inspTotalSecs = 0;
        Const.toBackgroundDate = null;
    }

    @After
    public void tearDown() {
        // Only the second test sets screen, and it is taken through pause, stop and destroy in
        // lifecycle order before the shared state is cleared.
        if (screen != null) screen.pause().stop().destroy();
        reset();
    }

    @Test
    public void setListCollapsesRepeatsAndDropsTheStoredLastPoint() {
        // The activity is only built, not created, so setList runs without the screen's lifecycle.
        RiverwayInspectionActivity a = Robolectric.buildActivity(RiverwayInspectionActivity.class).get();
        AMapLocation a1 = fix(P0), a2 = fix(P0), b1 = fix(P1), b2 = fix(P1), c = fix(P2);
        List<AMapLocation> in = Arrays.asList(a1, a2, b1, b2, c);
        // a2 and b2 repeat the position of the fix before them, so only the first fix at each
        // position is kept.
        assertEquals(Arrays.asList(a1, b1, c), a.setList(in));
        Const.inspTrackList.add(P0);
        // With P0 stored as the last track point, the fix at P0 is dropped as well.
        assertEquals(Arrays.asList(b1, c), a.setList(in));
        assertEquals(5, in.size());
        assertEquals(Collections.emptyList(), a.setList(Collections.singletonList(a1)));
    }

    @Test
    public void redrawCutsTheTrackAtPauseMarksAndRecordingDropsDrift() {
        // a recording patrol whose track has a pause after P1 (resumed 330 m further on, at P2)
        Const.taskId = "t-track";
        Const.taskStatus = "1";
        Const.inspTrackList.addAll(Arrays.asList(P0, P1, P2, P3, P4));
        // A "1" at index 1 marks a pause after P1, so the P1 to P2 leg is left out of the total.
        Const.inspTrackStateList.addAll(Arrays.asList("", "1", "", "", ""));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The original network info is saved first and restored once the track has been checked.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null); // no event request: only the track is drawn
        screen = Robolectric.buildActivity(RiverwayInspectionActivity.class, new Intent()
                .putExtra("rvcode", "RV001").putExtra("hdbm", "HD001").putExtra("title", "测试河")).setup();
        // The expected total is the distance P0–P1 plus the distance along P2–P3–P4 (P2 to P4 lies
        // on one meridian), with no gap across the pause.
        float twoSegments = AMapUtils.calculateLineDistance(P0, P1) + AMapUtils.calculateLineDistance(P2, P4);
        assertEquals(twoSegments, Const.inspTotalMeters, 0.01);
        assertEquals(String.format("%.2f米", twoSegments), text(screen.get(), R.id.tv_zjl));
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);

        // 620 m from the last point: not stored, but the next fix is measured from it
        LatLng drift = new LatLng(P4.latitude + 0.0056, P4.longitude), near = new LatLng(drift.latitude + 0.00004, P4.longitude);
        post(drift);
        assertEquals(5, Const.inspTrackList.size());
        assertEquals(drift.latitude, Const.inspLastPoint.latitude, 0);
        // near is 0.00004 degrees of latitude from drift, about 4.4 m, so it is kept and becomes
        // the sixth point.
        post(near);
        assertEquals(6, Const.inspTrackList.size());
        assertEquals(near.latitude, Const.inspTrackList.get(5).latitude, 0);
    }

    private static void post(LatLng p) {
        InspectionLocation l = new InspectionLocation();
        l.aMapLocation = fix(p);
        // The fix is marked as a well point before it is posted.
        l.isWellPoint = true;
        EventBus.getDefault().post(l);
        idle();
    }

    private static AMapLocation fix(LatLng p) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(p.latitude);
        l.setLongitude(p.longitude);
        // The fix is given an accuracy of 5 m.
        l.setAccuracy(5);
        return new AMapLocation(l);
    }
}
