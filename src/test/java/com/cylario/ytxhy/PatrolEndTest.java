/*
 * Drives the end of a patrol through Robolectric. The patrol screen's end button leads to the log
 * editor, and submitting the log must move the server task from status "1" to "2" and clear the
 * phone's patrol state in Const. An empty or refused submission must leave the task running, and
 * an ended task without a log gets one from the detail page. Photos picked on the report screen
 * are uploaded, previewed, deleted and capped by the server's photo limit. Each test seeds its
 * task with HistoryTest.patrol and reads the fake server's state back to check what the app sent.
 */
package com.cylario.ytxhy;

import static com.cylario.ytxhy.HistoryTest.patrol;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.works.activity.DaiylRecordEditActivity;
import com.cylario.ytxhy.works.activity.InspectionReportActivity;
import com.cylario.ytxhy.works.activity.RiverwayInspectionActivity;
import com.cylario.ytxhy.works.activity.RiverwayinspectionDetailActivity;
import com.cylario.ytxhy.works.activity.ViewPagerActivityforPreview;
import com.cylario.ytxhy.works.vo.InspectionLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/** Issue 11: end of patrol with its log, the log of an ended patrol, photos taken during a patrol. */
public class PatrolEndTest extends AppTestBase {
    /**
     * Kept so tearDown can destroy the patrol screen and drop its EventBus subscription; it stays
     * null in tests that never open that screen.
     */
    private ActivityController<RiverwayInspectionActivity> patrolScreen;

    @Before
    public void reset() {
        // Const fields are static and outlive every activity and test in the JVM, so each patrol
        // field the tests read is reset here; userBean is created only when it is null, so an
        // existing one is kept.
        if (Const.userBean == null) Const.userBean = new LoginResult.UserBeanBean();
        Const.taskId = "";
        Const.taskStatus = "";
        Const.inspTrackList.clear();
        Const.inspTrackStateList.clear();
        Const.inspLastPoint = null;
        Const.toBackgroundDate = null;
        Const.inspTotalSecs = 0;
        Const.inspTotalMeters = 0;
        login("xhy01", "123456");
    }

    @After
    public void tearDown() {
        // Destroy is skipped for a screen that is already destroyed; the subscription is then
        // removed by hand because a destroyed patrol screen can stay registered and would receive
        // bus events in later tests.
        if (patrolScreen != null && !patrolScreen.get().isDestroyed()) patrolScreen.pause().stop().destroy();
        if (patrolScreen != null && EventBus.getDefault().isRegistered(patrolScreen.get())) EventBus.getDefault().unregister(patrolScreen.get());
        HistoryTest.discard();
    }

    /**
     * Assumes the latest dialog is an AlertDialog; idling afterwards lets the click's effects,
     * such as a started activity or a server call, land before the next assertion.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void submittingTheLogFinishesTheTaskOnServerAndEndsThePatrolOnPhone() throws Exception {
        // The returned id keys the seeded task in server.state() for every later check.
        String id = patrol("HD001", "2031-06-01 08:00", 0, null);
        // the phone's state during that patrol, as the patrol screen keeps it
        Const.taskId = id;
        Const.taskStatus = "1";
        Const.rvReachCode = "HD001";
        // The two points are about 0.009° of latitude and 0.011° of longitude apart, roughly 1.4
        // km at this latitude, so the track has a real length for the log content to report.
        Const.inspTrackList.add(new LatLng(37.5000, 121.4000));
        Const.inspTrackList.add(new LatLng(37.5090, 121.4110));
        // One state entry per track point, keeping this list as long as inspTrackList.
        Const.inspTrackStateList.add("");
        Const.inspTrackStateList.add("");
        Const.inspTotalSecs = 600;
        Intent in = new Intent(app, RiverwayInspectionActivity.class).putExtra("title", "辛安河").putExtra("hdmc", "莱山段")
                .putExtra("rvcode", "RV001").putExtra("hdbm", "HD001").putExtra("rvlength", "1.4");
        // setup() runs create, start, resume and visible, so the screen reads these extras and the
        // Const state set above.
        patrolScreen = Robolectric.buildActivity(RiverwayInspectionActivity.class, in).setup();
        click(patrolScreen.get(), R.id.tv_end);
        confirm();
        DaiylRecordEditActivity rec = follow(DaiylRecordEditActivity.class);
        assertTrue(text(rec, R.id.et_daily_title).startsWith("辛安河莱山段"));
        // The metre figure is captured here so it can be compared with the zonglength the server
        // stores when the log is submitted.
        Matcher m = Pattern.compile("巡查了辛安河莱山段，巡查里程([\\d.]+)米").matcher(text(rec, R.id.et_daily_content));
        assertTrue(text(rec, R.id.et_daily_content), m.find());

        // A blank title is rejected before any request is made, which is why the task is still at
        // status 1 afterwards.
        type(rec, R.id.et_daily_title, " ");
        click(rec, R.id.tv_daily_submit);
        assertEquals("请填写日志标题", toast());
        assertEquals("1", server.state().task(id).getString("status"));

        // The first tap starts recording and the second stops it; the private recordFile is
        // reached by reflection and filled by hand, and idleFor(2000) moves the clock two seconds
        // between the taps.
        click(rec, R.id.tv_daily_record);
        assertEquals("正在录音，点击结束", text(rec, R.id.tv_daily_record));
        Field out = DaiylRecordEditActivity.class.getDeclaredField("recordFile");
        out.setAccessible(true);
        File clip = (File) out.get(rec);
        Files.write(clip.toPath(), "#!AMR\n".getBytes()); // the microphone's part
        idleFor(2000);
        click(rec, R.id.tv_daily_record);
        // One finished recording adds one row to the sounds list.
        assertEquals(1, ((LinearLayout) rec.findViewById(R.id.lin_daily_sounds)).getChildCount());

        type(rec, R.id.et_daily_title, "莱山段巡河日志");
        click(rec, R.id.tv_daily_submit);
        // Submission is asynchronous, so the test waits for taskStatus to be cleared before
        // reading the server, which must then hold status 2, the captured length, the log title
        // and the clip's file name.
        waitUntil("patrol ended on the phone", () -> "".equals(Const.taskStatus));
        JSONObject t = server.state().task(id);
        assertEquals("2", t.getString("status"));
        // A tolerance of 0.01 allows for rounding between the shown figure and the number sent.
        assertEquals(Double.parseDouble(m.group(1)), t.getDoubleValue("zonglength"), 0.01);
        assertEquals("莱山段巡河日志", t.getJSONObject("xhLog").getString("title"));
        assertEquals(clip.getName(), t.getJSONArray("files").getJSONObject(0).getString("name"));
        assertEquals("巡河已结束", toast());
        assertEquals("", Const.taskId);
        assertTrue(rec.isFinishing());
    }

    @Test
    public void emptyContentAndServerRefusalKeepThePatrolRunning() {
        String id = patrol("HD001", "2031-06-02 08:00", 0, null);
        // The editor is opened directly with the extras the patrol screen passes at the end, so no
        // patrol screen or GPS is needed; content is left empty to hit the content check.
        Intent in = new Intent(app, DaiylRecordEditActivity.class).putExtra("autorecord", "1").putExtra("title", "日志")
                .putExtra("content", "").putExtra("taskId", id).putExtra("dailyTime", "600").putExtra("dailyLength", "900")
                .putExtra("lttd", "37.5").putExtra("lgtd", "121.4").putExtra("endTime", "2031-06-02 08:10:00").putExtra("stand", "1");
        DaiylRecordEditActivity rec = launch(DaiylRecordEditActivity.class, in);
        click(rec, R.id.tv_daily_submit);
        assertEquals("请填写日志内容", toast());

        type(rec, R.id.et_daily_content, "正常");
        // failOnce makes the next finishTask call answer status 0 with a message; the editor must
        // show that message in a dialog, stay open and leave the task at status 1.
        server.state().failOnce.put("TaskApp-finishTask.do", JSONObject.parseObject("{\"status\":\"0\",\"message\":\"服务器繁忙\"}"));
        click(rec, R.id.tv_daily_submit);
        waitUntil("message", () -> dialogText().contains("服务器繁忙"));
        assertFalse(rec.isFinishing());
        assertEquals("1", server.state().task(id).getString("status"));
    }

    @Test
    public void endedPatrolWithoutLogGetsOneFromTheDetailPage() {
        // Seeds a task that the detail page treats as ended without a log, as the button label
        // awaited below shows.
        String id = patrol("HD001", "2031-06-03 08:00", 900, "end");
        RiverwayinspectionDetailActivity d = launch(RiverwayinspectionDetailActivity.class,
                new Intent(app, RiverwayinspectionDetailActivity.class).putExtra("taskid", id));
        waitUntil("detail", () -> text(d, R.id.xh_dailyRecord).equals("填写日志"));
        click(d, R.id.xh_dailyRecord);
        DaiylRecordEditActivity rec = follow(DaiylRecordEditActivity.class);
        assertEquals("辛安河莱山段巡河日志", text(rec, R.id.et_daily_title));
        type(rec, R.id.et_daily_content, "补写的日志");
        click(rec, R.id.tv_daily_submit);
        // The log is stored against the already ended task, whose status stays 2.
        waitUntil("saved", () -> rec.isFinishing());
        assertEquals("补写的日志", server.state().task(id).getJSONObject("xhLog").getString("description"));
        assertEquals("2", server.state().task(id).getString("status"));
    }

    /**
     * Writes n 4x4 PNG files to the cache dir and returns them as a GET_CONTENT result whose
     * ClipData holds one file Uri per picture; with n of 0 the clip stays null and the Intent
     * carries no ClipData.
     */
    private static Intent picked(Activity a, int n) throws IOException {
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            File f = new File(a.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            // The first item creates the ClipData with the png MIME type, and later items are
            // appended to it.
            if (clip == null) clip = new ClipData("photos", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /**
     * Checks that the add button asked for ACTION_GET_CONTENT through startActivityForResult,
     * answers that same request with RESULT_OK and n pictures, then idles so the thumbnails are
     * added.
     */
    private static void pick(InspectionReportActivity a, int n) throws IOException {
        click(a, R.id.addView);
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, req.getAction());
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, picked(a, n));
        idle();
    }

    @Test
    public void photosPickedDuringPatrolAreUploadedListedAndDeleted() throws IOException {
        String id = patrol("HD001", "2031-06-04 08:00", 0, null);
        InspectionReportActivity a = launch(InspectionReportActivity.class,
                new Intent(app, InspectionReportActivity.class).putExtra("taskid", id).putExtra("hdbm", "HD001"));
        // The notice shows the server's limit, 20 by default, and how many photos are already
        // uploaded.
        waitUntil("rules", () -> text(a, R.id.tv_noticce).equals("每次巡河最多上传20张现场照片，已上传0张"));
        // The fix goes straight to the handler the bus would call, so the location label leaves
        // its waiting text and uploads carry these coordinates, checked as 37.502 below.
        Location l = new Location("gps");
        l.setLatitude(37.502);
        l.setLongitude(121.404);
        InspectionLocation fix = new InspectionLocation();
        fix.aMapLocation = new AMapLocation(l);
        // LocationService's fix as the bus hands it to this screen (a destroyed patrol screen stays subscribed)
        assertTrue(EventBus.getDefault().isRegistered(a));
        a.onEventMainThread(fix);
        assertFalse(text(a, R.id.tv_location).equals("正在定位..."));

        // Submitting with nothing picked only shows a toast.
        a.findViewById(R.id.xheader_right).performClick();
        assertEquals("请先选择照片", toast());
        pick(a, 2);
        LinearLayout picks = a.findViewById(R.id.img_continter), uploaded = a.findViewById(R.id.lin_inspection);
        assertEquals(2, picks.getChildCount());
        a.findViewById(R.id.xheader_right).performClick();
        // A successful upload empties the pick row and grows both the uploaded row and the counter
        // to 2.
        waitUntil("two uploaded", () -> uploaded.getChildCount() == 2 && text(a, R.id.tv_noticce).endsWith("已上传2张"));
        assertEquals(2, server.state().task(id).getJSONArray("photos").size());
        assertEquals("37.502", server.state().task(id).getJSONArray("photos").getJSONObject(0).getString("lttd"));
        assertEquals(0, picks.getChildCount());

        // Tapping the second photo opens the preview with both photos and that one selected, shown
        // as 2/2.
        uploaded.getChildAt(1).performClick();
        Intent pv = shadowOf(app).getNextStartedActivity();
        assertEquals(2, pv.getStringArrayListExtra("photos").size());
        ViewPagerActivityforPreview preview = launch(ViewPagerActivityforPreview.class, pv);
        assertEquals("2/2", text(preview, R.id.tv_preview_index));

        // The first photo's url is saved to prove that the long-press delete removes the tapped
        // second photo and no other.
        String kept = server.state().task(id).getJSONArray("photos").getJSONObject(0).getString("url");
        uploaded.getChildAt(1).performLongClick();
        confirm();
        waitUntil("one left", () -> uploaded.getChildCount() == 1);
        assertEquals(1, server.state().task(id).getJSONArray("photos").size());
        assertEquals(kept, server.state().task(id).getJSONArray("photos").getJSONObject(0).getString("url"));
    }

    @Test
    public void photoLimitFromTheServerCapsThePicks() throws IOException {
        // The fake server's photo config is changed in place and set back to 20 in finally, so
        // later tests see the default limit even when this one fails.
        JSONObject ph = server.state().config.getJSONObject("photo");
        ph.put("imgnum", "3");
        try {
            String id = patrol("HD001", "2031-06-05 08:00", 0, null);
            // Sets a last point so the screen has a location without a bus event.
            Const.inspLastPoint = new LatLng(37.5, 121.4);
            InspectionReportActivity a = launch(InspectionReportActivity.class,
                    new Intent(app, InspectionReportActivity.class).putExtra("taskid", id).putExtra("hdbm", "HD001"));
            waitUntil("rules", () -> text(a, R.id.tv_noticce).startsWith("每次巡河最多上传3张"));
            pick(a, 2);
            a.findViewById(R.id.xheader_right).performClick();
            waitUntil("uploaded", () -> text(a, R.id.tv_noticce).endsWith("已上传2张"));
            // With a limit of 3 and 2 uploaded, only 1 of the 2 new picks is kept (3 - 2 = 1), and
            // the add button is hidden once the limit is reached.
            pick(a, 2);
            assertEquals("only one more fits", 1, ((LinearLayout) a.findViewById(R.id.img_continter)).getChildCount());
            assertFalse(a.findViewById(R.id.addView).isShown());
        } finally {
            ph.put("imgnum", "20");
        }
    }
}
