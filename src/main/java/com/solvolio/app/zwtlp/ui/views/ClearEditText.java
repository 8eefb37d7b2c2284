/*
 * An edit box that shows a clear icon at its right end while it holds text, and empties the text
 * when a finger lifts over that icon. It registers itself as both its focus listener and its text
 * watcher, and both callbacks show or hide the icon by swapping the right compound drawable. The
 * touch handler checks that slot before it tests the tap position, so a hidden icon also turns off
 * clearing.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solvolio.app.zwtlp.R;

/**
 * 自定义控件：带清空按钮的编辑框
 */
public class ClearEditText extends EditText implements TextWatcher,View.OnFocusChangeListener{

    /**
     * Kept apart from the drawable slots so the icon can be removed from the right slot and put
     * back without being lost.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    private void initView(){
        // Index 2 is the right slot; a right drawable set in the layout is reused as the clear
        // icon, otherwise the bundled icon is loaded.
        this.clearDrawable = getCompoundDrawables()[2];
        if (this.clearDrawable == null) {
            this.clearDrawable = getResources().getDrawable(R.drawable.icon_edit_del);
        }
        // Bounds must be set because setCompoundDrawables draws with the drawable's existing
        // bounds.
        this.clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth(), this.clearDrawable.getIntrinsicHeight());
        // Starts hidden because the box has no text yet.
        this.setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap only clears while the icon is shown.
        if (this.getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is the icon's width just inside the right padding, e.g. width 500,
                // padding 20 and icon 40 give x between 440 and 480; the vertical position is not
                // checked.
                boolean isInnerWidth = event.getX() > (getWidth() - getPaddingRight() - this.clearDrawable.getIntrinsicWidth()) &&
                        event.getX() < (getWidth() - getPaddingRight());
                if (isInnerWidth) {
                    // Clearing fires onTextChanged with empty text, which hides the icon.
                    this.setText("");
                }
            }
        }
        // The event is still passed on, so normal cursor and focus handling runs.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.setClearIconVisible(this.getText().length() > 0);
        } else {
            this.setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标
     */
    protected void setClearIconVisible(boolean visible) {
        // Null in the right slot hides the icon while the other three drawables are kept.
        Drawable right = visible ? this.clearDrawable : null;
        this.setCompoundDrawables(this.getCompoundDrawables()[0],
                this.getCompoundDrawables()[1],
                right,
                this.getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Shows the icon for any non-empty text, even when the box has no focus.
        this.setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
