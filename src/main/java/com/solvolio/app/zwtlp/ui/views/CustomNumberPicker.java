/*
 * A number picker that sets each TextView child added through its three overridden addView
 * overloads to 16sp. Each overload adds the child through the base class first and then adjusts
 * it.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

public class CustomNumberPicker extends NumberPicker {


    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each overload delegates first, so the child is attached before its size changes.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        adjustTextSize(child);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        adjustTextSize(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        adjustTextSize(child);
    }

    /**
     * Children that are not text views are left unchanged; the 16sp size overrides any size from
     * layout attributes.
     */
    public void adjustTextSize(View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }
}
