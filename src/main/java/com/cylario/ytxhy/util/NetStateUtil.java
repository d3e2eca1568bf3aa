/*
 * Network checks built on a single lookup of the active network, which counts only when it is
 * actually connected.
 */
package com.cylario.ytxhy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtil {

    /**
     * Package-private so NetWorkUtil can share it; returns null when there is no
     * ConnectivityManager, no active network, or a network that is not connected.
     */
    static NetworkInfo activeInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean hasNetWorkConnection(Context ctx) {
        return activeInfo(ctx) != null;
    }

    public static boolean hasWifiConnection(Context ctx) {
        NetworkInfo info = activeInfo(ctx);
        // Mobile or other network types return false even when connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
