/*
 * Covers the message and notice screens. Each test adds messages or notices to the server and
 * removes them in a finally block. Lists are read through their unwrapped adapters. Scrolling and
 * pull-to-refresh are driven by calling the list's scroll listener and the refresh layout's
 * handler directly, both read by reflection from private fields. Attachments are tested by type: a
 * picture opens the preview, a document is downloaded and opened, and an unknown type and failed
 * downloads are reported by toast. One test serves a cut-off response from its own socket.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.my.activity.MessageActivity;
import com.cylario.ytxhy.my.activity.MessageDetailActivity;
import com.cylario.ytxhy.my.activity.TzggDetailActivity;
import com.cylario.ytxhy.my.activity.TzggListActivity;
import com.cylario.ytxhy.works.activity.ViewPagerActivityforPreview;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Messages and notices (issue 17): newest message, message pages marking read, notice pages, attachments. */
public class MessagesTest extends AppTestBase {

    /** the list's rows without header/footer */
    private static ListAdapter rows(ListView lv) {
        // Header or footer views make the list wrap its adapter in a HeaderViewListAdapter;
        // unwrapping keeps position 0 on the first data row and leaves those extra views out of
        // the count.
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Inflates a fresh row at position from the data adapter and reads one text view from it.
     */
    private static String rowText(ListView lv, int position, int id) {
        return ((TextView) rows(lv).getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** the user lets the list rest at its top (or bottom): the screen's scroll listener is told */
    private static void scrollAndRest(ListView lv, int position) throws Exception {
        // setSelection only moves the list, so the screen's scroll listener is then called with
        // SCROLL_STATE_IDLE as after a real scroll; it is read from AbsListView's private
        // mOnScrollListener field, and the cast call throws if the screen set none.
        lv.setSelection(position);
        idle();
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    @Test
    public void messagePageShowsNewestAndDetailPagesUpwardThenHomeBadgeIsZero() throws Exception {
        List<JSONObject> added = new ArrayList<>();
        // Twelve messages m91 to m912 with content 消息01 to 消息12 and times one second apart, so
        // 消息12 is the newest.
        for (int i = 1; i <= 12; i++) {
            added.add(message("m9" + i, String.format("消息%02d", i), String.format("2030-01-01 10:00:%02d", i)));
        }
        synchronized (server.state()) {
            server.state().messages.addAll(added);
        }
        try {
            MainActivity main = login("xhy01", "123456");
            // The home badge is visible because the added messages are unread.
            assertEquals(View.VISIBLE, main.findViewById(R.id.tip_num).getVisibility());
            click(main, R.id.tv_message);
            MessageActivity msg = follow(MessageActivity.class);
            // The message page shows the newest message's content, with its own unread badge.
            waitUntil("newest message", () -> text(msg, R.id.tv_msg_content).equals("消息12"));
            assertEquals(View.VISIBLE, msg.findViewById(R.id.tv_msg_num).getVisibility());

            click(msg, R.id.rel_msg_lay);
            MessageDetailActivity detail = follow(MessageDetailActivity.class);
            ListView lv = detail.findViewById(R.id.listView);
            // The first page holds ten rows, oldest first: with twelve added it runs from 消息03 to
            // 消息12.
            waitUntil("first page", () -> rows(lv).getCount() == 10);
            assertEquals("消息03", rowText(lv, 0, R.id.tv_msg_body));
            assertEquals("消息12", rowText(lv, 9, R.id.tv_msg_body));
            // read: count 0 in memory, in the preference and on both badges
            assertEquals(0, Const.msgCount);
            // The preference key is the user id u1; the default -1 makes a missing value fail the
            // check.
            assertEquals(0, SPUtil.get(app, "u1", -1));
            assertEquals(View.GONE, main.findViewById(R.id.tip_num).getVisibility());
            assertEquals(View.GONE, msg.findViewById(R.id.tv_msg_num).getVisibility());
            // Opening the detail page also marks each added message read on the server.
            for (JSONObject m : added) assertTrue(m.getBooleanValue("read"));

            // the older page comes in above the rows shown
            scrollAndRest(lv, 0);
            // Older rows are put in above, so positions are counted from the end, and the total
            // may include seeded messages: with n rows, 消息01 is at n - 12 and 消息12 at n - 1.
            waitUntil("second page", () -> rows(lv).getCount() > 10);
            int n = rows(lv).getCount();
            assertEquals("消息01", rowText(lv, n - 12, R.id.tv_msg_body));
            assertEquals("消息12", rowText(lv, n - 1, R.id.tv_msg_body));
        } finally {
            synchronized (server.state()) {
                server.state().messages.removeAll(added);
            }
        }
    }

    /**
     * id, content and time are pasted into the JSON text unescaped, so they must hold no quote
     * characters.
     */
    private static JSONObject message(String id, String content, String time) {
        return JSONObject.parseObject("{\"id\":\"" + id + "\",\"userid\":\"u1\",\"title\":\"\",\"content\":\"" + content
                + "\",\"createtime\":\"" + time + "\",\"eventid\":\"\",\"type\":\"0\",\"read\":false}");
    }

    @Test
    public void noticeListPagesAndAttachmentsOpenByType() throws Exception {
        List<JSONObject> added = new ArrayList<>();
        // Eleven notices tz91 to tz911 with rising times, one more than a page of ten, so a second
        // page is needed.
        for (int i = 1; i <= 11; i++) {
            JSONObject n = new JSONObject();
            n.put("tzid", "tz9" + i);
            n.put("title", "测试通知" + i);
            n.put("content", "正文" + i);
            n.put("source", "河长办");
            n.put("newstime", String.format("2030-02-01 09:00:%02d", i));
            n.put("files", new JSONArray());
            added.add(n);
        }
        // Only the newest notice gets three attachments, all pointing at the same server file but
        // named .jpg, .txt and .xyz, so each opening path by type is taken.
        added.get(10).put("files", JSONArray.parseArray("[{\"name\":\"现场.jpg\",\"url\":\"file/seed/notice1.txt\"},"
                + "{\"name\":\"要求.txt\",\"url\":\"file/seed/notice1.txt\"},{\"name\":\"名单.xyz\",\"url\":\"file/seed/notice1.txt\"}]"));
        synchronized (server.state()) {
            server.state().notices.addAll(added);
        }
        try {
            MainActivity main = login("xhy01", "123456");
            click(main, R.id.tv_message);
            MessageActivity msg = follow(MessageActivity.class);
            click(msg, R.id.rel_tzgg_lay);
            TzggListActivity list = follow(TzggListActivity.class);
            ListView lv = list.findViewById(R.id.listView);
            waitUntil("first page", () -> rows(lv).getCount() == 10);
            // Newest first: 测试通知11 heads the list.
            assertEquals("测试通知11", rowText(lv, 0, R.id.tv_tzgg_title));

            // total counts every notice on the server, seeded ones included, and the second page
            // must bring the rows up to that number.
            int total = server.state().notices.size();
            // Resting at the last position asks for the next page; once all are in, the footer
            // shows its no-more text.
            scrollAndRest(lv, lv.getCount() - 1);
            waitUntil("second page", () -> rows(lv).getCount() == total);
            assertEquals("没有更多内容了...", text(list, R.id.more));
            // a pull far enough starts the refresh (the header's scroll animation is left out: the paused
            // looper's clock does not run), which starts again from the first page
            PtrFrameLayout ptr = list.findViewById(R.id.ptr);
            // The refresh handler is the private mPtrHandler field, read by reflection and called
            // as the layout would call it.
            Field h = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
            h.setAccessible(true);
            ((PtrHandler) h.get(ptr)).onRefreshBegin(ptr);
            waitUntil("refreshed", () -> rows(lv).getCount() == 10);
            // After the refresh the footer is back to its loading text.
            assertEquals("加载中...", text(list, R.id.more));

            // A row click starts the detail screen with the notice's tzid, and the test then
            // launches that screen itself with the same intent.
            rows(lv).getView(0, null, lv).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals("tz911", open.getStringExtra("tzid"));
            TzggDetailActivity detail = launch(TzggDetailActivity.class, open);
            waitUntil("notice", () -> text(detail, R.id.title).equals("测试通知11"));
            assertEquals("正文11", text(detail, R.id.content));
            ViewGroup files = detail.findViewById(R.id.lin_fj_item);
            // The attachment area holds one child view per attachment.
            assertEquals(3, files.getChildCount());

            clickFile(files, 0);
            Intent preview = shadowOf(app).getNextStartedActivity();
            assertEquals(ViewPagerActivityforPreview.class.getName(), preview.getComponent().getClassName());
            // The picture's preview gets the attachment url made into a full address, e.g.
            // file/seed/notice1.txt becomes one ending in /ythzsys/file/seed/notice1.txt.
            assertTrue(preview.getStringArrayListExtra("photos").get(0).endsWith("/ythzsys/file/seed/notice1.txt"));

            // External storage is reported as mounted from here on, before the first download.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            clickFile(files, 1);
            Intent[] view = new Intent[1];
            // The document is saved under fencerdownload with its attachment name and opened by an
            // ACTION_VIEW intent of type text/plain whose data path is that file.
            waitUntil("document opened", () -> (view[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, view[0].getAction());
            assertEquals("text/plain", view[0].getType());
            File got = new File(Environment.getExternalStorageDirectory(), "fencerdownload/要求.txt");
            assertEquals(got.getAbsolutePath(), view[0].getData().getPath());
            // The saved file must match the served source file byte for byte, read here as UTF-8
            // text.
            assertEquals(new String(Files.readAllBytes(new File("stubs/server/files/notice1.txt").toPath()), StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));

            clickFile(files, 2);
            // An extension with no known type gets a toast instead of an opened viewer.
            waitUntil("unknown type", () -> "未知文件类型，请联系软件开发商".equals(toast()));
        } finally {
            synchronized (server.state()) {
                server.state().notices.removeAll(added);
            }
        }
    }

    @Test
    public void attachmentWithoutNameLeavesNoSpinner() {
        // A notice whose only attachment has an empty name.
        JSONObject n = JSONObject.parseObject("{\"tzid\":\"tz990\",\"title\":\"无名附件\",\"content\":\"\",\"source\":\"河长办\","
                + "\"newstime\":\"2030-02-02 09:00:00\",\"files\":[{\"name\":\"\",\"url\":\"file/seed/notice1.txt\"}]}");
        synchronized (server.state()) {
            server.state().notices.add(n);
        }
        try {
            login("xhy01", "123456");
            TzggDetailActivity detail = launch(TzggDetailActivity.class, new Intent().putExtra("tzid", "tz990"));
            waitUntil("notice", () -> text(detail, R.id.title).equals("无名附件"));
            clickFile(detail.findViewById(R.id.lin_fj_item), 0);
            // Whatever dialog was shown last must be closed once the click's work has run.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            synchronized (server.state()) {
                server.state().notices.remove(n);
            }
        }
    }

    /**
     * Clicks the attachment row's lin_file view and idles so the work the click starts can run.
     */
    private static void clickFile(ViewGroup files, int i) {
        files.getChildAt(i).findViewById(R.id.lin_file).performClick();
        idle();
    }

    @Test
    public void attachmentThatFailsToDownloadIsToldAndLeavesNoFile() throws Exception {
        // a download that breaks off: half the announced body, then the connection drops
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Port 0 picks any free port on the loopback address, and the 20 s accept timeout ends the
        // thread if no request ever comes.
        cut.setSoTimeout(20000);
        new Thread(() -> {
            // Try-with-resources closes both sockets right after the write, which cuts the body
            // short: 1000 bytes are announced but far fewer are sent.
            try (ServerSocket ss = cut; Socket s = ss.accept()) {
                // Reads the request once before answering; what it holds is never checked.
                s.getInputStream().read(new byte[8192]);
                // Timeouts and connection errors are swallowed; the test judges only what the app
                // does.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n半个文件".getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        }).start();
        // The first attachment names a server path with no file behind it, and the second points
        // at the cutting socket; both downloads must fail.
        JSONObject n = JSONObject.parseObject("{\"tzid\":\"tz80\",\"title\":\"附件\",\"content\":\"\",\"source\":\"\","
                + "\"newstime\":\"2030-03-01 09:00:00\",\"files\":[{\"name\":\"缺失.txt\",\"url\":\"file/seed/none.txt\"},"
                + "{\"name\":\"断开.txt\",\"url\":\"http://127.0.0.1:" + cut.getLocalPort() + "/cut.txt\"}]}");
        synchronized (server.state()) {
            server.state().notices.add(n);
        }
        try {
            login("xhy01", "123456");
            TzggDetailActivity detail = launch(TzggDetailActivity.class, new Intent().putExtra("tzid", "tz80"));
            ViewGroup files = detail.findViewById(R.id.lin_fj_item);
            waitUntil("attachments", () -> files.getChildCount() == 2);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            for (int i = 0; i < 2; i++) {
                // The toast record is reset on each turn so the second wait cannot match the first
                // file's toast.
                ShadowToast.reset();
                clickFile(files, i);
                waitUntil("failure told for file " + i, () -> "文件下载失败".equals(toast()));
                // Neither failure opens a viewer.
                assertNull(shadowOf(app).getNextStartedActivity());
                String name = i == 0 ? "缺失.txt" : "断开.txt";
                // No partial file may remain under the attachment's name after the failure.
                assertFalse(name, new File(Environment.getExternalStorageDirectory(), "fencerdownload/" + name).exists());
            }
        } finally {
            synchronized (server.state()) {
                server.state().notices.remove(n);
            }
        }
    }
}
