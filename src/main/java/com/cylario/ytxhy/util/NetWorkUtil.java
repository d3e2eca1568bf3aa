/*
 * Reports whether any connected network exists, reusing NetStateUtil's shared lookup.
 */
package com.cylario.ytxhy.util;

import android.content.Context;

public class NetWorkUtil {

    public static boolean isNetworkAvailable(Context ctx) {
        return NetStateUtil.activeInfo(ctx) != null;
    }
}
