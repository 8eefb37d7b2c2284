/*
 * A dialog with the mbasedialog_style theme that calls onOutsideTouch when a touch lands beyond
 * the window edges plus the system touch slop; subclasses build their content in initView.
 */
package com.solvolio.app.zwtlp.core;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.ui.dialog.OnButtonClickListener;

/**
 * 点击dialog之外区域时回调onOutsideTouch的dialog
 */
public class TouchOutsideDialog extends Dialog {
    public Context context;
    public OnButtonClickListener dismissListener;

    public TouchOutsideDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        // initView runs inside the constructor, before any subclass field initializers, so
        // overrides must not depend on those fields.
        initView();
    }

    /**
     * themeResId is ignored; the style is always mbasedialog_style.
     */
    public TouchOutsideDialog(Context context, int themeResId) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        initView();
    }

    protected void initView() {

    }

    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchOutside(this.getContext(), event)) {
            onOutsideTouch();
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // Coordinates are relative to the dialog window; with a 600 px wide decor and a slop of
        // 16, x = 610 counts as inside and x = 620 as outside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    protected void onOutsideTouch() {
    }
}
