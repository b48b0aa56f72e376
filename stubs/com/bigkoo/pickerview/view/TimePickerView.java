// Replacement for com.bigkoo.pickerview.view.TimePickerView: year/month/day/hour/minute/second wheels (those the type shows) kept inside the range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final Calendar startDate;
    private final Calendar endDate;
    private Calendar current;

    public TimePickerView(Context context, CharSequence title, boolean isDialog, int bgColor, View.OnClickListener cancelListener,
                          boolean[] type, Calendar date, Calendar startDate, Calendar endDate,
                          OnTimeSelectListener selectListener, OnTimeSelectChangeListener changeListener) {
        super(context, title, isDialog, bgColor, cancelListener);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.startDate = startDate != null ? startDate : calendar(1900, 0, 1, 0, 0, 0);
        this.endDate = endDate != null ? endDate : calendar(2100, 11, 31, 23, 59, 59);
        current = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        current.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = type[i] ? addWheel() : new NumberPicker(context);
            wheels[i].setOnValueChangedListener((picker, oldValue, newValue) -> onWheelChanged());
        }
        refreshWheels();
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    private void onWheelChanged() {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) values[i] = wheels[i].getValue();
        current = calendar(values[0], values[1] - 1, 1, values[3], values[4], values[5]);
        current.set(Calendar.DAY_OF_MONTH, Math.min(values[2], current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refreshWheels();
        if (changeListener != null) changeListener.onTimeSelectChanged(current.getTime());
    }

    private void refreshWheels() {
        if (current.before(startDate)) current = (Calendar) startDate.clone();
        if (current.after(endDate)) current = (Calendar) endDate.clone();
        // Month, day and time wheels get their full span even in the first or last year of the
        // range, unlike the library, which cuts those wheels at the range ends. A value past an
        // end is pulled back to it by the clamp above on the next refresh.
        int[] min = {startDate.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] max = {endDate.get(Calendar.YEAR), 12, current.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i].setMaxValue(max[i]);
            wheels[i].setMinValue(min[i]);
            wheels[i].setValue(current.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (selectListener != null) selectListener.onTimeSelect(current.getTime(), v);
    }
}
