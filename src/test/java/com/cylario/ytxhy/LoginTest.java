/*
 * Tests the start and account screens: the welcome screen's choice between the login page and
 * automatic login, and the refused-permission path. It also covers the login checks, registering,
 * resetting a password, and the version prompt with its download and install steps. The last test
 * covers the exit after a session expires. Saved account preferences and two static Const fields
 * are reset before each test, so results do not depend on test order. Changes to the server's
 * version data or revoked list are reverted in finally blocks.
 */
package com.cylario.ytxhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.login.activity.ForgetPasswordActivity;
import com.cylario.ytxhy.login.activity.LoginActivity;
import com.cylario.ytxhy.login.activity.RegisterActivity;
import com.cylario.ytxhy.my.activity.SetActivity;
import com.cylario.ytxhy.welcome.activity.WelcomeActivity;
import com.github.dfqin.grantor.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Issue 8: launch, version check, log in, register, forgot password. */
public class LoginTest extends AppTestBase {

    /**
     * Blank account and password mean a launch goes to the login page unless a test saves them
     * again; UPDATA is set back to true and the Const task status and IsProSpect flag cleared,
     * because other tests change them.
     */
    @Before
    public void setUp() {
        SPUtil.putAndApply(app, "USERACCOUNT", "");
        SPUtil.putAndApply(app, "PASSWORD", "");
        SPUtil.putAndApply(app, "UPDATA", true);
        Const.taskStatus = "";
        Const.IsProSpect = false;
    }

    /**
     * Builds the welcome screen and advances the paused looper by 3000 ms so its delayed work has
     * run before the test looks at what was started.
     */
    private WelcomeActivity launchWelcome() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleFor(3000);
        return w;
    }

    /**
     * Clicks the positive button of the latest dialog, which must be a framework AlertDialog or
     * the cast throws, then idles so the work the click starts can finish.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void launchOpensLoginPageOrLogsInWithSavedAccount() {
        WelcomeActivity w = launchWelcome();
        // With nothing saved, the login page opens and the welcome screen finishes.
        follow(LoginActivity.class);
        assertTrue(w.isFinishing());

        SPUtil.putAndApply(app, "USERACCOUNT", "xhy01");
        SPUtil.putAndApply(app, "PASSWORD", "123456");
        // A fresh user bean, so the id checked below can only come from this automatic login.
        Const.userBean = new com.cylario.ytxhy.login.vo.LoginResult.UserBeanBean();
        w = launchWelcome();
        follow(MainActivity.class);
        assertTrue(w.isFinishing());
        // Automatic login fills both the in-memory bean and the userid preference with the
        // server's id for xhy01.
        assertEquals("u1", Const.userBean.id);
        assertEquals("u1", SPUtil.get(app, "userid", ""));
    }

    @Test
    public void refusedPermissionsStillLeadToTheLoginPage() {
        // With READ_PHONE_STATE refused, the welcome screen asks again through PermissionActivity.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PermissionActivity ask = follow(PermissionActivity.class);
        shadowOf(app).getNextStartedActivity(); // the system's permission request
        // The denial is delivered straight to the permission screen, as the system would after the
        // request it made.
        ask.onRequestPermissionsResult(64, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idleFor(3000);
        follow(LoginActivity.class);
    }

    @Test
    public void loginPageClosedWithinASecondRunsNothingLate() {
        // The whole lifecycle runs before the looper moves; idleFor(1000) then runs whatever was
        // scheduled for the first second, and the test passes only if none of it throws against
        // the destroyed screen.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        idleFor(1000);
    }

    @Test
    public void loginWithSeededUserOpensHomeAndRemembersAccount() {
        // Alluser is cleared first so the checks below see only this login's entry.
        SPUtil.putAndApply(app, "Alluser", "");
        login("xhy01", "123456");
        assertEquals("xhy01", SPUtil.get(app, "Alluser", ""));
        assertEquals("xhy01", SPUtil.get(app, "USERACCOUNT", ""));
        assertEquals("13800000001", SPUtil.get(app, "USERPHONE", ""));
        login("xhy01", "123456");
        assertEquals("a second login does not list the account twice", "xhy01", SPUtil.get(app, "Alluser", ""));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirMessages() {
        LoginActivity login = launch(LoginActivity.class, null);
        idleFor(1000);
        // The empty account is checked before the empty password; neither check reaches the
        // server, so no activity is started.
        click(login, R.id.btn_login);
        assertEquals("请输入用户名", toast());
        type(login, R.id.autoTxt_account, "xhy01");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(login, R.id.et_password, "wrong1");
        click(login, R.id.btn_login);
        // A wrong password comes back from the server as a dialog, and the login page stays open.
        waitUntil("login answer", () -> dialogText().contains("用户名或密码错误"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void roleOtherThanPatrolIsRefused() {
        LoginActivity login = launch(LoginActivity.class, null);
        // hz01 uses its own correct password, so the refusal comes from the role check and not
        // from a failed login; nothing is saved as the account.
        type(login, R.id.autoTxt_account, "hz01");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        waitUntil("role check", () -> "请登录河长版应用".equals(toast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", SPUtil.get(app, "USERACCOUNT", ""));
    }

    @Test
    public void registerThenLogInAndResetForgottenPassword() {
        // Builds an 11-digit phone unlikely to be on the server yet: 139 followed by the last
        // eight decimal digits of nanoTime, zero padded, e.g. nanoTime 5000000042 gives
        // 13900000042.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.txt_register);
        RegisterActivity reg = follow(RegisterActivity.class);
        // Three bad inputs in turn, each with its own toast from string resources: a short phone,
        // a confirmation that differs, then a five-character password.
        type(reg, R.id.et_phone, "12345");
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_confirm_password, "abc123");
        click(reg, R.id.submit);
        assertEquals(app.getString(R.string.tv_toast_errorphonenumber), toast());
        type(reg, R.id.et_phone, phone);
        type(reg, R.id.et_confirm_password, "abc124");
        click(reg, R.id.submit);
        assertEquals(app.getString(R.string.tv_toast_noequalpassword), toast());
        type(reg, R.id.et_password, "abc12");
        type(reg, R.id.et_confirm_password, "abc12");
        click(reg, R.id.submit);
        assertEquals(app.getString(R.string.tv_toast_noverifypassword), toast());
        // No user exists for the phone yet, so none of the three refusals reached the server.
        assertNull(server.state().userByLogin(phone));

        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_confirm_password, "abc123");
        click(reg, R.id.submit);
        // On success the dialog is confirmed, the register screen finishes, and the new account
        // can log in.
        waitUntil("register answer", () -> dialogText().contains("注册成功"));
        confirmDialog();
        assertTrue(reg.isFinishing());
        login(phone, "abc123");

        login = launch(LoginActivity.class, null);
        click(login, R.id.txt_forget_psd);
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, phone);
        type(forget, R.id.et_password, "new456");
        type(forget, R.id.et_confirm_password, "new456");
        click(forget, R.id.submit);
        waitUntil("reset answer", () -> dialogText().contains("密码已重置"));
        confirmDialog();
        assertTrue(forget.isFinishing());
        login(phone, "new456");
    }

    @Test
    public void newerServerVersionShowsPromptAndDownloadsTheApk() throws Exception {
        // The apk bytes are stored at the path that the version answer names, and version "2"
        // makes the server announce a newer build.
        byte[] apk = "apk-bytes".getBytes(StandardCharsets.UTF_8);
        server.state().files.put("file/up/ytxhy.apk", apk);
        server.state().version.put("version", "2");
        server.state().version.put("remark", "修复了若干问题");
        server.state().version.put("versionurl", "file/up/ytxhy.apk");
        try {
            launchWelcome();
            waitUntil("update prompt", () -> dialogText().contains("发现新版本"));
            assertTrue(dialogText().contains("修复了若干问题"));
            // The first prompt is kept so the second launch waits for a different dialog instead
            // of matching this one again.
            Dialog first = ShadowDialog.getLatestDialog();
            ((AlertDialog) first).getButton(Dialog.BUTTON_NEGATIVE).performClick();
            follow(LoginActivity.class);

            WelcomeActivity w = launchWelcome();
            waitUntil("update prompt", () -> ShadowDialog.getLatestDialog() != first && dialogText().contains("发现新版本"));
            confirmDialog();
            Intent[] next = new Intent[1];
            // The one-element array lets the lambda hand the started intent back, since a lambda
            // cannot assign a local variable.
            waitUntil("install setting", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            // Installs from unknown sources are not yet allowed, so confirming the prompt first
            // opens that setting.
            assertEquals("installs not allowed: the setting opens", Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    next[0].getAction());
            // Allowing installs and returning RESULT_OK to the welcome screen lets it go on to
            // start the installer.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(w).receiveResult(next[0], Activity.RESULT_OK, null);
            idle();
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download must sit at fencerdownload/cylario.apk in external storage and hold
            // exactly the served bytes.
            File file = new File(Environment.getExternalStorageDirectory(), "fencerdownload/cylario.apk");
            assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(file.toPath())));
        } finally {
            // Puts back version "1" with empty remark and url, so the other tests' launches are
            // not stopped by the prompt.
            server.state().version.put("version", "1");
            server.state().version.put("remark", "");
            server.state().version.put("versionurl", "");
        }
    }

    @Test
    public void expiredSessionLeadsBackToLoginPage() {
        login("xhy01", "123456");
        // With u1 revoked, the server answers the next request for this session as expired.
        server.state().revoked.add("u1");
        try {
            // Opening the settings screen is enough to bring up the exit dialog.
            SetActivity set = launch(SetActivity.class, null);
            waitUntil("exit dialog", () -> dialogText().contains("登录信息已失效"));
            confirmDialog();
            LoginActivity login = follow(LoginActivity.class);
            // Confirming clears the saved account, finishes the screens already open and leaves
            // only the new login page running.
            assertEquals("", SPUtil.get(app, "USERACCOUNT", ""));
            assertTrue("the other screens are closed", set.isFinishing());
            assertFalse(login.isFinishing());
        } finally {
            server.state().revoked.remove("u1");
        }
    }
}
