// Replacement for com.bigkoo.pickerview.view.OptionsPickerView: one wheel of options (IPickerViewData text or toString).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Arrays;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final NumberPicker wheel;
    private final int selectOption;

    public OptionsPickerView(Context context, CharSequence title, int selectOption, OnOptionsSelectListener selectListener) {
        super(context, title, false, 0xFFFFFFFF, null);
        this.selectListener = selectListener;
        this.selectOption = selectOption;
        wheel = addWheel();
    }

    public void setPicker(List<T> options) {
        String[] texts = new String[Math.max(options.size(), 1)];
        Arrays.fill(texts, "");
        for (int i = 0; i < options.size(); i++) {
            T option = options.get(i);
            texts[i] = option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(selectOption, texts.length - 1)));
    }

    @Override
    protected void onSubmit(View v) {
        // Only one wheel exists here, so the second and third positions are always 0, while the
        // library's view can show up to three wheels.
        if (selectListener != null) selectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
    }
}
