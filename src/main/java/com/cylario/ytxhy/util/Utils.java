/*
 * Checks whether a service with the given fully qualified class name is currently running.
 */
package com.cylario.ytxhy.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {

    public static boolean isServiceWork(Context ctx, String serviceClassName) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are scanned, so a match beyond that count is
        // reported as not running.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
