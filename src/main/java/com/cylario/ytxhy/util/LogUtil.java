/*
 * Wraps Android logging behind one global DEBUG switch, substituting a default tag and the text
 * "null" for null arguments so Log never receives null.
 */
package com.cylario.ytxhy.util;

import android.util.Log;

public class LogUtil {

    public static boolean DEBUG = true;

    private static String tag(String tag) {
        return tag == null ? "LogUtil" : tag;
    }

    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void printE(String tag, String msg) {
        if (DEBUG) Log.e(tag(tag), msg(msg));
    }

    public static void printI(String tag, String msg) {
        if (DEBUG) Log.i(tag(tag), msg(msg));
    }

    public static void printV(String tag, String msg) {
        if (DEBUG) Log.v(tag(tag), msg(msg));
    }
}
