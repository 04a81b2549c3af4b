// Stand-in for the picker library's OptionsPickerView: up to three linked wheels; confirming gives the chosen indices.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private final NumberPicker mWheel1, mWheel2, mWheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel1 = addWheel(null);
        mWheel2 = addWheel(null);
        mWheel3 = addWheel(null);
        mWheel1.setOnValueChangedListener((picker, oldVal, newVal) -> updateLevel2());
        mWheel2.setOnValueChangedListener((picker, oldVal, newVal) -> updateLevel3());
    }

    /** The second and third levels are lists per first-level (and second-level) index; either may be null. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        fill(mWheel1, mOptions1);
        updateLevel2();
    }

    private void updateLevel2() {
        int i1 = mWheel1.getValue();
        fill(mWheel2, mOptions2 != null && i1 < mOptions2.size() ? mOptions2.get(i1) : null);
        updateLevel3();
    }

    private void updateLevel3() {
        int i1 = mWheel1.getValue(), i2 = mWheel2.getValue();
        List<T> items = null;
        if (mOptions3 != null && i1 < mOptions3.size() && mOptions3.get(i1) != null && i2 < mOptions3.get(i1).size()) {
            items = mOptions3.get(i1).get(i2);
        }
        fill(mWheel3, items);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(1, count)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        int value = Math.min(wheel.getValue(), texts.length - 1);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(value);
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.optionsSelectListener == null || mOptions1 == null || mOptions1.isEmpty()) return;
        int i2 = mWheel2.getVisibility() == View.VISIBLE ? mWheel2.getValue() : 0;
        int i3 = mWheel3.getVisibility() == View.VISIBLE ? mWheel3.getValue() : 0;
        // The view argument is always null in this stub, unlike the library, which passes the
        // clicked confirm view.
        mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel1.getValue(), i2, i3, null);
    }
}
