/*
 * Drives the home screen after logging in, covering the reach list, the error and empty states,
 * the offline point queue and caller lookups. Tests change the data held by the object returned
 * from server.state(). Const keeps static patrol state that the list rows read. Each test
 * therefore clears that state through resetPatrol first. Any server change (a forced failure, a
 * revoked session, an added task, emptied reaches) is undone in a finally block, so later tests
 * see the original data.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.service.UploadService;
import com.cylario.ytxhy.works.activity.RiverwayInspectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/** Home page (issue 9): the user's reaches, opening a patrol, error answers, offline queue, call lookups. */
public class HomeTest extends AppTestBase {

    /**
     * Clears the reach code and task status that Const keeps between tests; the first test sets
     * both to make a patrol look under way.
     */
    private static void resetPatrol() {
        Const.rvReachCode = "";
        Const.taskStatus = "";
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.listview);
    }

    /**
     * Asks the adapter for a fresh row view (null convertView) and reads one text view from it, so
     * the check does not depend on which rows the list has laid out.
     */
    private static String rowText(MainActivity main, int position, int id) {
        ListView lv = list(main);
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first for the first visible text view labelled 重试 under v and skips hidden
     * ones with that label; it returns null when none is found, and a caller's performClick would
     * then throw.
     */
    private static View retryButton(View v) {
        if (v instanceof TextView && "重试".contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = retryButton(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void homeListsReachesAndTapOpensPatrolScreen() {
        resetPatrol();
        MainActivity main = login("xhy01", "123456");
        // The seeded user has two reaches, so the wait ends once both rows are in the adapter.
        waitUntil("reaches", () -> list(main).getAdapter().getCount() == 2);
        assertEquals("欢迎您 张巡河(巡河员)", text(main, R.id.tv_people_name));
        assertEquals("辛安河", rowText(main, 0, R.id.rivertitle));
        assertEquals("(莱山段)", rowText(main, 0, R.id.tv_hdmc));
        assertEquals("起点 : 滨海路桥", rowText(main, 0, R.id.riverqd));
        assertEquals("讫点 : 观海路闸", rowText(main, 0, R.id.riverzd));
        assertEquals("点击开始巡河", rowText(main, 0, R.id.insp_text));

        ListView lv = list(main);
        // The click goes to the row's myRiver view, and the started intent is then taken from the
        // application's record of started activities.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.myRiver).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RiverwayInspectionActivity.class.getName(), started.getComponent().getClassName());
        Bundle b = started.getExtras();
        assertEquals("辛安河", b.getString("title"));
        // The extra carries the section name without the parentheses the row shows, e.g. row text
        // (莱山段) against extra 莱山段.
        assertEquals("莱山段", b.getString("hdmc"));
        assertEquals("RV001", b.getString("rvcode"));
        assertEquals("HD001", b.getString("hdbm"));
        assertEquals("1.4", b.getString("rvlength"));

        // another reach under patrol: this one is refused, the one under patrol opens
        Const.rvReachCode = "HD002";
        // The marker is written straight into the static fields, so the finally below must clear
        // it even when an assertion fails, or other tests would start with a patrol under way.
        Const.taskStatus = "1";
        try {
            assertEquals("点击查看", rowText(main, 1, R.id.insp_text));
            lv.getAdapter().getView(0, null, lv).findViewById(R.id.insp_text).performClick();
            assertEquals("请结束当前的巡河任务", toast());
            // Null here means the refused tap started no activity.
            assertNull(shadowOf(app).getNextStartedActivity());
            lv.getAdapter().getView(1, null, lv).findViewById(R.id.insp_text).performClick();
            assertEquals("HD002", shadowOf(app).getNextStartedActivity().getStringExtra("hdbm"));
        } finally {
            resetPatrol();
        }
    }

    @Test
    public void statusZeroShowsRetryViewAndRetryOrResumeReloads() {
        resetPatrol();
        MainActivity first = login("xhy01", "123456");
        waitUntil("reaches of the first home page", () -> list(first).getAdapter().getCount() == 2);
        // The first login leaves a valid session; the forced failure is then set for a single call
        // to the reach list endpoint, so only the next load gets status "0" with its message.
        server.state().failOnce.put("IndexApp-getMyRiverList.do", JSONObject.parseObject("{\"status\":\"0\",\"message\":\"河段查询失败\"}"));
        // A second MainActivity is built directly, so its first reach load is the one that meets
        // the failure.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        MultiStateView multiview = main.findViewById(R.id.multiview);
        waitUntil("retry view", () -> texts(multiview).contains("河段查询失败"));
        assertEquals(MultiStateView.ContentState.ERROR_GENERAL, multiview.getState());
        // On failure the list stays empty while the error view shows the server's own message
        // text.
        assertEquals(0, list(main).getAdapter().getCount());

        // The retry makes a second request, which the server answers normally because the failure
        // was set for one call only.
        retryButton(multiview).performClick();
        waitUntil("reaches after retry", () -> list(main).getAdapter().getCount() == 2);
        assertEquals(MultiStateView.ContentState.CONTENT, multiview.getState());

        // a later resume asks again; this time the session has ended: the exit dialog
        server.state().revoked.add("u1");
        try {
            // Pausing and resuming makes the screen load again; with u1 revoked the answer is an
            // expired session, shown as the exit dialog.
            c.pause().resume();
            waitUntil("exit dialog", () -> dialogText().contains("登录信息已失效，请重新登录"));
        } finally {
            // The revocation is lifted in finally, before the dialog is confirmed, so a failed
            // wait never leaves u1 revoked for later tests.
            server.state().revoked.remove("u1");
        }
        // button1 is the dialog's positive button; idle then runs the work its click starts.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    @Test
    public void userWithoutReachesSeesTheEmptyMessage() {
        resetPatrol();
        JSONObject user = server.state().user("u1");
        // put returns the user's previous reaches array, kept so the finally block can put it
        // back.
        Object reaches = user.put("reaches", new JSONArray());
        try {
            MultiStateView multiview = login("xhy01", "123456").findViewById(R.id.multiview);
            waitUntil("empty message", () -> texts(multiview).contains("暂无可巡河流"));
            // After a short idle for layout, the height check makes sure the empty-state view is
            // not collapsed to zero.
            idleFor(100);
            assertTrue("height " + multiview.getHeight(), multiview.getHeight() > 0);
        } finally {
            user.put("reaches", reaches);
        }
    }

    @Test
    public void queuedPointIsUploadedByUploadServiceAndLeavesTheQueue() {
        resetPatrol();
        login("xhy01", "123456");
        // Adds patrol task tq1 for u1 with empty points, breaks, photos and files arrays, so an
        // uploaded point must show up as the one entry in points.
        JSONObject task = JSONObject.parseObject("{\"id\":\"tq1\",\"userid\":\"u1\",\"hdbm\":\"HD001\",\"rvcd\":\"RV001\","
                + "\"username\":\"张巡河\",\"status\":\"1\",\"starttime\":\"2024-06-01 08:00:00\",\"zongtime\":0,\"zonglength\":0.0}");
        for (String k : new String[]{"points", "breaks", "photos", "files"}) task.put(k, new JSONArray());
        // Edits to the server's shared lists are made while holding the server state's monitor, as
        // every edit in these tests is.
        synchronized (server.state()) {
            server.state().tasks.add(task);
        }
        ServiceController<UploadService> service = null;
        try {
            // Queues one point locally for u1 and task tq1; reading the queue back confirms it is
            // stored before any upload runs.
            ApiService.savePointToDB("u1", "tq1", "121.4001", "37.5001", "2024-06-01 08:05:00", "13800000001", "HD001", "RV001", "true");
            assertEquals(1, ApiService.readDataFromDB("u1").size());

            // Setting up a new home screen starts the upload service on resume; Robolectric only
            // records started services, so the loop drains every recorded intent and keeps the
            // last one with the upload action.
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            Intent start = null;
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if ("com.cylario.uploadservice".equals(i.getAction())) start = i;
            }
            assertTrue("upload service started on resume", start != null);
            // The service is then created and handed its start command by hand with that recorded
            // intent.
            service = Robolectric.buildService(UploadService.class, start).create().startCommand(0, 0);

            // An empty queue for u1 means the upload went through; the point must now be in the
            // server task with its longitude and time unchanged.
            waitUntil("queue empty", () -> ApiService.readDataFromDB("u1").isEmpty());
            JSONArray points = task.getJSONArray("points");
            assertEquals(1, points.size());
            assertEquals("121.4001", points.getJSONObject(0).getString("lgtd"));
            assertEquals("2024-06-01 08:05:00", points.getJSONObject(0).getString("datatime"));
            c.pause().stop().destroy();
        } finally {
            // service is still null if the test failed before building it, hence the check.
            if (service != null) service.destroy();
            synchronized (server.state()) {
                server.state().tasks.remove(task);
            }
        }
    }

    @Test
    public void incomingCallFillsUserInfoCache() {
        resetPatrol();
        login("xhy01", "123456");
        // Simulates an incoming call from u3 through the call kit's customer handler; the wait
        // then polls the Rong user cache until an entry for u3 appears.
        RongCallKit.getCustomerHandlerListener().onIncomingCallRinging("u3");
        waitUntil("caller in cache", () -> RongIM.getInstance().getUserInfo("u3") != null);
        UserInfo info = RongIM.getInstance().getUserInfo("u3");
        assertEquals("王专员", info.getName());
    }
}
