/*
 * Robolectric tests of the patrol history screens against the test server. Patrols and events are
 * created by posting the same form routes the app posts (post, patrol). The list, sort, search,
 * paging, detail and event screens are then driven, and their rows, views, map items and started
 * intents are checked. Every id that patrol creates goes into the static created list, and discard
 * posts discardTask for each of them after every test, so patrols do not pile up on the server.
 * Some checks read private AMap and PtrFrameLayout fields by reflection.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.works.activity.EventDetailActivity;
import com.cylario.ytxhy.works.activity.InspectionReportActivity;
import com.cylario.ytxhy.works.activity.RiverwayEventListActivity;
import com.cylario.ytxhy.works.activity.RiverwayHisListActivity;
import com.cylario.ytxhy.works.activity.RiverwayHisListSearchActivity;
import com.cylario.ytxhy.works.activity.RiverwayinspectionDetailActivity;
import com.cylario.ytxhy.works.vo.RiverwayHisBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Issue 15: patrol history — list, sort, search, paging, detail, event list. */
public class HistoryTest extends AppTestBase {
    /**
     * Ids of patrols made through patrol(). discard() empties the list after posting a discard for
     * each id.
     */
    static final List<String> created = new ArrayList<>();
    /**
     * Four track points as {longitude, latitude} strings, matching the lgtd/lttd order. Index 0 is
     * the start, 1 is where the pause happens, and 3 is the end.
     */
    private static final String[][] TRACK = {{"121.4000", "37.5000"}, {"121.4040", "37.5020"}, {"121.4080", "37.5050"}, {"121.4110", "37.5090"}};

    @Before
    public void reset() {
        // Const.userBean is static and is only replaced when null, so a bean left by an earlier
        // login is kept.
        if (Const.userBean == null) Const.userBean = new LoginResult.UserBeanBean();
        Const.taskId = "";
        Const.taskStatus = "";
    }

    @After
    public void discardPatrols() {
        discard();
    }

    static void discard() {
        // Runs from @After, so patrols are discarded even when the test failed.
        for (String id : created) post("TaskApp-discardTask.do", "taskBean.id", id);
        created.clear();
    }

    /** A server route called as the app calls it (form POST), as xhy01. */
    static JSONObject post(String route, String... kv) {
        try {
            // Every body starts with telphone=u1, which is how each call is made as xhy01.
            StringBuilder b = new StringBuilder("userDevBean.telphone=u1");
            // kv alternates key and value, and only values are URL-encoded. For example, post("r",
            // "a", "b c") sends "userDevBean.telphone=u1&a=b+c".
            for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            // The route is appended after "/ythzsys/app-", e.g. TaskApp-queryTaskList.do becomes
            // .../ythzsys/app-TaskApp-queryTaskList.do.
            HttpURLConnection c = (HttpURLConnection) new URL(server.root() + "/ythzsys/app-" + route).openConnection();
            // Enabling output makes HttpURLConnection send the request as a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner sc = new Scanner(c.getInputStream(), "UTF-8")) {
                // The "\\A" delimiter makes the whole response body a single token, which is
                // parsed as one JSON object.
                return JSON.parseObject(sc.useDelimiter("\\A").next());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A patrol of xhy01 as the server holds it after the patrol screen ran: started at start ("yyyy-MM-dd HH:mm"),
     * four track points with a pause after the second, then finished with a log ("log") or ended without one, or left
     * running (null).
     */
    static String patrol(String hdbm, String start, double meters, String end) {
        // The start time gets ":00" seconds, and the start is placed at TRACK[0]. The new id is
        // read from the response's taskid.
        String id = post("TaskApp-turnOnTask.do", "taskBean.hdbm", hdbm, "taskBean.weather", "晴", "taskBean.standard", "1",
                "taskBean.starttime", start + ":00", "taskBean.lgtd", TRACK[0][0], "taskBean.lttd", TRACK[0][1]).getString("taskid");
        created.add(id);
        // Points 0 and 1 are posted before the pause and points 2 and 3 after the reopen, with
        // times at minutes 11, 21, 31 and 41 (10*i+11). The break is at :25 and the reopen at :28.
        for (int i = 0; i < 4; i++) {
            if (i == 2) {
                post("TaskApp-breakTask.do", "taskBean.id", id, "taskBean.breaktime", start + ":25", "taskBean.zongtime", "15",
                        "taskBean.zonglength", "400", "taskBean.lgtd", TRACK[1][0], "taskBean.lttd", TRACK[1][1]);
                post("TaskApp-reopenTask.do", "taskBean.id", id, "taskBean.starttime", start + ":28");
            }
            post("UserPosition-addUserPosition.do", "userPositionBean.taskid", id, "userPositionBean.lgtd", TRACK[i][0],
                    "userPositionBean.lttd", TRACK[i][1], "userPositionBean.datatime", start + ":" + (10 * i + 11));
        }
        if (end != null) {
            // "log" finishes with a log, and any other non-null value ends the patrol without one;
            // both send the same fields. The length is String.valueOf(double), so 1234 is sent as
            // "1234.0".
            post("log".equals(end) ? "TaskApp-finishTask.do" : "TaskApp-endTask.do", "taskBean.id", id, "taskBean.endtime", start + ":50",
                    "taskBean.zongtime", "600", "taskBean.zonglength", String.valueOf(meters), "taskBean.lgtd", TRACK[3][0],
                    "taskBean.lttd", TRACK[3][1], "xhLogBean.title", "莱山段巡河", "xhLogBean.description", "河面整洁");
        }
        return id;
    }

    private static List<RiverwayHisBean.RowsBean> rows(ListView lv) {
        // Only RowsBean items are collected; adapter items of any other type are skipped.
        List<RiverwayHisBean.RowsBean> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof RiverwayHisBean.RowsBean) l.add((RiverwayHisBean.RowsBean) lv.getAdapter().getItem(i));
        }
        return l;
    }

    private static String rowText(ListView lv, int position, int id) {
        // A fresh row view is built with a null convertView, so the text comes from binding alone.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> mapItems(RiverwayinspectionDetailActivity a, String field) throws Exception {
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        // Reads a private AMap field by its name (e.g. "polylines" or "markers") to count what the
        // screen drew.
        Field f = AMap.class.getDeclaredField(field);
        f.setAccessible(true);
        return (List<Object>) f.get(map);
    }

    @Test
    public void finishedPatrolIsListedAndItsDetailShowsTrackAndStoresRemark() throws Exception {
        MainActivity main = login("xhy01", "123456");
        String id = patrol("HD001", "2031-03-01 08:00", 1234, "log");
        post("EventApp-reportEvent.do", "eventBean.taskid", id, "eventBean.hdbm", "HD001", "eventBean.eventtype", "01",
                "eventBean.eventname", "0101", "eventBean.lgtd", TRACK[1][0], "eventBean.lttd", TRACK[1][1], "eventBean.address", "滨海路",
                "eventBean.reportdate", "2031-03-01 08:20:00");
        click(main, R.id.lay_xhjl);
        RiverwayHisListActivity list = follow(RiverwayHisListActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        waitUntil("history", () -> !rows(lv).isEmpty());
        assertEquals(id, rows(lv).get(0).id);
        assertEquals("辛安河(莱山段)", rowText(lv, 0, R.id.tv_his_river));
        assertEquals("张巡河", rowText(lv, 0, R.id.tv_his_user));
        assertEquals("2031-03-01 08:00", rowText(lv, 0, R.id.tv_his_date));
        // 1234 m is shown as "1.23km" in the list and as "1.23公里" in the detail.
        assertEquals("1.23km", rowText(lv, 0, R.id.tv_his_length));

        lv.getAdapter().getView(0, null, lv).performClick();
        RiverwayinspectionDetailActivity d = follow(RiverwayinspectionDetailActivity.class);
        waitUntil("detail", () -> text(d, R.id.xh_xclc).equals("1.23公里"));
        assertEquals("1个", text(d, R.id.xh_eventnumber));
        assertEquals("辛安河莱山段", text(d, R.id.xh_xdmc));
        // zongtime 600 from the finish call comes out as 00:10:00.
        assertEquals("00:10:00", text(d, R.id.xh_xcys));
        assertEquals("查看日志", text(d, R.id.xh_dailyRecord));
        // The two polylines come from points 0–1 before the pause and points 2–3 after it.
        assertEquals("two segments, cut at the pause", 2, mapItems(d, "polylines").size());
        assertEquals("start, end and the event", 3, mapItems(d, "markers").size());

        click(d, R.id.xh_dailyRecord);
        waitUntil("log dialog", () -> dialogText().contains("河面整洁"));
        ShadowDialog.getLatestDialog().dismiss();

        click(d, R.id.icon_phone);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        assertEquals("张巡河", Const.curDialPerson);

        click(d, R.id.edit_bz);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dlg.getWindow().getDecorView(), EditText.class)).setText("河面有垃圾已清理");
        dlg.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil("remark stored", () -> "河面有垃圾已清理".equals(server.state().task(id).getString("xhbz")));
        waitUntil("remark shown", () -> text(d, R.id.xh_bz).equals("河面有垃圾已清理"));

        // texts() joins the visible texts with "|"; with no photos only the placeholder remains.
        assertEquals("暂无现场照片|", texts(d.findViewById(R.id.lin_inspection)));
        click(d, R.id.tv_photo_opera);
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(InspectionReportActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(id, photos.getStringExtra("taskid"));
    }

    @Test
    public void refusedListShowsTheMessageAndRetryReloads() {
        login("xhy01", "123456");
        patrol("HD001", "2031-03-05 08:00", 700, "log");
        // Only the next queryTaskList call returns status 0 with this message; the retry gets the
        // real list.
        server.state().failOnce.put("TaskApp-queryTaskList.do", JSONObject.parseObject("{\"status\":\"0\",\"message\":\"查询失败\"}"));
        RiverwayHisListActivity list = launch(RiverwayHisListActivity.class, new Intent(app, RiverwayHisListActivity.class).putExtra("ismy", "my"));
        ListView lv = list.findViewById(R.id.listView);
        MultiStateView state = list.findViewById(R.id.multiview);
        waitUntil("message", () -> dialogText().contains("查询失败"));
        assertEquals(MultiStateView.ContentState.ERROR_GENERAL, state.getState());
        ShadowDialog.getLatestDialog().dismiss();
        // The first Button inside the error state is the retry control.
        find(state, Button.class).performClick();
        waitUntil("reloaded", () -> !rows(lv).isEmpty());
        assertEquals(MultiStateView.ContentState.CONTENT, state.getState());
    }

    @Test
    public void eventCountOpensTheEventsReportedDuringThePatrol() throws Exception {
        login("xhy01", "123456");
        String id = patrol("HD002", "2031-03-02 08:00", 900, "log");
        post("EventApp-reportEvent.do", "eventBean.taskid", id, "eventBean.hdbm", "HD002", "eventBean.eventtype", "02",
                "eventBean.eventname", "0202", "eventBean.lgtd", TRACK[2][0], "eventBean.lttd", TRACK[2][1], "eventBean.address", "幸福桥",
                "eventBean.reportdate", "2031-03-02 08:20:00");
        RiverwayinspectionDetailActivity d = launch(RiverwayinspectionDetailActivity.class,
                new Intent(app, RiverwayinspectionDetailActivity.class).putExtra("taskid", id));
        waitUntil("detail", () -> text(d, R.id.xh_eventnumber).equals("1个"));
        // The third marker, which the earlier count lists after start and end, is the event
        // marker.
        Object marker = mapItems(d, "markers").get(2);
        Field f = AMap.class.getDeclaredField("onMarkerClickListener");
        f.setAccessible(true);
        ((AMap.OnMarkerClickListener) f.get(((MapView) d.findViewById(R.id.map)).getMap())).onMarkerClick((com.amap.api.maps.model.Marker) marker);
        Intent ev = shadowOf(app).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), ev.getComponent().getClassName());
        // The opened event is the one posted last, i.e. the event reported above.
        assertEquals(server.state().events.get(server.state().events.size() - 1).getString("id"), ev.getStringExtra("id"));
        assertEquals("WayRecord", ev.getStringExtra("flag"));

        click(d, R.id.xh_eventnumber);
        RiverwayEventListActivity events = follow(RiverwayEventListActivity.class);
        ListView lv = events.findViewById(R.id.listView);
        waitUntil("events", () -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        // Exactly one row: only the event tied to this patrol's id is listed.
        assertEquals("违章建筑", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_event_name)).getText().toString());
    }

    @Test
    public void sortingByDistanceAsksTheServerAndShowsThatOrder() {
        login("xhy01", "123456");
        patrol("HD001", "2031-03-03 08:00", 3000, "log");
        patrol("HD002", "2031-03-03 09:00", 500, "log");
        RiverwayHisListActivity list = launch(RiverwayHisListActivity.class, new Intent(app, RiverwayHisListActivity.class).putExtra("ismy", "my"));
        ListView lv = list.findViewById(R.id.listView);
        waitUntil("history", () -> rows(lv).size() >= 2);
        click(list, R.id.lin_xhlc);
        // The first tap on the distance header sorts ascending, and the second sorts descending.
        waitUntil("ascending", () -> sorted(rows(lv), 1));
        click(list, R.id.lin_xhlc);
        // The descending wait also requires the list not to be ascending, so two equal lengths
        // cannot satisfy both waits.
        waitUntil("descending", () -> sorted(rows(lv), -1) && !sorted(rows(lv), 1));
        assertTrue(rows(lv).size() >= 2);
    }

    private static boolean sorted(List<RiverwayHisBean.RowsBean> rows, int sign) {
        for (int i = 1; i < rows.size(); i++) {
            // sign 1 checks ascending and sign -1 checks descending. For lengths 500 then 3000,
            // compare gives -1: with sign 1 that is -1, which passes; with sign -1 it is 1, which
            // fails.
            if (sign * Long.compare(Long.parseLong(rows.get(i - 1).zonglength), Long.parseLong(rows.get(i).zonglength)) > 0) return false;
        }
        // Fewer than two rows never counts as sorted, so the waits cannot pass on an empty or
        // single-row list.
        return rows.size() > 1;
    }

    @Test
    public void searchByReachNameFindsThePatrolAndNoMatchShowsEmptyState() {
        login("xhy01", "123456");
        String id = patrol("HD002", "2031-03-04 08:00", 800, "log");
        RiverwayHisListSearchActivity s = launch(RiverwayHisListSearchActivity.class,
                new Intent(app, RiverwayHisListSearchActivity.class).putExtra("ismy", "my"));
        ListView lv = s.findViewById(R.id.listView);
        MultiStateView state = s.findViewById(R.id.multiview);
        type(s, R.id.et_search, "芝罘");
        s.findViewById(R.id.xheader_right).performClick();
        waitUntil("found", () -> rows(lv).stream().anyMatch(r -> id.equals(r.id)));
        // Every hit must belong to the 芝罘段 reach, so HD002's reach name is what matched the
        // search.
        assertTrue(rows(lv).stream().allMatch(r -> "芝罘段".equals(r.hdmc)));

        type(s, R.id.et_search, "没有这条河");
        s.findViewById(R.id.xheader_right).performClick();
        // A search with no match shows the general error state carrying the 暂无数据 text.
        waitUntil("empty", () -> state.getState() == MultiStateView.ContentState.ERROR_GENERAL);
        assertEquals(0, rows(lv).size());
        assertTrue(texts(state).contains("暂无数据"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndRefreshStartsOver() throws Exception {
        login("xhy01", "123456");
        // 21 patrols on 1–21 April with lengths 100 to 120 m, one more than a page of 20.
        for (int i = 0; i < 21; i++) patrol("HD001", String.format("2031-04-%02d 08:00", i + 1), 100 + i, "log");
        RiverwayHisListActivity list = launch(RiverwayHisListActivity.class, new Intent(app, RiverwayHisListActivity.class).putExtra("ismy", "my"));
        ListView lv = list.findViewById(R.id.listView);
        waitUntil("first page", () -> rows(lv).size() == 20);
        // The server total can include patrols not made here, hence the Math.min(total, 40) below.
        int total = post("TaskApp-queryTaskList.do", "taskBean.my", "my", "pager.pageSize", "20").getIntValue("totalrows");
        lv.setSelection(lv.getAdapter().getCount() - 1);
        idle();
        // Selecting the last row and then reporting scroll state 0 (idle) triggers loading the
        // next page.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, 0);
        waitUntil("second page", () -> rows(lv).size() == Math.min(total, 40));
        View foot = lv.findViewById(R.id.loadmore_lay);
        // The footer says there is no more only when everything fit within two pages.
        if (total < 40) assertEquals("没有更多内容了...", ((TextView) foot.findViewById(R.id.more)).getText().toString());

        String newest = patrol("HD001", "2031-05-01 08:00", 99, "log");
        // the pull gesture's end: the frame hands over to its handler (its scroll animation never ends on a frozen clock)
        Field h = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        h.setAccessible(true);
        PtrFrameLayout ptr = list.findViewById(R.id.ptr);
        ((PtrHandler) h.get(ptr)).onRefreshBegin(ptr);
        // A refresh drops back to a single page of 20 with the newest patrol first.
        waitUntil("refreshed", () -> rows(lv).size() == 20 && newest.equals(rows(lv).get(0).id));
    }

    static View find(View v, Class<?> cls) {
        // Depth-first: v itself is checked before its children, and null is returned when nothing
        // matches.
        if (cls.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View r = find(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (r != null) return r;
            }
        }
        return null;
    }
}
