/*
 * Formats second counts as clock text or as Chinese hour, minute and second text, and measures the
 * gap between two dates.
 */
package com.cylario.ytxhy.util;

import java.util.Date;

public class TimeUtil {

    /** 秒 → "HH:mm:ss" */
    public static String transform(long seconds) {
        // Example: 3725 seconds gives 1, 2 and 5, so "01:02:05"; hours are not wrapped at 24.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** 秒 → "x小时x分x秒" */
    public static String transformStr(long seconds) {
        long h = seconds / 3600;
        // Hours are left out when zero, so 125 gives "2分5秒" while 3725 gives "1小时2分5秒".
        return (h > 0 ? h + "小时" : "") + seconds % 3600 / 60 + "分" + seconds % 60 + "秒";
    }

    /** now − earlier，单位秒 */
    public static long getDatePoor(Date now, Date earlier) {
        // Integer division truncates leftover milliseconds; a negative result means now is before
        // earlier.
        return (now.getTime() - earlier.getTime()) / 1000;
    }
}
