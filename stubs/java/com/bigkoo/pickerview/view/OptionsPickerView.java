/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): up to three
 * option wheels, either linked (each wheel's items depend on the choice in the wheels before it)
 * or independent. Items show their IPickerViewData text, or their toString.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> linkedOptions2;
    private List<List<List<T>>> linkedOptions3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel(i < options.labels.length ? options.labels[i] : null);
            setWheelShown(wheels[i], false);
        }
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                relink();
            }
        };
        wheels[0].setOnValueChangedListener(relink);
        wheels[1].setOnValueChangedListener(relink);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        linkedOptions2 = options2;
        linkedOptions3 = options3;
        fill(0, options1);
        relink();
    }

    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        linkedOptions2 = null;
        linkedOptions3 = null;
        fill(0, options1);
        fill(1, options2);
        fill(2, options3);
    }

    private void relink() {
        if (linkedOptions2 == null) {
            fill(1, null);
            fill(2, null);
            return;
        }
        int first = wheels[0].getValue();
        fill(1, first < linkedOptions2.size() ? linkedOptions2.get(first) : null);
        int second = wheels[1].getValue();
        fill(2, linkedOptions3 != null && first < linkedOptions3.size() && second < linkedOptions3.get(first).size()
                ? linkedOptions3.get(first).get(second) : null);
    }

    private void fill(int index, List<T> items) {
        NumberPicker wheel = wheels[index];
        boolean shown = items != null && !items.isEmpty();
        setWheelShown(wheel, shown);
        if (!shown) {
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
    }

    private int selected(int index) {
        return wheels[index].getVisibility() == View.VISIBLE ? wheels[index].getValue() : 0;
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(selected(0), selected(1), selected(2), v);
        }
    }
}
