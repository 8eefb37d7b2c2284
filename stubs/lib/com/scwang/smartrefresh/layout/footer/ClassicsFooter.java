package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** Part of the SmartRefreshLayout stand-in (stubs/). */
public class ClassicsFooter implements RefreshFooter {
    public ClassicsFooter(Context context) {
    }
}
