// Stand-in for the picker library's TimePickerView: wheels for the fields chosen with setType (starting at now);
// confirming gives the picked Date (fields without a wheel keep their starting value, milliseconds are zero).
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final Calendar mStart = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            NumberPicker wheel = addWheel(options.labels[i]);
            wheel.setMinValue(RANGES[i][0]);
            wheel.setMaxValue(RANGES[i][1]);
            wheel.setValue(mStart.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            mWheels[i] = wheel;
        }
        NumberPicker.OnValueChangeListener monthLength = (picker, oldVal, newVal) -> updateDayRange();
        if (mWheels[0] != null) mWheels[0].setOnValueChangedListener(monthLength);
        if (mWheels[1] != null) mWheels[1].setOnValueChangedListener(monthLength);
        updateDayRange();
    }

    private int value(int i) {
        return mWheels[i] != null ? mWheels[i].getValue() : mStart.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    private void updateDayRange() {
        if (mWheels[2] == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1) - 1, 1);
        mWheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        // The view argument is always null in this stub, unlike the library, which passes the
        // clicked confirm view.
        mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), null);
    }
}
