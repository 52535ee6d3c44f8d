/*
 * Stand-in for airsaid's pickerview library (com.airsaid.pickerviewlibrary), which no registry here
 * serves: a dialog that picks a date (within the set range of years) and, for Type.ALL, a time of
 * day, and hands them to the listener on confirm.
 */
package com.airsaid.pickerviewlibrary;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private final Calendar calendar = Calendar.getInstance();
    private int startYear = 1900, endYear = 2100;
    private OnTimeSelectListener listener;
    DatePicker datePicker;
    TimePicker timePicker;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        calendar.setTime(date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the platform DatePicker and TimePicker inside an AlertDialog, where the library draws
     * its own wheel views.
     */
    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        Calendar bound = Calendar.getInstance();
        bound.clear();
        bound.set(startYear, Calendar.JANUARY, 1);
        datePicker.setMinDate(bound.getTimeInMillis());
        bound.set(endYear, Calendar.DECEMBER, 31);
        datePicker.setMaxDate(bound.getTimeInMillis());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        if (type == Type.ALL) layout.addView(timePicker);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    if (type == Type.ALL) {
                        picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                        picked.set(Calendar.MINUTE, timePicker.getMinute());
                    }
                    if (listener != null) listener.onTimeSelect(picked.getTime());
                })
                .show();
    }
}
