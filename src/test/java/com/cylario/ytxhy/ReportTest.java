/*
 * Drives the event-report screens under Robolectric against the test server that AppTestBase
 * exposes as server.state(), and checks what that server stores. fromPatrol opens
 * RiverwayReportActivity with the extras a patrol passes. The pick and pickPhotos helpers answer
 * the type dialogs and the image picker, and events() reads stored events back under the
 * server-state lock. Results from PersonSelectListReportActivity and MapPointSelectActivity are
 * built for real and fed back through receiveResult. The offline test removes the active network
 * and then runs UploadService by hand from the intent the report started. The Places shadow gives
 * map lookups fixed nearby addresses.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.android.mylibrary.utils.SPUtil;
import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.service.UploadService;
import com.cylario.ytxhy.works.activity.MapPointSelectActivity;
import com.cylario.ytxhy.works.activity.PersonSelectListReportActivity;
import com.cylario.ytxhy.works.activity.RiverwayReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Issue 13: reporting an event — from a patrol or the home page, place, photos, handler, offline queue. */
public class ReportTest extends AppTestBase {

    /** Two places near any point, as a geocoder would answer. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Answering true means callers that check Geocoder.isPresent under this shadow go on to
         * ask getFromLocation for addresses.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The max argument is ignored and two addresses always come back. The first is at the
         * queried point, and the second is offset by 0.001 latitude and 0.002 longitude. A query
         * at 37.51, 121.42 therefore gives a second place at 37.511, 121.422, which the
         * home-report test expects as the chosen point.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return Arrays.asList(place("滨海路", "1号", lat, lng), place("观海路", "8号", lat + 0.001, lng + 0.002));
        }

        /**
         * The address line joins the fixed city and district with the street and number. "观海路" and
         * "8号" give "烟台市莱山区观海路8号", the exact addr extra and tv_dz text asserted later.
         */
        private static Address place(String street, String no, double lat, double lng) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("烟台市");
            a.setSubLocality("莱山区");
            a.setThoroughfare(street);
            a.setSubThoroughfare(no);
            a.setAddressLine(0, "烟台市莱山区" + street + no);
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }
    }

    /**
     * The coordinates go in as strings, just as the other extras do. The wait on
     * Const.eventTypeBean.listbig ensures the categories are loaded before any test opens the type
     * dialog.
     */
    private RiverwayReportActivity fromPatrol(String taskid) {
        Bundle b = new Bundle();
        b.putString("type", "eventreport");
        b.putString("address", "烟台市莱山区滨海路");
        b.putString("taskid", taskid);
        b.putString("rvcode", "RV001");
        b.putString("hdbm", "HD001");
        b.putString("hdmc", "莱山段");
        b.putString("lgtd", "121.4");
        b.putString("lttd", "37.5");
        RiverwayReportActivity a = launch(RiverwayReportActivity.class, new Intent(app, RiverwayReportActivity.class).putExtras(b));
        // Const is static and shared across tests, so the wait passes at once when an earlier test
        // has already filled it.
        waitUntil("event types", () -> Const.eventTypeBean != null && Const.eventTypeBean.listbig != null);
        return a;
    }

    /**
     * Each index clicks an item in whichever alert dialog is currently the latest, idling after
     * each click so the follow-up dialog exists before the next click. pick(1, 0) takes the second
     * category and then its first subtype, which shows as "河岸问题-乱堆乱放".
     */
    private static void pick(int... items) {
        for (int i : items) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            idle();
        }
    }

    /** Answers the PictureSelector stand-in's system picker with small images from the cache dir. */
    private void pickPhotos(Activity a, String... names) throws IOException {
        // Reads the startActivityForResult the add button made and requires it to be a GET_CONTENT
        // request, so a different kind of launch fails here.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        Intent data = new Intent();
        for (String n : names) {
            File f = new File(app.getCacheDir(), n);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A real 8x8 PNG is written so the file decodes as an image wherever the screen or
                // the upload reads it.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first file creates the ClipData and each later file is added as an item, so
            // several names arrive as one multi-select result.
            if (data.getClipData() == null) data.setClipData(ClipData.newRawUri("", Uri.fromFile(f)));
            else data.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        // The original request intent is passed back so the shadow can route the result to the
        // matching request.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Only events whose field equals value as a string are kept; value.equals(null) is false, so
     * events lacking the key are skipped. The loop holds the state's monitor so it does not read
     * the list while another thread holding that lock writes it.
     */
    private static List<JSONObject> events(String key, String value) {
        List<JSONObject> l = new ArrayList<>();
        synchronized (server.state()) {
            for (JSONObject e : server.state().events) if (value.equals(e.getString(key))) l.add(e);
        }
        return l;
    }

    @Test
    public void patrolReportWithTwoPhotosAndHandlerIsStoredAndNamedUnderTheTask() throws IOException {
        login("xhy01", "123456");
        // A nanoTime suffix keeps this run's task id, stored events and preference entry apart
        // from those of any earlier run.
        String taskid = "t-rep-" + System.nanoTime();
        // The preference under the task id already holds one problem name. After the report, the
        // chosen subtype is appended after a comma, giving "水体异味,乱堆乱放" at the end.
        SPUtil.putAndApply(app, taskid, "水体异味");
        RiverwayReportActivity a = fromPatrol(taskid);
        assertEquals("莱山段", text(a, R.id.tv_hlmc));
        assertEquals("烟台市莱山区滨海路", text(a, R.id.tv_dz));

        click(a, R.id.tv_type1);
        pick(1, 0);
        assertEquals("河岸问题-乱堆乱放", text(a, R.id.tv_type1));
        click(a, R.id.addView);
        pickPhotos(a, "a1.png");
        click(a, R.id.addView);
        pickPhotos(a, "a2.png");
        // Each picked photo adds one child to img_continter, so two separate picks give a count of
        // 2.
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.img_continter)).getChildCount());
        type(a, R.id.et_des, "河岸堆放建筑垃圾");

        // 上报 is the default: the handler comes from the person picker (result code 3)
        click(a, R.id.tv_sele_per);
        // The handler picker must receive the reach code the patrol passed (HD001), since its
        // recipient list is asked for by that reach.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PersonSelectListReportActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals("HD001", req.intent.getStringExtra("hdbm"));
        PersonSelectListReportActivity p = Robolectric.buildActivity(PersonSelectListReportActivity.class, req.intent).setup().get();
        ExpandableListView lv = p.findViewById(R.id.listview);
        waitUntil("recipients", () -> lv.getExpandableListAdapter() != null);
        // Clicking the first child row of the first group selects that person before the header's
        // confirm button returns them.
        lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv).performClick();
        click(p, R.id.xheader_right);
        assertEquals(3, shadowOf(p).getResultCode());
        // The picker's own result intent and its code 3 are forwarded to the report screen, which
        // then shows the person's name.
        shadowOf(a).receiveResult(req.intent, 3, shadowOf(p).getResultIntent());
        assertEquals("李河长", text(a, R.id.tv_sele_per));

        click(a, R.id.zxcl);
        waitUntil("report answered", a::isFinishing);
        assertEquals("上报成功", toast());
        List<JSONObject> stored = events("taskid", taskid);
        assertEquals(1, stored.size());
        JSONObject e = stored.get(0);
        assertEquals("HD001", e.getString("hdbm"));
        // The chosen type is stored as a code. Here it is 0201 for item 1 then item 0; the offline
        // test's pick(0, 0) gives 0101.
        assertEquals("0201", e.getString("eventname"));
        assertEquals("河岸堆放建筑垃圾", e.getString("eventcontent"));
        // The handler id stored in zxclrid is the server id of the person clicked in the picker.
        assertEquals("u2", e.getJSONArray("zxclrid").getString(0));
        assertEquals(2, e.getJSONArray("before").size());
        // Each entry in before must be a key under which the server actually holds an uploaded
        // file.
        for (Object f : e.getJSONArray("before")) assertNotNull(server.state().files.get(String.valueOf(f)));
        assertEquals("水体异味,乱堆乱放", SPUtil.get(app, taskid, ""));
    }

    @Test
    public void missingFieldsAndRefusedAnswersKeepTheReportOpen() {
        login("xhy01", "123456");
        String taskid = "t-ref-" + System.nanoTime();
        RiverwayReportActivity a = fromPatrol(taskid);
        type(a, R.id.et_des, "水面有油污");
        click(a, R.id.zxcl);
        // With a description but no type, submitting is stopped locally by a toast and no request
        // is made.
        assertEquals("请选择事件类型", toast());

        click(a, R.id.tv_type1);
        pick(0, 1);
        click(a, R.id.zxcl);
        // With a type but the default reporting mode, a handler is still required.
        assertEquals("请选择处理人", toast());

        // handled by the reporter: no handler needed; the server refuses with a message
        click(a, R.id.check2);
        // failOnce makes the next call to this endpoint answer with the given body, here status
        // "0" with a message.
        server.state().failOnce.put("EventApp-reportEvent.do", refusal("河段已停用"));
        click(a, R.id.zxcl);
        waitUntil("refusal shown", () -> dialogText().contains("河段已停用"));
        // A refused report leaves the screen open and nothing is stored on the server, queued in
        // the local database for u1, or appended to the task's preference.
        assertFalse(a.isFinishing());
        assertTrue(events("taskid", taskid).isEmpty());
        assertTrue(ApiService.readEventDataFromDB("u1").isEmpty());
        assertEquals("", SPUtil.get(app, taskid, ""));
    }

    /**
     * Builds the refusal body the tests inject: status "0" plus a message, which the screen shows
     * in a dialog.
     */
    private static JSONObject refusal(String message) {
        return JSONObject.parseObject("{\"status\":\"0\",\"message\":\"" + message + "\"}");
    }

    @Test
    public void withoutNetworkTheReportIsQueuedAndUploadServiceSendsIt() throws IOException {
        login("xhy01", "123456");
        String taskid = "t-off-" + System.nanoTime();
        RiverwayReportActivity a = fromPatrol(taskid);
        click(a, R.id.tv_type1);
        pick(0, 0);
        click(a, R.id.check2);
        click(a, R.id.addView);
        pickPhotos(a, "off.png");
        type(a, R.id.et_des, "漂浮物较多");

        // The current network info is kept so it can be put back both before the service runs and
        // in the finally block.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        ServiceController<UploadService> service = null;
        try {
            // With no active network info, the submit goes to the local queue instead of the
            // server.
            shadowOf(cm).setActiveNetworkInfo(null);
            click(a, R.id.zxcl);
            assertEquals("已保存至上传列表中", toast());
            assertTrue(a.isFinishing());
            assertEquals(1, ApiService.readEventDataFromDB("u1").size());
            // A queued report does not yet append its subtype to the task's preference entry.
            assertEquals("", SPUtil.get(app, taskid, ""));
            Intent start = null;
            // Drains every service start recorded so far and keeps the last one with the upload
            // action, so unrelated starts are skipped.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if ("com.cylario.uploadservice".equals(i.getAction())) start = i;
            }
            assertNotNull("upload service started", start);

            // The network is restored before the service is built, because the queue should only
            // empty through a real send.
            shadowOf(cm).setActiveNetworkInfo(online);
            service = Robolectric.buildService(UploadService.class, start).create().startCommand(0, 0);
            waitUntil("queue sent", () -> ApiService.readEventDataFromDB("u1").isEmpty());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
            if (service != null) service.destroy();
        }
        List<JSONObject> stored = events("taskid", taskid);
        assertEquals(1, stored.size());
        assertEquals("0101", stored.get(0).getString("eventname"));
        // Ticking check2 earlier makes the stored handling mode the self-handled one instead of
        // forwarding to a handler.
        assertEquals("自行处理", stored.get(0).getString("clfs"));
        assertEquals(1, stored.get(0).getJSONArray("before").size());
    }

    @Test
    @Config(shadows = Places.class)
    public void homeReportTakesReachFromPickerAndPlaceFromMapPointSelect() {
        MainActivity main = login("xhy01", "123456");
        // Opening the report from the home page passes no patrol extras, so the reach and place
        // must be chosen on the screen.
        click(main, R.id.lay_sbsj);
        RiverwayReportActivity a = follow(RiverwayReportActivity.class);
        click(a, R.id.tv_hlmc);
        // Picking item 1 of the reach dialog selects the second reach, whose code HD002 is
        // asserted on the stored event.
        pick(1);
        assertEquals("逛荡河(芝罘段)", text(a, R.id.tv_hlmc));

        click(a, R.id.btn_dz);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MapPointSelectActivity.class.getName(), req.intent.getComponent().getClassName());
        MapPointSelectActivity m = Robolectric.buildActivity(MapPointSelectActivity.class, req.intent).setup().get();
        // The GPS fix gives the map screen a current location to look up places around.
        fixAt(37.51, 121.42);
        ListView places = m.findViewById(R.id.listview);
        // Three rows are the current location plus the two geocoder places. Row 2 is the offset
        // place at 37.511, 121.422.
        waitUntil("nearby places", () -> places.getAdapter().getCount() == 3);
        places.performItemClick(places.getAdapter().getView(2, null, places), 2, 2);
        click(m, R.id.xheader_right);
        // The map picker returns code 2 with the address in addr and the coordinates as strings in
        // lat and log.
        assertEquals(2, shadowOf(m).getResultCode());
        Intent place = shadowOf(m).getResultIntent();
        assertEquals("烟台市莱山区观海路8号", place.getStringExtra("addr"));
        assertEquals(37.511, Double.parseDouble(place.getStringExtra("lat")), 1e-9);
        assertEquals(121.422, Double.parseDouble(place.getStringExtra("log")), 1e-9);
        shadowOf(a).receiveResult(req.intent, 2, place);
        assertEquals("烟台市莱山区观海路8号", text(a, R.id.tv_dz));

        click(a, R.id.tv_type1);
        pick(0, 0);
        click(a, R.id.check2);
        type(a, R.id.et_des, "机动上报");
        click(a, R.id.zxcl);
        waitUntil("report answered", a::isFinishing);
        List<JSONObject> stored = events("eventcontent", "机动上报");
        // The same description can come from earlier runs, so the last matching event is taken as
        // this run's.
        JSONObject e = stored.get(stored.size() - 1);
        assertEquals("HD002", e.getString("hdbm"));
        assertEquals("烟台市莱山区观海路8号", e.getString("address"));
        assertEquals(121.422, e.getDoubleValue("lgtd"), 1e-9);
        // A report made from the home page carries no task id.
        assertNull(e.getString("taskid"));
    }

    /** a GPS fix here */
    private void fixAt(double lat, double lng) {
        // Enabling the GPS provider first marks the simulated fix as coming from an enabled
        // provider. Its time is now, so it does not look stale.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    @Test
    @Config(shadows = Places.class)
    public void twoQuickPansListOnlyThePlacesOfTheLast() {
        MapPointSelectActivity m = launch(MapPointSelectActivity.class, new Intent(app, MapPointSelectActivity.class));
        fixAt(37.51, 121.42);
        ListView places = m.findViewById(R.id.listview);
        waitUntil("my location and the places near it", () -> places.getAdapter().getCount() == 3);
        AMap map = ((MapView) m.findViewById(R.id.map)).getMap();
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(37.53, 121.44)));
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(37.54, 121.45)));
        idle();
        assertEquals(2, places.getAdapter().getCount());
        assertEquals(37.54, ((PoiItem) places.getAdapter().getItem(0)).getLatLonPoint().getLatitude(), 1e-9);
    }

    @Test
    public void recipientSearchWithNoMatchThenAMatchShowsTheList() {
        login("xhy01", "123456");
        PersonSelectListReportActivity p = launch(PersonSelectListReportActivity.class,
                new Intent(app, PersonSelectListReportActivity.class).putExtra("hdbm", "HD001"));
        ExpandableListView lv = p.findViewById(R.id.listview);
        MultiStateView state = p.findViewById(R.id.multiview);
        waitUntil("recipients", () -> lv.getExpandableListAdapter() != null);
        type(p, R.id.et_search, "没有此人");
        p.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("no match", () -> lv.getExpandableListAdapter().getGroupCount() == 0);
        assertEquals(MultiStateView.ContentState.ERROR_GENERAL, state.getState());
        type(p, R.id.et_search, "李");
        p.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("match", () -> lv.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(MultiStateView.ContentState.CONTENT, state.getState());
    }
}
