/*
 * Shows a short toast with the given message.
 */
package com.cylario.ytxhy.util;

import android.content.Context;
import android.widget.Toast;

public class UIUtils {

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
