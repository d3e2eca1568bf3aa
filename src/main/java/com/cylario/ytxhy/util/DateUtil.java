/*
 * Date helpers built on SimpleDateFormat: a year-month-day picker and two converters between
 * strings and dates.
 */
package com.cylario.ytxhy.util;

import android.app.Activity;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.cylario.ytxhy.listener.IDatePickListener;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /** 选择办理期限（年月日），回调 "yyyy-MM-dd"；target 已有日期时作为初值 */
    public static void selectDeadTime(Activity ctx, TextView target, final IDatePickListener l) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar initial = Calendar.getInstance();
        // Parsing with a ParsePosition returns null instead of throwing, so empty text or text
        // that is not a date leaves the picker at today.
        Date current = target == null ? null : format.parse(target.getText().toString(), new ParsePosition(0));
        if (current != null) {
            initial.setTime(current);
        }
        // The callback reuses the same format, so the chosen date comes back in the pattern that
        // was parsed.
        new TimePickerView.Builder(ctx, (date, v) -> l.pickDate(format.format(date)))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("办理期限")
                .setDate(initial)
                .build()
                .show();
    }

    /** "yyyy-MM-dd HH:mm:ss" → Date，失败返回 null */
    public static Date strToDateLong(String s) {
        // Trailing text after a full date-time still parses, because the end position is not
        // checked against the length.
        return s == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s, new ParsePosition(0));
    }

    /** Date → "yyyy-MM-dd"，null → "" */
    public static String dateToStrShort(Date d) {
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
