package com.solvolio.app.zwtlp.res;

import com.solvolio.app.zwtlp.R;

/**
 * Attribute ids of the custom views, each array in the order its view reads them by index
 * (see res/values/attrs.xml).
 */
public class Styleable {
    /**
     * max, track colour, progress colour, stroke width, accent colour, animated, text size.
     */
    public static final int[] CustomProgressBar = R.styleable.CustomProgressBar;
    /**
     * line mode, titles joined by ",,".
     */
    public static final int[] CustomTablayout = R.styleable.CustomTablayout;
    /**
     * weighted maximum length.
     */
    public static final int[] CustomLengthTextview = R.styleable.CustomLengthTextview;
}
