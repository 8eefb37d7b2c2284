/*
 * Converts screen units to pixels and resizes views, reading the context's display metrics afresh
 * on each call; every method is static and independent, so there is no shared state or call order.
 */
package com.solvolio.app.zwtlp.tool.util;

import android.content.Context;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp换算为px，四舍五入
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10dp
        // at density 2.625 is 26.25, and plus 0.5 it truncates to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp换算为px，四舍五入
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 按字号估算chars个字符的宽度
     */
    public static float getTextWidth(float textSize, int chars) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // The estimate treats every character as wide as one 字 glyph at this size: 3 chars at a
        // glyph width of 40 give 120.
        return paint.measureText("字") * chars;
    }

    public static void setImageViewHeight(ImageView imageView, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A view not yet attached to a parent can have no layout params; in that case its height
        // is left as it is.
        if (params == null) {
            return;
        }
        params.height = height;
        // Setting the params again is what triggers a new layout; changing the field alone would
        // not redraw the view.
        imageView.setLayoutParams(params);
    }
}
