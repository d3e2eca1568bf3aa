/*
 * Joins strings with commas; a null list yields the empty string.
 */
package com.cylario.ytxhy.util;

import android.text.TextUtils;

import java.util.List;

public class StringListUtil {

    /** 逗号连接 */
    public static String StringlistToStr(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }
}
