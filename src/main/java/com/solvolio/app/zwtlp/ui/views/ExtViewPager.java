/*
 * A view pager whose swiping can be switched off. When the flag is false, touch events are neither
 * intercepted nor consumed, so swipes go to the pages or to parent views, and page changes
 * requested in code jump without smooth scrolling. When it is true, every method defers to the
 * base pager.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *@function 可以取消滑动的拓展viewpager控件
 *
 */

public class ExtViewPager extends ViewPager {
    
    /**
     * Defaults to true, so the pager behaves normally until setInterceptTouchEvent(false) is
     * called.
     */
    private  boolean interceptTouchEvent=true;

    public ExtViewPager(@NonNull Context context) {
        super(context);
    }

    public ExtViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(interceptTouchEvent) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(interceptTouchEvent){
            return super.onTouchEvent(ev);
        }
        // Returning false reports the touch as not handled.
        return false;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent){
        this.interceptTouchEvent=interceptTouchEvent;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if(interceptTouchEvent){
            super.setCurrentItem(item, smoothScroll);
        }else{
            // The smoothScroll argument is ignored while swiping is off.
            super.setCurrentItem(item,false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if(interceptTouchEvent){
            super.setCurrentItem(item);
        }else{
            super.setCurrentItem(item,false);
        }

    }
}
