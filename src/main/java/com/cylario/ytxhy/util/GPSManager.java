/*
 * Reports whether the GPS location provider is enabled; a missing LocationManager counts as
 * disabled.
 */
package com.cylario.ytxhy.util;

import android.content.Context;
import android.location.LocationManager;

public class GPSManager {

    /** GPS 定位是否打开 */
    public static boolean isOPen(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
