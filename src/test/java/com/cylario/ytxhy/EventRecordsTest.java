/*
 * Drives the event record screens end to end against the stub server from AppTestBase. Test data
 * are made by posting multipart forms straight to the server's routes (newUser, report), and the
 * server's in-memory state is read back to check what the app changed. Each test logs in through
 * the UI, follows started activities with next, finds list rows by event name, and waits on the
 * main looper for background answers. reset clears static and shared-preference flags before each
 * test, so one test's flags do not carry into the next.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.mylibrary.utils.SPUtil;
import com.android.mylibrary.widget.MultiStateView;
import com.cylario.ytxhy.base.BaseLoader;
import com.cylario.ytxhy.works.activity.EventDetailActivity;
import com.cylario.ytxhy.works.activity.EventRecordListActivity;
import com.cylario.ytxhy.works.activity.EventUpdateActivity;
import com.cylario.ytxhy.works.activity.OfficePreviewActivity;
import com.cylario.ytxhy.works.activity.PersonSelectListActivity;
import com.cylario.ytxhy.works.activity.VideoPlayerNewActivity;
import com.cylario.ytxhy.works.activity.ViewPagerActivityforPreview;
import com.cylario.ytxhy.works.adapter.EventProgressListAdapter;
import com.cylario.ytxhy.works.vo.EventRecordDetailBean;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

/** Issue 14: event records — the list (pages, filter, withdraw, refresh flags), the detail, handling. */
public class EventRecordsTest extends AppTestBase {
    /**
     * Static counters shared by every test in the run: users keeps phone numbers apart, and
     * reports gives each new report a time one minute later than the last.
     */
    private static int users, reports;

    /**
     * JUnit runs the base class's hostSetUp before this.
     */
    @Before
    public void reset() {
        // A static field, so its value would otherwise outlive the test that changed it.
        EventDetailActivity.ST_LOOK_PHOTO = false;
        // The three refresh keys live in shared preferences; clearing them makes a list resume
        // reload only when a test sets a flag itself.
        for (int i = 1; i <= 3; i++) SPUtil.putAndApply(app, "toRefreshEvent" + i, false);
        // Marked mounted so the document test can save its download to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** registers a new patrol member (no reaches: its list holds only its own and its assigned events); returns its id */
    private String newUser(String phone) {
        // The password goes in as BaseLoader.commonSignString of 123456, while openList later logs
        // in through the UI with the plain 123456.
        post("LoginApp-register.do", new String[]{"userBean.telphone", phone, "userBean.password", BaseLoader.commonSignString("123456")});
        // The id is looked up by phone in the server state, because post discards the register
        // response.
        return server.state().userByLogin(phone).getString("id");
    }

    private static String newPhone() {
        // Example: a nanoTime ending in 67890123 and a counter of 1 give 139678901231; a shorter
        // remainder gives a shorter number.
        return "139" + System.nanoTime() % 100000000L + (++users);
    }

    /** reports an event through the server's report route (zxclr: the handler, "" = self); files as name, bytes pairs */
    private JSONObject report(String uid, String name, String zxclr, Object... files) {
        // The event count before the post lets the method assert that exactly one event was added
        // and find it at that index.
        int before = server.state().events.size();
        // The reporter is identified by user id in userDevBean.telphone, and reach HD001 and the
        // coordinates are fixed. reportdate is 2030-01-01 00:00 plus one minute per report: the
        // first report gives 2030-01-01T00:01, replace makes the T a space, and the appended :00
        // adds seconds, yielding 2030-01-01 00:01:00.
        post("EventApp-reportEvent.do", new String[]{"userDevBean.telphone", uid, "eventBean.eventNameStr", name,
                "eventBean.eventtype", "01", "eventBean.eventcontent", name + "的描述", "eventBean.address", "滨海路桥下",
                "eventBean.hdbm", "HD001", "eventBean.lgtd", "121.4010", "eventBean.lttd", "37.5010", "eventBean.zxclr", zxclr,
                "eventBean.reportdate", LocalDateTime.of(2030, 1, 1, 0, 0).plusMinutes(++reports).toString().replace('T', ' ') + ":00"}, files);
        assertEquals(before + 1, server.state().events.size());
        // Returns the server's own object, so later assertions on it see the changes the app
        // makes.
        return server.state().events.get(before);
    }

    /**
     * kv holds name and value pairs and files holds name and bytes pairs; every file is sent as an
     * upload_file part, and an odd-length array fails at its last index.
     */
    private void post(String route, String[] kv, Object... files) {
        MultipartBuilder b = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (int i = 0; i < kv.length; i += 2) b.addFormDataPart(kv[i], kv[i + 1]);
        for (int i = 0; i < files.length; i += 2)
            b.addFormDataPart("upload_file", (String) files[i], RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) files[i + 1]));
        try {
            // The body is read only so the call completes; any failure becomes an unchecked
            // exception that ends the test.
            new OkHttpClient().newCall(new Request.Builder().url(server.root() + "/ythzsys/app-" + route).post(b.build()).build()).execute().body().string();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike the base class's follow, this returns the controller so a test can pause and resume
     * the activity later.
     */
    private <T extends Activity> ActivityController<T> next(Class<T> cls) {
        Intent[] n = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> (n[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), n[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, n[0]).setup();
    }

    private ActivityController<EventRecordListActivity> openList(String phone) {
        // Logs in with the fixed test password and taps the event records entry on the main
        // screen.
        click(login(phone, "123456"), R.id.lay_sjjl);
        ActivityController<EventRecordListActivity> c = next(EventRecordListActivity.class);
        MultiStateView state = c.get().findViewById(R.id.multiview);
        // The footer row counts as one, so more than one item means rows arrived. A state other
        // than CONTENT means an empty or failed answer, so either outcome ends the wait.
        waitUntil("list answer", () -> list(c.get()).getCount() > 1 || state.getState() != MultiStateView.ContentState.CONTENT);
        return c;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listView);
    }

    /** the row view of the event with this name (its position in the tag), or null */
    private static View row(Activity a, String name) {
        // Checks every position except the last, which is the footer. A fresh view is built for
        // each position, and the match's index goes into its tag for openDetail.
        ListView lv = list(a);
        for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (name.equals(text(v, R.id.tv_event_name))) {
                v.setTag(i);
                return v;
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search returning the first view in child order that matches, v itself included,
     * or null.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), p);
                if (r != null) return r;
            }
        return null;
    }

    private ActivityController<EventDetailActivity> openDetail(Activity listActivity, String name) {
        ListView lv = list(listActivity);
        // Throws if no row has this name, because the null row has no tag to unbox.
        int pos = (Integer) row(listActivity, name).getTag();
        // The freshly built row and its position are passed, the position doubling as the item id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        ActivityController<EventDetailActivity> c = next(EventDetailActivity.class);
        // The detail's request has answered once the screen shows the event's name.
        waitUntil("detail", () -> name.equals(text(c.get(), R.id.eventname)));
        return c;
    }

    /** opens the handling screen from the detail, waits for its transition menu and checks the transition */
    private EventUpdateActivity handle(EventDetailActivity d, int transitions, String transition) {
        // The handle button must be visible before it is clicked. The wait then ends when the
        // transition menu holds exactly the expected number of entries, and the checkbox whose
        // text equals transition is ticked.
        assertEquals(View.VISIBLE, d.findViewById(R.id.pro_txt).getVisibility());
        click(d, R.id.pro_txt);
        EventUpdateActivity u = next(EventUpdateActivity.class).get();
        LinearLayout menu = u.findViewById(R.id.lin_opera);
        waitUntil("transition menu", () -> menu.getChildCount() == transitions);
        ((CheckBox) find(menu, v -> v instanceof CheckBox && transition.contentEquals(((CheckBox) v).getText()))).setChecked(true);
        idle();
        return u;
    }

    /**
     * An 8 by 8 ARGB bitmap compressed to PNG, a small valid image for uploads.
     */
    private static byte[] png() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        return o.toByteArray();
    }

    @Test
    public void listShowsOwnEventsInPagesFiltersAndReloadsOnRefreshFlag() {
        String phone = newPhone(), uid = newUser(phone);
        // Twelve events reported by the user and handled by the user, so all of them appear in the
        // user's own list.
        for (int i = 1; i <= 12; i++) report(uid, "垃圾" + i, "");
        ActivityController<EventRecordListActivity> c = openList(phone);
        EventRecordListActivity a = c.get();
        // The first page holds 10 of the 12 events plus the footer, with the latest report, 垃圾12,
        // at position 0.
        assertEquals(10 + 1, list(a).getCount());
        View top = row(a, "垃圾12");
        assertEquals(0, top.getTag());
        assertEquals("待处理", text(top, R.id.tv_event_state));
        assertEquals("滨海路桥下", text(top, R.id.tv_event_place));
        assertEquals("水面污染", text(top, R.id.tv_event_type));
        // An untouched event of one's own shows the withdraw button.
        assertEquals(View.VISIBLE, top.findViewById(R.id.tv_event_withdraw).getVisibility());

        list(a).setSelection(list(a).getCount() - 1);
        // Selecting the last row and reporting an idle scroll state makes the list ask for page 2.
        // The remaining 2 events bring the count to 12 plus the footer, and the footer then says
        // there is nothing more.
        shadowOf(list(a)).getOnScrollListener().onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("page 2", () -> list(a).getCount() == 12 + 1);
        assertEquals("没有更多内容了...", text(a, R.id.more));

        // None of these untouched events match the rb_status_ybj filter, so the empty state
        // appears.
        click(a, R.id.rb_status_ybj);
        waitUntil("empty state", () -> texts(a.findViewById(R.id.multiview)).contains("暂无事件记录"));
        // Switching back to all reloads from page 1, giving 10 rows plus the footer again.
        click(a, R.id.rb_status_all);
        waitUntil("all again", () -> list(a).getCount() == 10 + 1);

        report(uid, "新上报", "");
        // A new event alone does not reload on resume, so after pause and resume the list still
        // lacks it.
        c.pause().resume();
        idle();
        assertNull("no flag, no reload", row(a, "新上报"));
        // With toRefreshEvent2 set, the next resume reloads, and the screen clears the flag.
        SPUtil.putAndApply(app, "toRefreshEvent2", true);
        c.pause().resume();
        waitUntil("reload on refresh flag", () -> row(a, "新上报") != null);
        // The default passed here is true, so a missing key would also fail the assertion.
        assertFalse((Boolean) SPUtil.get(app, "toRefreshEvent2", true));
    }

    /**
     * One report carries a PNG, a video, an audio clip, a PDF and a DOCX. The detail should split
     * them into one photo, the video and audio buttons, and two attachment rows under the report
     * step.
     */
    @Test
    public void detailShowsFieldsMapMediaProgressAndAttachments() throws Exception {
        String phone = newPhone(), uid = newUser(phone);
        // A real one-paragraph DOCX built with POI, so the word preview's HTML can be searched for
        // that paragraph.
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        try (XWPFDocument w = new XWPFDocument()) {
            w.createParagraph().createRun().setText("整改方案第一条");
            w.write(docx);
        }
        // Minimal PDF bytes; after download only their length is compared.
        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);
        // Files are passed as name and bytes pairs, in the order the report form sends them.
        report(uid, "河岸垃圾", "", "a.png", png(), "v.mp4", new byte[64], "s.amr", new byte[32],
                "plan.pdf", pdf, "note.docx", docx.toByteArray());
        EventDetailActivity d = openDetail(openList(phone).get(), "河岸垃圾").get();
        assertEquals("水面污染", text(d, R.id.eventlx));
        assertEquals("滨海路桥下", text(d, R.id.eventdz));
        assertEquals("河岸垃圾的描述", text(d, R.id.eventms));
        assertEquals("自行处理", text(d, R.id.eventclfs));
        // River and reach names come from the server's data for reach HD001, not from the report
        // form.
        assertEquals("辛安河", text(d, R.id.hlmc));
        assertEquals("莱山段", text(d, R.id.hdmc));
        assertEquals(phone, text(d, R.id.tv_reporterValue));
        com.amap.api.maps.MapView map = d.findViewById(R.id.map);
        // The map camera is centred on the reported coordinates, compared to within 1e-9.
        assertEquals(37.5010, map.getMap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(121.4010, map.getMap().getCameraPosition().target.longitude, 1e-9);

        LinearLayout photos = d.findViewById(R.id.img_continter);
        assertEquals(1, photos.getChildCount());
        // Tapping the photo starts the preview with a photos list whose URLs are absolute on the
        // stub server.
        photos.getChildAt(0).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewPagerActivityforPreview.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringArrayListExtra("photos").get(0).startsWith(server.root()));

        click(d, R.id.iv_video);
        ActivityController<VideoPlayerNewActivity> video = next(VideoPlayerNewActivity.class);
        assertTrue(video.getIntent().getStringExtra("url").endsWith(".mp4"));
        // Tapping audio starts the button's frame animation, which is what the assertion checks.
        click(d, R.id.iv_audio);
        ImageView audio = d.findViewById(R.id.iv_audio);
        assertTrue(((AnimationDrawable) audio.getDrawable()).isRunning());

        // A fresh report has one progress step, the report itself, showing the reporter's phone
        // and the description.
        ListView progress = d.findViewById(R.id.progresslistview);
        assertEquals(1, progress.getAdapter().getCount());
        View step = progress.getAdapter().getView(0, null, progress);
        assertEquals("上报", text(step, R.id.eventstatus));
        assertEquals(phone, text(step, R.id.eventprogress));
        assertEquals("河岸垃圾的描述", text(step, R.id.eventdes));
        ListView files = step.findViewById(R.id.mylistview);
        // The step's nested file list holds only the two documents; the image, video and audio
        // appear elsewhere on the screen.
        assertEquals(2, files.getAdapter().getCount());

        // The PDF is saved under fencerdownload on external storage.
        OfficePreviewActivity pdfScreen = openFile(files, 0, "plan.pdf");
        File got = new File(Environment.getExternalStorageDirectory(), "fencerdownload/plan.pdf");
        // The wait ends once the saved size equals the bytes sent.
        waitUntil("pdf download", () -> got.length() == pdf.length);
        idle();
        assertEquals(View.VISIBLE, pdfScreen.findViewById(R.id.pdfView).getVisibility());
        // A PDF is shown in the PDF view, and the web view loads nothing.
        assertNull(shadowOf((android.webkit.WebView) pdfScreen.findViewById(R.id.webview)).getLastLoadedUrl());

        // The DOCX is converted to an HTML file that the web view loads by file URI.
        OfficePreviewActivity word = openFile(files, 1, "note.docx");
        android.webkit.WebView web = word.findViewById(R.id.webview);
        waitUntil("word shown", () -> { idle(); return shadowOf(web).getLastLoadedUrl() != null; });
        assertEquals(View.GONE, word.findViewById(R.id.pdfView).getVisibility());
        // The loaded URI's path is read back, and the converted paragraph must appear as a p
        // element.
        String html = new String(Files.readAllBytes(new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<p>整改方案第一条</p>"));
    }

    /**
     * Checks the row's file name, taps its lin_file area, and asserts the preview received the
     * same docName extra.
     */
    private OfficePreviewActivity openFile(ListView files, int pos, String name) {
        View item = files.getAdapter().getView(pos, null, files);
        assertEquals(name, text(item, R.id.tv_file_name));
        item.findViewById(R.id.lin_file).performClick();
        OfficePreviewActivity o = next(OfficePreviewActivity.class).get();
        assertEquals(name, o.getIntent().getStringExtra("docName"));
        return o;
    }

    @Test
    public void approverFinishesEventOnlyWithOpinionAndPhotoAndListShowsItFinished() {
        String approver = newPhone(), aid = newUser(approver);
        // The reporter names the approver as handler, so the event appears in the approver's list.
        JSONObject e = report(newUser(newPhone()), "排污口", aid);
        ActivityController<EventRecordListActivity> lc = openList(approver);
        View r = row(lc.get(), "排污口");
        assertEquals("待处理", text(r, R.id.tv_event_state));
        // The approver did not report the event, so there is no withdraw button.
        assertEquals("not own: no withdraw", View.GONE, r.findViewById(R.id.tv_event_withdraw).getVisibility());
        ActivityController<EventDetailActivity> dc = openDetail(lc.get(), "排污口");
        // For this event the handling screen offers two transitions.
        EventUpdateActivity u = handle(dc.get(), 2, "完结");
        // With no opinion, submitting stops at a toast.
        click(u, R.id.update);
        assertEquals("请填写处理意见", toast());
        type(u, R.id.update_txt, "已清理完毕");
        click(u, R.id.update);
        assertEquals("请上传完结图片或附件", toast());
        // Neither refused submission reached the server, so the event still has only its report
        // step.
        assertEquals(1, e.getJSONArray("steps").size());

        // The add button starts a GET_CONTENT picker, answered below with a file URI for a PNG
        // written to the cache directory.
        click(u, R.id.addView);
        Intent pick = shadowOf(u).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File f = new File(app.getCacheDir(), "done.png");
        try {
            Files.write(f.toPath(), png());
        } catch (java.io.IOException ex) {
            throw new RuntimeException(ex);
        }
        // Delivering the picker result adds one thumbnail to the form.
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(1, ((LinearLayout) u.findViewById(R.id.img_continter)).getChildCount());
        // The screen finishes itself once the server accepts the submission.
        click(u, R.id.update);
        waitUntil("submitted", u::isFinishing);
        // On the server the status becomes 2, a second step holds the opinion and the approver's
        // id, and the photo is stored as one after-handling file.
        assertEquals("2", e.getString("status"));
        JSONObject step = e.getJSONArray("steps").getJSONObject(1);
        assertEquals("已清理完毕", step.getString("opinion"));
        assertEquals(aid, step.getString("handlpersonid"));
        assertEquals(1, e.getJSONArray("after").size());

        // Resuming the detail reloads it with two steps and hides the handle button.
        dc.pause().resume();
        waitUntil("detail reloaded", () -> ((ListView) dc.get().findViewById(R.id.progresslistview)).getAdapter().getCount() == 2);
        assertEquals(View.GONE, dc.get().findViewById(R.id.pro_txt).getVisibility());
        // Resuming the list afterwards shows the event's state as finished.
        lc.pause().resume();
        waitUntil("list shows it finished", () -> "已办结".equals(text(row(lc.get(), "排污口"), R.id.tv_event_state)));
    }

    @Test
    public void approverPassesEventOnToChosenPersonWithDeadline() {
        String approver = newPhone(), aid = newUser(approver);
        JSONObject e = report(newUser(newPhone()), "堤坝裂缝", aid);
        EventUpdateActivity u = handle(openDetail(openList(approver).get(), "堤坝裂缝").get(), 2, "上报");
        // Choosing the 上报 transition shows the deadline field.
        assertEquals(View.VISIBLE, u.findViewById(R.id.ll_deadline).getVisibility());
        click(u, R.id.tv_deadline);
        // DatePicker months count from 0, so updateDate(2030, 1, 1) picks 1 February 2030 and the
        // field reads 2030-02-01.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) find(picker.getWindow().getDecorView(), v -> v instanceof DatePicker)).updateDate(2030, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2030-02-01", text(u, R.id.tv_deadline));

        // The first menu row's picker opens the person list, built here from the started intent as
        // the host would build it.
        View menuRow = ((LinearLayout) u.findViewById(R.id.lin_opera)).getChildAt(0);
        menuRow.findViewById(R.id.item_spr).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        PersonSelectListActivity people = Robolectric.buildActivity(PersonSelectListActivity.class, request).setup().get();
        ListView lv = people.findViewById(R.id.listview);
        View person = lv.getAdapter().getView(0, null, lv);
        assertEquals("李河长", text(person, R.id.cb_person));
        person.performClick();
        click(people, R.id.xheader_right);
        // The picker's result code and intent are handed back to the handling screen, as the host
        // would deliver them.
        shadowOf(u).receiveResult(request, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        // After a person is picked, item_lin_sqr is hidden.
        assertEquals(View.GONE, menuRow.findViewById(R.id.item_lin_sqr).getVisibility());

        type(u, R.id.update_txt, "请河长处理");
        click(u, R.id.update);
        waitUntil("submitted", u::isFinishing);
        // Expected on the server: status 1, the chosen person u2 as sprid, the deadline as
        // endtime, and the approver recorded as handler of the new step.
        assertEquals("1", e.getString("status"));
        assertEquals("u2", e.getString("sprid"));
        assertEquals("2030-02-01", e.getString("endtime"));
        assertEquals(aid, e.getJSONArray("steps").getJSONObject(1).getString("handlpersonid"));
        // The server also holds a message to u2 about this event.
        assertTrue(server.state().messages.stream().anyMatch(m -> "u2".equals(m.getString("userid")) && e.getString("id").equals(m.getString("eventid"))));
    }

    @Test
    public void ownUntouchedEventCanBeWithdrawnAfterAFailedLoad() {
        String phone = newPhone();
        JSONObject e = report(newUser(phone), "违建", "");
        // The server answers the first list query with status 0 and a message, then serves
        // normally.
        server.state().failOnce.put("EventApp-queryEventLogList.do", JSON.parseObject("{\"status\":\"0\",\"message\":\"查询失败\"}"));
        EventRecordListActivity a = openList(phone).get();
        // The app shows the failure message in a dialog.
        assertTrue(dialogText().contains("查询失败"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The retry text in the state view reloads the list, and this time the event appears.
        find(a.findViewById(R.id.multiview), v -> v instanceof TextView && "重试".contentEquals(((TextView) v).getText())).performClick();
        waitUntil("rows after retry", () -> row(a, "违建") != null);

        // Withdrawing asks for confirmation first.
        row(a, "违建").findViewById(R.id.tv_event_withdraw).performClick();
        idle();
        assertTrue(dialogText().contains("确定撤销该事件吗？"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The event was this user's only one, so after the withdrawal the list shows its empty
        // state.
        waitUntil("withdrawn", () -> texts(a.findViewById(R.id.multiview)).contains("暂无事件记录"));
        assertEquals("撤销成功", toast());
        // The server no longer holds the event.
        assertNull(server.state().event(e.getString("id")));
    }

    /**
     * Builds the adapter directly with two steps: one photo for the first step, two for the
     * second.
     */
    @Test
    public void progressRowReboundToAnotherStepShowsThatStepsPhotos() {
        EventRecordDetailBean.EventBeanBean.EventProcessBean one = new EventRecordDetailBean.EventBeanBean.EventProcessBean(),
                two = new EventRecordDetailBean.EventBeanBean.EventProcessBean();
        one.photoArray = new ArrayList<>(Arrays.asList(server.root() + "/ythzsys/a.png"));
        two.photoArray = new ArrayList<>(Arrays.asList(server.root() + "/ythzsys/b.png", server.root() + "/ythzsys/c.png"));
        ListView lv = new ListView(app);
        EventProgressListAdapter adapter = new EventProgressListAdapter(app, Arrays.asList(one, two));
        // The first row's view is reused as convertView for the second, so the row must rebuild
        // its photo strip.
        View row = adapter.getView(1, adapter.getView(0, null, lv), lv);
        LinearLayout strips = row.findViewById(R.id.img_continter);
        // One strip with two images, not the first step's single one left behind.
        assertEquals(1, strips.getChildCount());
        assertEquals(2, ((LinearLayout) strips.getChildAt(0)).getChildCount());
    }

    /**
     * Without extras the screen shows no lasting progress dialog.
     */
    @Test
    public void documentScreenWithoutDocumentOrWithAFailedDownloadLeavesNoProgressDialog() {
        launch(OfficePreviewActivity.class, new Intent(app, OfficePreviewActivity.class));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The file name is made unique with nanoTime, and the server has nothing at that URL.
        launch(OfficePreviewActivity.class, new Intent(app, OfficePreviewActivity.class).putExtra("docName", "gone" + System.nanoTime() + ".pdf")
                .putExtra("docUrl", server.root() + "/ythzsys/file/up/gone.pdf"));
        // The wait ends only when a dialog exists and is no longer showing.
        waitUntil("failed download ends the dialog", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The person picker is opened with no list loaded.
     */
    @Test
    public void personPickerWithoutAListIgnoresEnterInItsSearch() {
        PersonSelectListActivity p = launch(PersonSelectListActivity.class, new Intent(app, PersonSelectListActivity.class));
        type(p, R.id.et_search, "李");
        // Enter in the search box leaves the list empty and does not fail.
        p.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(0, ((ListView) p.findViewById(R.id.listview)).getCount());
    }
}
