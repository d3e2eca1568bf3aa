/*
 * Exercises the settings and account screens: password change, phone change, logout and head
 * photo, all against the test server. setUp adds a fresh user per test, copied from seeded u1,
 * with its phone number as login, so changes never touch the seeded accounts. The user object
 * itself is what the server list holds, so assertions read the server's state straight from the
 * user field. openSettings logs in and follows to SetActivity, confirmDialog presses the positive
 * button of the latest dialog, and loginFails checks that a login is refused.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.base.BaseLoader;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.login.activity.LoginActivity;
import com.cylario.ytxhy.my.activity.ChangePasswordActivity;
import com.cylario.ytxhy.my.activity.ChangePhoneNumberActivity;
import com.cylario.ytxhy.my.activity.SetActivity;
import com.cylario.ytxhy.my.activity.UserHeaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/** Issue 18: settings and account (password, phone, logout, head photo). */
public class SettingsTest extends AppTestBase {
    private JSONObject user;
    private String phone;

    /** a patrol member of its own, so changes leave the seeded accounts as they are */
    @Before
    public void setUp() {
        // These static flags decide whether logout is allowed, so each test starts with no task
        // and no survey running.
        Const.taskStatus = "";
        Const.IsProSpect = false;
        // The phone number is "137" plus the low eight digits of nanoTime, zero-padded to eight,
        // giving 11 digits. For example, 12345 gives "13700012345".
        phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        // Copying into a new HashMap means the put calls below change the new user, not u1's map.
        user = new JSONObject(new HashMap<>(server.state().user("u1")));
        user.put("id", server.state().newId("u"));
        user.put("loginname", phone);
        user.put("telphone", phone);
        user.put("realname", "赵设置");
        // The password is kept in the signed form that commonSignString gives, the same form the
        // later checks compare.
        user.put("password", BaseLoader.commonSignString("abc123"));
        user.put("reaches", new JSONArray());
        // The add is done under the state's lock, the monitor the test's other server-state reads
        // use.
        synchronized (server.state()) {
            server.state().users.add(user);
        }
    }

    private SetActivity openSettings() {
        MainActivity main = login(phone, "abc123");
        click(main, R.id.tv_set);
        return follow(SetActivity.class);
    }

    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void loginFails(String account, String password) {
        // A new LoginActivity is used so the refusal is seen on a clean form, and no started
        // activity means the login did not go through.
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.autoTxt_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitUntil("login refused", () -> dialogText().contains("用户名或密码错误"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changedPasswordIsTheOneThatWorks() {
        SetActivity set = openSettings();
        assertEquals("赵设置", text(set, R.id.tv_username));
        // The masked number keeps the first three digits and everything from index 7, so
        // 13700012345 shows as 137****2345.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(set, R.id.phone_txt));
        click(set, R.id.password);
        ChangePasswordActivity change = follow(ChangePasswordActivity.class);
        type(change, R.id.nowpwd, "abc123");
        type(change, R.id.newpwd, "new789");
        type(change, R.id.confirmpwd, "new789");
        click(change, R.id.submit);
        waitUntil("change answer", () -> dialogText().contains("密码修改成功"));
        confirmDialog();
        // Confirming the success dialog must lead to the login page.
        follow(LoginActivity.class);

        // After the change, the old password is refused and the new one logs in.
        loginFails(phone, "abc123");
        login(phone, "new789");
    }

    @Test
    public void passwordFormRefusesShortMismatchedAndWrongOldPasswords() {
        openSettings();
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, null);
        type(change, R.id.nowpwd, "abc123");
        // A five-character new password that matches its confirmation is still rejected with the
        // noverify toast before any request.
        type(change, R.id.newpwd, "abc12");
        type(change, R.id.confirmpwd, "abc12");
        click(change, R.id.submit);
        assertEquals(app.getString(R.string.tv_toast_noverifypassword), toast());
        // Making newpwd and confirmpwd differ gives the not-equal toast, and the stored password
        // stays the original signed value.
        type(change, R.id.confirmpwd, "abc124");
        type(change, R.id.newpwd, "abc123");
        click(change, R.id.submit);
        assertEquals(app.getString(R.string.tv_toast_noequalpassword), toast());
        assertEquals(BaseLoader.commonSignString("abc123"), user.getString("password"));

        // A wrong current password reaches the server and is refused there. Confirming that dialog
        // opens nothing.
        type(change, R.id.nowpwd, "nope99");
        type(change, R.id.newpwd, "new789");
        type(change, R.id.confirmpwd, "new789");
        click(change, R.id.submit);
        waitUntil("change answer", () -> dialogText().contains("原密码错误"));
        confirmDialog();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(BaseLoader.commonSignString("abc123"), user.getString("password"));
    }

    @Test
    public void phoneChangeRefusesNonMobileNumbersAndMovesTheLogin() {
        SetActivity set = openSettings();
        click(set, R.id.changephone);
        ChangePhoneNumberActivity change = follow(ChangePhoneNumberActivity.class);
        // The rejected inputs are a wrong leading digits, ten digits and twelve digits. Each must
        // raise the same toast, with the bad number as the assertion message.
        for (String bad : new String[]{"12345678901", "1380000000", "138000000012"}) {
            type(change, R.id.new_phone, bad);
            click(change, R.id.submit);
            assertEquals(bad, app.getString(R.string.tv_toast_errorphonenumber), toast());
        }
        assertEquals(phone, user.getString("telphone"));

        // The new number swaps the prefix to 136 and keeps the same eight digits, so it is still
        // 11 digits.
        String newPhone = "136" + phone.substring(3);
        type(change, R.id.new_phone, newPhone);
        click(change, R.id.submit);
        waitUntil("change answer", () -> dialogText().contains("手机号修改成功"));
        confirmDialog();
        follow(LoginActivity.class);
        // After a phone change, the saved account is cleared and only the new number logs in.
        assertEquals("", SPUtil.get(app, "USERACCOUNT", ""));
        assertEquals(newPhone, user.getString("telphone"));
        loginFails(phone, "abc123");
        login(newPhone, "abc123");
    }

    @Test
    public void logoutIsRefusedWhileWorkRunsElseOpensLoginPage() {
        SetActivity set = openSettings();
        // A taskStatus of "1" makes exit show the refusal text. A taskStatus of "3" with a survey
        // running shows the survey text instead.
        Const.taskStatus = "1";
        click(set, R.id.exit);
        assertTrue(dialogText().contains(app.getString(R.string.tv_toast_exit)));
        confirmDialog();
        Const.taskStatus = "3";
        Const.IsProSpect = true;
        click(set, R.id.exit);
        assertTrue(dialogText().contains(app.getString(R.string.tv_toast_kcexit)));
        confirmDialog();
        // Half a second of idling after both refusals shows that no logout request revoked the
        // user.
        idleFor(500);
        assertFalse(server.state().revoked.contains(user.getString("id")));

        // With no survey running and task status "3", logout goes to the server, clears the saved
        // account and revokes the user's id.
        Const.IsProSpect = false;
        click(set, R.id.exit);
        waitUntil("logout answer", () -> dialogText().contains("退出成功"));
        confirmDialog();
        follow(LoginActivity.class);
        assertEquals("", SPUtil.get(app, "USERACCOUNT", ""));
        assertTrue(server.state().revoked.contains(user.getString("id")));
    }

    @Test
    public void uploadedHeadPhotoBecomesTheUsersHeadUrl() throws Exception {
        SetActivity set = openSettings();
        click(set, R.id.iv_head_img);
        UserHeaderActivity header = follow(UserHeaderActivity.class);
        click(header, R.id.tv_change_header);
        // The pick-photo entry is found by its text among the dialog's views, since the test has
        // no id to click it by.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.my_pick_photo));
        ShadowActivity.IntentForResult pick = shadowOf(header).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // These bytes are written as the photo and must come back byte-for-byte as the file the
        // server stored under the new headUrl.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4};
        File photo = new File(app.getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), jpeg);
        shadowOf(header).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("upload done", header::isFinishing);
        String headUrl = user.getString("headUrl");
        assertTrue(headUrl, headUrl.startsWith("file/"));
        assertArrayEquals(jpeg, server.state().files.get(headUrl));
        // The headRefresh preference is set so other screens can tell the head image changed.
        assertTrue((Boolean) SPUtil.get(app, "headRefresh", false));
    }

    /**
     * The search is depth-first and clicks the first TextView whose text equals the string
     * exactly. Returning true stops the search, so at most one view is clicked.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            v.performClick();
            idle();
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
