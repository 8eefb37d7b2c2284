package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Part of the SmartRefreshLayout stand-in (stubs/). */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
