/*
 * Robolectric tests that switch on the face check in the served config, give user u1 a generated
 * head photo, and then either drive the patrol screen up to the face prompt or open the detector
 * screen directly, asserting that each refusal ends without a task being started. faceOn saves the
 * config and user fields it overwrites, and faceBack puts them back. faceBack also tears down any
 * screen and location service the test built, so later tests on the shared server see the original
 * state. startWithFaceCheck is the common path: login, patrol screen, location service, a GPS fix,
 * the start button, then agreeing to the face check.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.facefr.DetecterActivity;
import com.cylario.ytxhy.service.LocationService;
import com.cylario.ytxhy.works.activity.RiverwayInspectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Issue 12: the face check before a patrol; the licensed engine refuses, so the app's own error paths run. */
public class FaceCheckTest extends AppTestBase {
    /**
     * Key under which the served file store holds the generated PNG. It is reused as u1's headUrl
     * and, prefixed with the server root, as the detector's headUrl extra.
     */
    private static final String HEAD = "file/up/jpatrol-head.png";
    private JSONObject faceParam, user;
    /**
     * Values read before faceOn overwrites them, so faceBack can restore exactly what the server
     * held, null included.
     */
    private String oldSfyzrl, oldRlts, oldHead;
    /**
     * Set by whichever test builds a screen or service; left null otherwise, which faceBack checks
     * before tearing down.
     */
    private ActivityController<?> screen;
    private ServiceController<LocationService> location;

    @Before
    public void faceOn() {
        faceParam = server.state().config.getJSONObject("faceParam");
        user = server.state().user("u1");
        oldSfyzrl = faceParam.getString("sfyzrl");
        oldRlts = faceParam.getString("rlts");
        oldHead = user.getString("headUrl");
        // sfyzrl "1" makes the start flow ask for the face check, and rlts is the prompt that
        // startWithFaceCheck expects to find in that dialog.
        faceParam.put("sfyzrl", "1");
        faceParam.put("rlts", "开始巡河前请刷脸验证");
        server.state().files.put(HEAD, png());
        user.put("headUrl", HEAD);
        // Const fields are static and outlive a test, so they are cleared here; the
        // assertEquals("", Const.taskId) checks then only reflect this run.
        Const.taskId = "";
        Const.taskStatus = "";
        Const.rvReachCode = "";
        Const.IsRecordTrack = false;
        // The recognize flag is reset to false so the detector test's assertFalse proves this run
        // did not set it.
        SPUtil.putAndApply(app, "recognize", false);
    }

    @After
    public void faceBack() {
        faceParam.put("sfyzrl", oldSfyzrl);
        faceParam.put("rlts", oldRlts);
        user.put("headUrl", oldHead);
        // Lifecycle is unwound in the order Android would use: pause, then stop, then destroy.
        if (screen != null) screen.pause().stop().destroy();
        if (location != null) location.destroy();
    }

    @Test
    public void startWithFaceCheckEndsInRefusalAndStartsNoTask() {
        startWithFaceCheck();
        // Polls until the engine's refusal toast appears; idle() then drains whatever the refusal
        // queued after it.
        waitUntil("engine refusal", () -> ShadowToast.showedToast("FD初始化失败"));
        idle();
        // No activity was started, so the flow stopped at the engine rather than failing on the
        // photo and moving on.
        assertNull("the head photo is not at fault", shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", Const.taskId);
        assertNull(server.state().openTask("u1"));
    }

    @Test
    public void detecterRefusesWithoutLicenceAndLeavesRecognizeUnset() throws IOException {
        // The detector is given a real file in the cache dir as its local photo path, filled with
        // the same PNG the server serves.
        File head = new File(app.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(head)) {
            out.write(png());
        }
        Intent in = new Intent(app, DetecterActivity.class);
        in.putExtra("path", head.getPath());
        in.putExtra("confidence", "0.6");
        in.putExtra("headUrl", server.root() + "/ythzsys/" + HEAD);
        // setup() runs create, start and resume; the activity already finishes during this call.
        ActivityController<DetecterActivity> c = Robolectric.buildActivity(DetecterActivity.class, in).setup();
        screen = c;
        assertTrue(c.get().isFinishing());
        assertTrue(toast(), toast().startsWith("人脸识别引擎初始化失败"));
        // The default of false means a missing key also passes; the check is only that nothing
        // stored true.
        assertFalse((Boolean) SPUtil.get(app, "recognize", false));
    }

    /** a plain 64x64 PNG (no face in it) */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A fresh TYPE_INT_RGB image has all-zero pixels, so the PNG is plain black, 64 by 64.
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            // The checked IOException is wrapped so png() can be called from fields and lambdas
            // without a throws clause.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    @Test
    public void headPhotoThatFailsToLoadEndsTheWaitWithAMessage() {
        // This path is never put into server.state().files, so loading the head photo fails.
        user.put("headUrl", "file/up/jpatrol-missing.png");
        startWithFaceCheck();
        waitUntil("failure shown", () -> "获取系统头像数据失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", Const.taskId);
    }

    /** logs in, opens the patrol screen of HD001 at a fix, taps start and agrees to the face check */
    private void startWithFaceCheck() {
        login("xhy01", "123456");
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the patrol screen and location service treat location as
        // available.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent in = new Intent(app, RiverwayInspectionActivity.class);
        in.putExtra("title", "测试河");
        in.putExtra("hdmc", "莱山段");
        in.putExtra("rvcode", "RV001");
        in.putExtra("hdbm", "HD001");
        in.putExtra("rvlength", "1.4");
        screen = Robolectric.buildActivity(RiverwayInspectionActivity.class, in).setup();
        Intent service = shadowOf(app).getNextStartedService();
        while (!"com.cylario.locationservice".equals(service.getAction())) service = shadowOf(app).getNextStartedService();
        // The service is built from that captured intent and started with flags 0 and startId 0.
        location = Robolectric.buildService(LocationService.class, service).create().startCommand(0, 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(121.4);
        fix.setAccuracy(5);
        // The fix at 37.5, 121.4 with 5 m accuracy is delivered to the registered GPS listeners,
        // giving the screen a position before start is tapped.
        shadowOf(gps).simulateLocation(fix);
        idle();

        click(screen.get(), R.id.tv_start);
        // Confirms the first dialog; only after that does the face prompt appear.
        PatrolTest.press("继续巡河");
        waitUntil("face dialog", () -> dialogText().contains("刷脸验证"));
        assertTrue(dialogText().contains("开始巡河前请刷脸验证"));
        PatrolTest.press("刷脸验证");
    }
}
