// Stand-in for Android-PickerView 4.x com.bigkoo.pickerview.view.OptionsPickerView: two linked wheels (the second
// shows the list belonging to the first's item); submit hands both indexes (third always 0) to the
// OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel1;
    private final WheelView wheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel1.setCyclic(false);
        wheel2.setCyclic(false);
    }

    public void setPicker(List<T> options1Items, final List<List<T>> options2Items) {
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wheel1.setCurrentItem(0);
        wheel2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(0)));
        wheel2.setCurrentItem(0);
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                wheel2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(index)));
                wheel2.setCurrentItem(0);
            }
        });
    }

    @Override
    protected void returnData(View submitView) {
        // The third index is always 0 and the listener is called without a null check. The
        // library's picker passes its third wheel's index and skips the call when no listener is
        // set.
        mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), 0,
                submitView);
    }
}
