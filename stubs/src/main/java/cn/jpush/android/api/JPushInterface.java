// Stand-in for the JPush push service: keeps the alias the app sets ("" clears it).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias = "";

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static String getAlias() {
        return alias;
    }
}
