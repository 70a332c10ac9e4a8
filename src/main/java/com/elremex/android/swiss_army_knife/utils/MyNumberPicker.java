package com.elremex.android.swiss_army_knife.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elremex.android.swiss_army_knife.R;

/**
 * A number picker: the value between 0 and a maximum, shown between an
 * increment and a decrement button (layout number_picker).
 */
public class MyNumberPicker extends LinearLayout {

    /** Told of every change made with the buttons, and on notifyChange(). */
    public interface OnChangedListener {
        void onValueChanged(MyNumberPicker picker, int newVal);
    }

    private int value;
    private int maxValue;
    private String format = "%d";
    private OnChangedListener listener;
    private final TextView input;

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.number_picker, this);
        input = (TextView) findViewById(R.id.timepicker_input);
        findViewById(R.id.increment).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                step(1);
            }
        });
        findViewById(R.id.decrement).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                step(-1);
            }
        });
        setValue(0);
    }

    private void step(int delta) {
        int newVal = value + delta;
        if (newVal >= 0 && newVal <= maxValue) {
            setValue(newVal);
            notifyChange();
        }
    }

    public void setMaxValue(int max) {
        maxValue = max;
    }

    /** Shows the value; listeners are not told. */
    public void setValue(int newVal) {
        value = newVal;
        input.setText(String.format(format, value));
    }

    public int getValue() {
        return value;
    }

    public void setOnChangeListener(OnChangedListener l) {
        listener = l;
    }

    /** Shows the value with two digits at least, e.g. "05". */
    public void useTwoDigitFormat() {
        format = "%02d";
        setValue(value);
    }

    /** Tells the listener the current value. */
    public void notifyChange() {
        if (listener != null) {
            listener.onValueChanged(this, value);
        }
    }
}
