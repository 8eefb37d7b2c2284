/*
 * Horizontal scroll view whose touch handling follows the package-level touchEnabled flag, which
 * starts true.
 */
package com.solvolio.app.zwtlp.ui.tarot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HScrollView extends HorizontalScrollView{

    boolean touchEnabled =true;
    public HScrollView(Context context) {
        this(context, null);
    }

    public HScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

    }

    /**
     * While the flag is true, every touch is intercepted, so the view scrolls and children get no
     * touches. While it is false, children get the touches and this view consumes none.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchEnabled && super.onTouchEvent(ev);
    }

}
