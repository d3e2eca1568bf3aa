/*
 * Converts density-independent pixels to physical pixels, rounding to the nearest whole pixel.
 */
package com.cylario.ytxhy.util;

import android.content.Context;

public class DipPixUtil {

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
