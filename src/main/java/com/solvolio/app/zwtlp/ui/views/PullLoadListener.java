package com.solvolio.app.zwtlp.ui.views;

/**
 * Callbacks fired by PtrLoadMoreHelper when the user pulls to refresh or asks for the next page.
 */
public interface PullLoadListener {
    /**
     * Refresh being triggered.
     */
    void onRefresh();

    /**
     * Load more being triggered.
     */
    void onLoadMore();
}
