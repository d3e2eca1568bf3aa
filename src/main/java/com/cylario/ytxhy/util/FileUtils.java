/*
 * File and device helpers: a stable device identifier, recursive clearing of a directory's
 * contents, and locating a file under a DCIM subfolder of external storage.
 */
package com.cylario.ytxhy.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.mylibrary.utils.SPUtil;

import java.io.File;
import java.util.UUID;

public class FileUtils {

    /** DCIM 下保存头像照片的子目录 */
    public static final String PATH_PHOTOGRAPH = "/cylario";

    /** ANDROID_ID；取不到时用一次生成并保存的 UUID */
    public static String getPhoneDeviceID(Context ctx) {
        // When ANDROID_ID is empty, a random UUID is generated once and stored under "deviceid",
        // so later calls return that same value.
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = (String) SPUtil.get(ctx, "deviceid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SPUtil.putAndApply(ctx, "deviceid", id);
            }
        }
        return id;
    }

    /** 删除目录下的全部内容（目录本身保留） */
    public static void DeleteFile(File f) {
        File[] children = f.listFiles();
        // listFiles returns null when f is not a directory or cannot be read; there is then
        // nothing to clear.
        if (children == null) {
            return;
        }
        for (File c : children) {
            if (c.isDirectory()) {
                // Children are emptied before the delete below, because File.delete fails on a
                // non-empty directory.
                DeleteFile(c);
            }
            c.delete();
        }
    }

    public static File getDCIMFile(String subPath, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM" + subPath);
        // Only the directory is created; the returned File itself is not created here.
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
