/*
 * Display helpers that map missing text to placeholders, mask phone numbers, and validate
 * mainland-style mobile numbers.
 */
package com.cylario.ytxhy.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * Treats null, empty, and the literal text "null" alike as missing.
     */
    private static boolean isNull(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    /** null 或 "null" → "" */
    public static String setNulltonullstr(String s) {
        return s == null || "null".equals(s) ? "" : s;
    }

    /** 空值显示为 "--" */
    public static String setNulltostr(String s) {
        return isNull(s) ? "--" : s;
    }

    /** 空值 → "0"，供数值转换 */
    public static String setNulltoIntstr(String s) {
        return isNull(s) ? "0" : s;
    }

    public static String setNulltoZwstr(String s) {
        return isNull(s) ? "暂无" : s;
    }

    /** 空地址换成占位地址（Picasso 不接受空路径） */
    public static String setNulltoErrorUrlstr(String url) {
        return isNull(url) ? "http://www.error.com" : url;
    }

    /** 138****1234 */
    public static String setPhoneInviFormat(String phone) {
        phone = setNulltonullstr(phone);
        // Numbers shorter than 7 characters are returned unmasked; "13812341234" becomes
        // "138****1234", and a 7-character "1234567" gives "123****4567".
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static boolean isMobileNO(String s) {
        // Requires exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more.
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }
}
