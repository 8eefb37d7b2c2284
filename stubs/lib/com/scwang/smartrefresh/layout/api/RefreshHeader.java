package com.scwang.smartrefresh.layout.api;

/** Part of the SmartRefreshLayout stand-in (stubs/). */
public interface RefreshHeader {
}
