package com.bm.library;

import android.graphics.RectF;

/** Part of the PhotoView replacement (stubs/): where a view stands in the window. */
public class Info {
    final RectF rect;

    Info(RectF rect) {
        this.rect = rect;
    }
}
