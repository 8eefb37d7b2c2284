package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;

/**
 * Stand-in (stubs/) for SmartRefreshLayout 1.x, which no registry serves at a usable version. The
 * app only sets the default header and footer creators; no layout of the app uses the view.
 */
public class SmartRefreshLayout {
    /**
     * Stored only; the library calls these for each new layout's header and footer.
     */
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }
}
