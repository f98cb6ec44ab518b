/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): wheels for
 * the fields the builder's type shows (year, month, day, hours, minutes, seconds); the chosen time
 * is kept within the builder's range.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        int firstYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int lastYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{firstYear, lastYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel(i < options.labels.length ? options.labels[i] : null);
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            setWheelShown(wheels[i], i < options.type.length && options.type[i]);
        }
        NumberPicker.OnValueChangeListener refitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        wheels[0].setOnValueChangedListener(refitDays);
        wheels[1].setOnValueChangedListener(refitDays);
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        Calendar time = clamp((Calendar) date.clone());
        wheels[0].setValue(time.get(Calendar.YEAR));
        wheels[1].setValue(time.get(Calendar.MONTH) + 1);
        fitDays();
        for (int i = 2; i < wheels.length; i++) {
            wheels[i].setValue(time.get(FIELDS[i]));
        }
    }

    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * This stub pulls a time outside the start and end dates back to the nearest bound only when
     * it is set or submitted. The library's own wheels instead limit the months and days offered
     * in the first and last year, so an out-of-range choice cannot be made there.
     */
    private Calendar clamp(Calendar time) {
        if (options.startDate != null && time.before(options.startDate)) {
            return (Calendar) options.startDate.clone();
        }
        if (options.endDate != null && time.after(options.endDate)) {
            return (Calendar) options.endDate.clone();
        }
        return time;
    }

    @Override
    protected void onSubmit(View v) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(clamp(time).getTime(), v);
        }
    }
}
