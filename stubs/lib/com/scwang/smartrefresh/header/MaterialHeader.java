package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** Part of the SmartRefreshLayout stand-in (stubs/): keeps its colours. */
public class MaterialHeader implements RefreshHeader {
    private int[] colors;

    /**
     * Not a view and draws nothing, unlike the library's MaterialHeader.
     */
    public MaterialHeader(Context context) {
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        this.colors = colors;
        return this;
    }
}
