/* Stand-in for the wheel picker: a NumberPicker showing the items' text, reporting the item the user turns to. */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> mData = new ArrayList<Object>();
    private OnItemSelectedListener mOnItemSelectedListener;

    public WheelPicker(Context context) {
        super(context);
        init();
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Items are picked by turning, not typed in
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mOnItemSelectedListener != null && newVal >= 0 && newVal < mData.size()) {
                    mOnItemSelectedListener.onItemSelected(WheelPicker.this, mData.get(newVal), newVal);
                }
            }
        });
    }

    public void setData(List<?> data) {
        mData = data;
        String[] values = new String[mData.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(mData.get(i));
        }
        // Displayed values go first to null, so a shorter list never meets the old range
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(values.length - 1, 0));
        if (values.length > 0) {
            setDisplayedValues(values);
        }
        setWrapSelectorWheel(false);
    }

    public void setSelectedItemPosition(int position) {
        // NumberPicker.setValue does not call the value change listener
        setValue(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }
}
