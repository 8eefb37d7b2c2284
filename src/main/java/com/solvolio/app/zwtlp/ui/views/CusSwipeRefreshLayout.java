/*
 * Lets horizontal drags pass through to children while keeping pull-to-refresh for vertical ones.
 * At each down event it records the touch point. Once a move goes further sideways than vertically
 * and beyond the touch slop, it stops intercepting for the rest of that gesture, so a horizontally
 * scrolling child keeps the events.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.solvolio.app.zwtlp.R;

/**
 *@function 解决dragViewPage与SwipeRefreshLayout冲突问题
 *
 */

public class CusSwipeRefreshLayout extends SwipeRefreshLayout {

    // 用户滑动判断所需参数
    private final int touchSlop;
    // 是否是拖动的状态
    private boolean isDragging;
    /**
     * Down point of the current gesture, used to measure how far and in which direction the finger
     * moved.
     */
    private float downY;
    private float downX;

    public CusSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // System distance a finger must move before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                // Each new gesture starts undecided.
                isDragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, later moves skip the refresh logic.
                if (isDragging) {
                    return false;
                }
                float y = ev.getY();
                float x = ev.getX();
                float yDiff = Math.abs(y - downY);
                float xDiff = Math.abs(x - downX);
                // E.g. slop 16, 30 pixels sideways and 10 down counts as horizontal, so the event
                // is not intercepted.
                if (xDiff>touchSlop && xDiff > yDiff) {
                    isDragging = true;
                    return false;
                }
                break;
        }
        // All other cases fall back to normal refresh handling.
        return super.onInterceptTouchEvent(ev);
    }
}
