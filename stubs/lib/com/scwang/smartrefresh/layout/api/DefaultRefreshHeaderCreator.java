package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Part of the SmartRefreshLayout stand-in (stubs/). */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
