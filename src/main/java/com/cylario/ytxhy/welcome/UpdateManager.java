/*
 * Drives an in-app update: checkUpdate shows the release notes, and the positive button opens a
 * progress dialog and starts a background download. The download thread streams the APK to
 * external storage, posting progress and the final install to the main thread through one handler.
 * The cancelUpdate flag, written by the dialog's cancel button and read by the download loop, is
 * the only link between the two threads. The listeners are told when the user declines, when the
 * download stops through cancel or error, and when install permission is missing.
 */
package com.cylario.ytxhy.welcome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.cylario.ytxhy.listener.IInstallListener;
import com.cylario.ytxhy.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用自更新：提示更新内容（isupdate 为 "1" 时强制），下载 APK 到外部存储的 fencerdownload 目录后安装。
 * 安装用 FileProvider，authority 为 包名 + ".fileprovider"（路径见 res/xml/update_file_paths.xml）。
 */
public class UpdateManager {

    private Context context;
    private String urlstr;
    private String name;
    private CancleListener cancleListener;
    private DownCancleListener downCancleListener;
    private IInstallListener installListener;

    /**
     * Set from the main thread by the progress dialog's cancel button; once true, the download
     * loop stops and no install happens.
     */
    private boolean cancelUpdate = false;
    private ProgressDialog progressDialog;
    private File apkFile;
    /**
     * Bound to the main looper so the download thread can touch the dialogs and start the
     * installer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, String urlstr, String name, CancleListener cancleListener,
                         DownCancleListener downCancleListener, IInstallListener installListener) {
        this.context = context;
        this.urlstr = urlstr;
        this.name = name;
        this.cancleListener = cancleListener;
        this.downCancleListener = downCancleListener;
        this.installListener = installListener;
    }

    /**
     * Holds the most recent instance from getUpdateManage; each call replaces it with a new one.
     */
    private static UpdateManager updateManager;

    public static UpdateManager getUpdateManage(Context context, String urlstr, String name, CancleListener cancleListener,
                                                DownCancleListener downCancleListener, IInstallListener installListener) {
        updateManager = new UpdateManager(context, urlstr, name, cancleListener, downCancleListener, installListener);
        return updateManager;
    }

    /**
     * 服务器版本号是否大于已安装的 versionCode
     */
    public static boolean isUpdate(Context context, int serverVersion) {
        try {
            // Compares against the installed versionCode; an unknown package name is treated as no
            // update.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return serverVersion > versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 显示更新提示
     */
    public void checkUpdate(int version, String remark, String isupdate) {
        // A forced update offers only the update button, and setCancelable(false) below also stops
        // Back from dismissing the prompt.
        boolean force = "1".equals(isupdate);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(remark)
                .setCancelable(false)
                .setPositiveButton("立即更新", (dialog, which) -> showDownloadDialog(force));
        if (!force) {
            builder.setNegativeButton("以后再说", (dialog, which) -> {
                if (cancleListener != null) {
                    cancleListener.cancle();
                }
            });
        }
        builder.show();
    }

    private void showDownloadDialog(boolean force) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在更新");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Without the cancel button, which is only added when not forced, the download cannot be
        // stopped from this dialog.
        progressDialog.setCancelable(false);
        if (!force) {
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
                cancelUpdate = true;
                if (downCancleListener != null) {
                    downCancleListener.downcancle();
                }
            });
        }
        progressDialog.show();
        new DownloadApkThread().start();
    }

    /**
     * 下载 APK 的线程
     */
    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                File dir = new File(Environment.getExternalStorageDirectory(), "fencerdownload");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file name comes from the constructor's name argument, and an existing file
                // of that name is overwritten.
                apkFile = new File(dir, name + ".apk");
                LogUtil.printE("url=", urlstr);
                HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length, in which case
                // progress stays at 0.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buf = new byte[1024];
                int numread;
                // cancelUpdate is checked before each read, so a cancel takes effect after at most
                // one more 1024-byte buffer.
                while (!cancelUpdate && (numread = is.read(buf)) > 0) {
                    fos.write(buf, 0, numread);
                    count += numread;
                    // The 100L keeps the multiplication in long so large downloads do not overflow
                    // int; 512000 of 1024000 bytes gives 50.
                    final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                    handler.post(() -> progressDialog.setProgress(progress));
                }
                fos.close();
                is.close();
                // After a cancel the partially written file stays on disk and installation is
                // skipped.
                if (!cancelUpdate) {
                    handler.post(() -> {
                        progressDialog.dismiss();
                        installApk();
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A network or file error closes the dialog and reports through the same listener
                // as a user cancel.
                handler.post(() -> {
                    progressDialog.dismiss();
                    if (downCancleListener != null) {
                        downCancleListener.downcancle();
                    }
                });
            }
        }
    }

    /**
     * 安装 APK；不允许安装未知来源应用时交给 IInstallListener 去打开设置
     */
    public void installApk() {
        // Does nothing until a download has produced the file, so it can be called again safely
        // after the user grants install permission.
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        // From Android O the app needs per-app permission to install packages; the listener is
        // expected to send the user to that setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            if (installListener != null) {
                installListener.CheckPremission();
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a content URI from FileProvider with a read grant is used, because
            // file URIs may no longer be passed to other apps.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 取消更新
     */
    public interface CancleListener {
        void cancle();
    }

    /**
     * 取消下载
     */
    public interface DownCancleListener {
        void downcancle();
    }
}
