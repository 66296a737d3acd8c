// Stand-in for Android-PickerView (not served): wheels for the chosen date fields (year, month, day, hour, minute,
// second), kept within the range; returnData hands the date to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener selectListener;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar date = Calendar.getInstance();

    /**
     * type: which of year, month, day, hour, minute, second get a wheel; a field without one keeps its value.
     * startDate and endDate may be null (years 1900 to 2100).
     */
    public TimePickerView(Context context, int layoutRes, CustomListener customListener, boolean isDialog,
                          OnTimeSelectListener selectListener, boolean[] type, Calendar date,
                          Calendar startDate, Calendar endDate) {
        super(context, layoutRes, customListener, isDialog);
        this.selectListener = selectListener;
        this.startDate = startDate != null ? (Calendar) startDate.clone() : yearStart(1900);
        this.endDate = endDate != null ? (Calendar) endDate.clone() : yearStart(2101);
        if (endDate == null) {
            this.endDate.add(Calendar.SECOND, -1);
        }
        for (int i = 0; i < FIELDS.length; i++) {
            final int field = FIELDS[i];
            final int offset = field == Calendar.MONTH ? 1 : 0;
            final String label = LABELS[i];
            wheels[i] = addWheel();
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (field == Calendar.YEAR ? String.valueOf(value)
                            : String.format(Locale.US, "%02d", value)) + label;
                }
            });
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(field, newVal - offset);
                }
            });
            wheels[i].setVisibility(type != null && i < type.length && type[i] ? View.VISIBLE : View.GONE);
        }
        setDate(date != null ? date : Calendar.getInstance());
    }

    /**
     * Turns the wheels to this date (kept within the range; milliseconds dropped).
     */
    public void setDate(Calendar date) {
        this.date.setTimeInMillis(date.getTimeInMillis());
        this.date.set(Calendar.MILLISECOND, 0);
        clampAndShow();
    }

    /**
     * Hands the date of the wheels to the select listener.
     */
    public void returnData() {
        if (selectListener != null) {
            // The second argument, the clicked view, is always null in this stub, while the
            // library passes the view whose click confirmed the date.
            selectListener.onTimeSelect(date.getTime(), null);
        }
    }

    private void setField(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // keep the day within the new month: 31 March → February gives 28 or 29 February
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(field, value);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            date.set(field, value);
        }
        clampAndShow();
    }

    private void clampAndShow() {
        if (date.before(startDate)) {
            date.setTimeInMillis(startDate.getTimeInMillis());
            date.set(Calendar.MILLISECOND, 0);
        } else if (date.after(endDate)) {
            date.setTimeInMillis(endDate.getTimeInMillis());
            date.set(Calendar.MILLISECOND, 0);
        }
        for (int i = 0; i < FIELDS.length; i++) {
            int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            int min;
            int max;
            if (FIELDS[i] == Calendar.YEAR) {
                min = startDate.get(Calendar.YEAR);
                max = endDate.get(Calendar.YEAR);
            } else {
                min = date.getActualMinimum(FIELDS[i]) + offset;
                max = date.getActualMaximum(FIELDS[i]) + offset;
            }
            // a range is never empty on the way: widen first on the side that moves out
            if (min > wheels[i].getMaxValue()) {
                wheels[i].setMaxValue(max);
                wheels[i].setMinValue(min);
            } else {
                wheels[i].setMinValue(min);
                wheels[i].setMaxValue(max);
            }
            wheels[i].setValue(date.get(FIELDS[i]) + offset);
        }
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        return calendar;
    }
}
