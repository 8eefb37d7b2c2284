/*
 * A grid view that shows all of its rows at full height instead of scrolling, for use inside a
 * scrolling parent.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不可滚动GridView
 */
public class GridViewCannotScroll extends GridView {

    public GridViewCannotScroll(Context context) {
        super(context);
    }

    public GridViewCannotScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid take the height of all its rows; the shift
        // keeps the value within the size bits of a measure spec.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
