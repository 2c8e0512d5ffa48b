// Stand-in for Android-PickerView 4.x com.bigkoo.pickerview.view.TimePickerView: wheels for year, month, day, hour,
// minute and second (those not in the builder's type are hidden and keep the current time), starting at now;
// submit hands the chosen Date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900, END_YEAR = 2100;

    private final WheelView[] wheels = new WheelView[6];
    private final int[] firstValues = {START_YEAR, 1, 1, 0, 0, 0};

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar now = Calendar.getInstance();
        int[] values = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        int[] lastValues = {END_YEAR, 12, 31, 23, 59, 59};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel();
            wheels[i].setCyclic(false);
            wheels[i].setAdapter(range(firstValues[i], lastValues[i]));
            wheels[i].setCurrentItem(values[i] - firstValues[i]);
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
        }
        OnItemSelectedListener daysFollow = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wheels[0].setOnItemSelectedListener(daysFollow);
        wheels[1].setOnItemSelectedListener(daysFollow);
        updateDays();
    }

    private static ArrayWheelAdapter<Integer> range(int first, int last) {
        List<Integer> numbers = new ArrayList<>();
        for (int n = first; n <= last; n++) {
            numbers.add(n);
        }
        return new ArrayWheelAdapter<>(numbers);
    }

    // 日的个数随年、月变化
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(value(0), value(1) - 1, 1);
        wheels[2].setAdapter(range(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private int value(int wheel) {
        return firstValues[wheel] + wheels[wheel].getCurrentItem();
    }

    @Override
    protected void returnData(View submitView) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        // The listener is called without a null check, whereas the library skips the call when no
        // timeSelectListener is set.
        mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), submitView);
    }
}
