/*
 * Dialog helpers shared across screens, keeping their state in statics. A single progress dialog
 * is tracked together with the context that opened it. Alert and choice dialogs appear only on a
 * live Activity. The session-expired flow posts to the main thread, blocks duplicate prompts,
 * clears the saved account, stops the upload service and restarts at the login screen.
 */
package com.cylario.ytxhy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.listener.IThreeTipDialogListener;
import com.cylario.ytxhy.listener.ITipDialogListener;
import com.cylario.ytxhy.login.activity.LoginActivity;

public class DialogUtil {

    private static final String EXIT_TIP = "登录信息已失效，请重新登录";
    /**
     * Main-looper handler, so showExitDialog can be called from network or worker threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog progressDialog;
    private static Context progressOwner;
    /**
     * True while a session-expired dialog is showing; later calls are dropped until its button is
     * pressed.
     */
    private static boolean exitShowing;
    /**
     * Elapsed realtime of the last jump to login, with 0 meaning none yet; it suppresses repeated
     * toasts within five seconds.
     */
    private static long lastExit;

    /**
     * A dialog needs an Activity that is neither finishing nor destroyed, so an Application or
     * Service context fails this check.
     */
    private static boolean usable(Context ctx) {
        return ctx instanceof Activity && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed();
    }

    /** 共用的加载框，同一界面重复调用不叠加 */
    public static void showProcessDialog(Context ctx) {
        // Example: two calls from the same Activity keep the first dialog, while a call from
        // another Activity first dismisses the old one.
        if (progressDialog != null && progressDialog.isShowing() && progressOwner == ctx) {
            return;
        }
        hideDialog();
        if (!usable(ctx)) {
            return;
        }
        ProgressDialog d = new ProgressDialog(ctx);
        d.setMessage("加载中...");
        d.setCanceledOnTouchOutside(false);
        d.show();
        progressDialog = d;
        progressOwner = ctx;
    }

    public static void hideDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            progressDialog = null;
            progressOwner = null;
        }
    }

    public static void showNoticeDialog(Context ctx, String title, String message, ITipDialogListener l) {
        if (!usable(ctx)) {
            // Falls back to a toast when no live Activity is available; a null context or an empty
            // message shows nothing at all.
            if (ctx != null && !TextUtils.isEmpty(message)) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(ctx).setMessage(message)
                .setPositiveButton("确定", click(l, true));
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }
        b.show();
    }

    /**
     * 会话失效（status "-1"）：任意线程、任意 Context 可调。Activity 在前台时弹框，确认后清除已保存账号并回到登录页；
     * 否则（如 Application）直接提示并打开登录页。
     */
    public static void showExitDialog(final Context ctx) {
        // Only the application context is used for the login jump, because the screen behind ctx
        // may be gone when the button is pressed.
        final Context app = ctx.getApplicationContext();
        MAIN.post(() -> {
            if (exitShowing) {
                return;
            }
            if (usable(ctx)) {
                exitShowing = true;
                new AlertDialog.Builder(ctx).setTitle("提示").setMessage(EXIT_TIP).setCancelable(false)
                        .setPositiveButton("确定", (d, w) -> {
                            exitShowing = false;
                            toLogin(app);
                        }).show();
            } else if (SystemClock.elapsedRealtime() - lastExit > 5000 || lastExit == 0) {
                Toast.makeText(app, EXIT_TIP, Toast.LENGTH_SHORT).show();
                toLogin(app);
            }
        });
    }

    private static void toLogin(Context app) {
        lastExit = SystemClock.elapsedRealtime();
        SPUtil.putAndApply(app, "USERACCOUNT", "");
        // The service is stopped by its action with the package set, which makes the intent
        // explicit, as recent Android versions require for services.
        Intent s = new Intent("com.cylario.uploadservice");
        s.setPackage(app.getPackageName());
        app.stopService(s);
        Intent i = new Intent(app, LoginActivity.class);
        // NEW_TASK is required to start an activity from an application context, and CLEAR_TASK
        // drops the existing back stack so signed-in screens cannot be reached with Back.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(i);
    }

    /** GPS/网络未开：可去系统设置打开 */
    public static void showGPSNoticeDialog(final Activity ctx, String message, final ITipDialogListener l) {
        // A message containing "GPS" opens location settings; any other message, null included,
        // opens wireless settings.
        final String action = message != null && message.contains("GPS")
                ? Settings.ACTION_LOCATION_SOURCE_SETTINGS : Settings.ACTION_WIRELESS_SETTINGS;
        twoButtons(ctx, "提示", message, "去设置", "取消", new ITipDialogListener() {
            @Override
            public void confirm(android.view.View v) {
                ctx.startActivity(new Intent(action));
                if (l != null) l.confirm(v);
            }

            @Override
            public void cancle(android.view.View v) {
                if (l != null) l.cancle(v);
            }
        });
    }

    public static void TaskDialog(Activity ctx, String title, String message, String confirmText, String cancelText,
                                  ITipDialogListener l) {
        twoButtons(ctx, title, message, confirmText, cancelText, l);
    }

    public static void startFaceDetectDialog(Activity ctx, String title, String message, String confirmText,
                                             String cancelText, ITipDialogListener l) {
        twoButtons(ctx, title, message, confirmText, cancelText, l);
    }

    /** 结束巡河：确认 / 继续 / 放弃巡河（delete） */
    public static void riverBackDialog(Activity ctx, String title, String message, String confirmText,
                                       String cancelText, final IThreeTipDialogListener l) {
        if (!usable(ctx)) {
            return;
        }
        // The dialog is not cancelable, so the user must press one of the three buttons. Unlike
        // the two-button dialogs, l must not be null here.
        AlertDialog.Builder b = new AlertDialog.Builder(ctx).setMessage(message).setCancelable(false)
                .setPositiveButton(confirmText, (d, w) -> l.confirm(((AlertDialog) d).getButton(w)))
                .setNegativeButton(cancelText, (d, w) -> l.cancle(((AlertDialog) d).getButton(w)))
                .setNeutralButton("放弃巡河", (d, w) -> l.delete(((AlertDialog) d).getButton(w)));
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }
        b.show();
    }

    private static void twoButtons(Activity ctx, String title, String message, String confirmText, String cancelText,
                                   ITipDialogListener l) {
        if (!usable(ctx)) {
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(ctx).setMessage(message).setCancelable(false)
                .setPositiveButton(confirmText, click(l, true))
                .setNegativeButton(cancelText, click(l, false));
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }
        b.show();
    }

    /**
     * Wraps a listener as a click handler that passes the pressed Button, looked up from the
     * dialog by its which id. With a null listener, the button only closes the dialog.
     */
    private static DialogInterface.OnClickListener click(final ITipDialogListener l, final boolean confirm) {
        return (d, which) -> {
            if (l != null) {
                if (confirm) {
                    l.confirm(((AlertDialog) d).getButton(which));
                } else {
                    l.cancle(((AlertDialog) d).getButton(which));
                }
            }
        };
    }
}
