// Replacement for pickerview's TimePickerView: a dialog with a DatePicker (and a TimePicker when hours are shown) reporting the Date.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Unlike the library's wheels, any of the first three type flags shows a whole DatePicker, flag 3
 * or 4 shows a 24-hour TimePicker, and the seconds flag is ignored.
 */
public class TimePickerView {
    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context ctx = builder.context;
        Calendar cal = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(ctx);
        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        if (builder.type[0] || builder.type[1] || builder.type[2]) {
            content.addView(datePicker);
        }
        TimePicker timePicker = new TimePicker(ctx);
        timePicker.setIs24HourView(true);
        timePicker.setHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(cal.get(Calendar.MINUTE));
        if (builder.type[3] || builder.type[4]) {
            content.addView(timePicker);
        }
        new AlertDialog.Builder(ctx)
                .setTitle(builder.title)
                .setView(content)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    // Seconds are always 0, as is an hour or minute whose flag is off; a hidden
                    // DatePicker still reports its start date.
                    c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            builder.type[3] ? timePicker.getHour() : 0, builder.type[4] ? timePicker.getMinute() : 0);
                    builder.listener.onTimeSelect(c.getTime(), null);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, false};
        private String title;
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
