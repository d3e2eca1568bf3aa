/*
 * Measures and deletes app storage. getTotalCacheSize sums the internal and external cache trees,
 * and each clean method passes one directory to FileUtils.DeleteFile.
 */
package com.cylario.ytxhy.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /** 内部与外部缓存目录的大小，如 "1.5M" */
    public static String getTotalCacheSize(Context ctx) throws Exception {
        // getExternalCacheDir can return null when external storage is unavailable, and size
        // counts that as 0.
        long size = size(ctx.getCacheDir()) + size(ctx.getExternalCacheDir());
        // Example: 1572864 bytes gives "1.5M". The default locale formats the number, so the
        // decimal mark may be a comma.
        return String.format("%.1fM", size / 1024f / 1024f);
    }

    public static void cleanInternalCache(Context ctx) {
        clean(ctx.getCacheDir());
    }

    public static void cleanExternalCache(Context ctx) {
        clean(ctx.getExternalCacheDir());
    }

    public static void cleanFiles(Context ctx) {
        clean(ctx.getFilesDir());
    }

    private static long size(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long s = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                s += size(c);
            }
        }
        return s;
    }

    private static void clean(File dir) {
        if (dir != null) {
            FileUtils.DeleteFile(dir);
        }
    }
}
