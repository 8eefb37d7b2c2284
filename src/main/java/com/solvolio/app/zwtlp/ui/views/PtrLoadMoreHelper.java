/*
 * Couples a pull-to-refresh frame with a ListView "load more" footer, and tells a PullLoadListener
 * when to refresh or load the next page. A single state field lets only one request run at a time.
 * It moves to a running value when the frame starts a refresh or when loadMore starts a page load,
 * and back to ACTION_NONE only when the caller invokes onRefreshComplete. Load-more starts in
 * three ways: the list stops scrolling at its end, a selection lands while the end is in view, or
 * the footer is tapped. The helper wires itself to the frame's first child at construction.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import com.solvolio.app.zwtlp.tool.util.DisplayUtil;

public class PtrLoadMoreHelper {
    /**
     * State values held in state; only one holds at a time, so a refresh and a load-more never run
     * together.
     */
    private static final int IN_REFRESHING = 0x01;
    private static final int IN_LOADING =  0x02;
    private static final int ACTION_NONE = 0;

    private PtrClassicFrameLayout ptrFrame;
    private PullLoadListener listener;
    private View contentView;
    private LoadMoreFooter footer;
    private int state = ACTION_NONE;

    /**
     * Gates loadMore; set by setLoadMoreEnabled and put back to true whenever a refresh completes.
     */
    private boolean hasMore = true;

    public PtrLoadMoreHelper(PtrClassicFrameLayout ptrFrame, PullLoadListener listener) {
        this.ptrFrame = ptrFrame;
        this.listener = listener;
        setupPtr();
    }

    private void setupPtr() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // IN_REFRESHING marks a running refresh and IN_LOADING a running load-more; a pull
                // during a load-more is ended at once instead of starting a second request.
                if (state == IN_REFRESHING) {
                    //do nothing
                } else if (state == IN_LOADING) {
                    // Ends the pull at once so the header retracts, while state stays IN_LOADING
                    // for the running load-more.
                    ptrFrame.refreshComplete();
                } else {
                    state = IN_REFRESHING;
                    listener.onRefresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //判断当前contentView是否是列表顶部，如果不是即便在下拉也不出现刷新动画
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Without a ListView child footer stays null, so loadMore, setLoadMoreEnabled and
        // setFooterVisible would throw.
        if(ptrFrame.getChildCount() <= 0) return;
        // Only the first child is checked, and only at construction, so the ListView must already
        // be inside the frame when this helper is built.
        contentView = ptrFrame.getChildAt(0);
        if (contentView instanceof ListView) {
            ListView listView = (ListView)contentView;
            attachListView(listView);
            footer = new LoadMoreFooter();
            footer.attachTo(listView, new FooterClickListener());
        }
    }

    /**
     * Sets the list's scroll and item-selected listeners, replacing any the list already had.
     */
    public void attachListView(ListView listView) {
        listView.setOnScrollListener(new ScrollListener());
        listView.setOnItemSelectedListener(new ItemSelectedListener());
    }

    public void autoRefresh() {
        //延迟100毫秒后自动刷新
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the frame's refresh, which leads into onRefreshBegin and from there to
                // listener.onRefresh.
                ptrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Called when a refresh or load finishes, then resets state to ACTION_NONE.
     */
    public void onRefreshComplete() {
        // A finished refresh re-allows load-more, while after a load-more hasMore is kept. To stop
        // paging after a refresh, call setLoadMoreEnabled(false) after this method, because this
        // method would set hasMore back to true.
        if (state == IN_REFRESHING) {
            hasMore = true;
        }
        state = ACTION_NONE;
        ptrFrame.refreshComplete();
        // The footer exists only when the first child was a ListView; with hasMore false it keeps
        // its finished text.
        if (hasMore && footer != null) footer.showLoadMore();
    }

    public void loadMore() {
        //在加载状态、刷新状态时，不能开始新的加载
        if (state != ACTION_NONE || !hasMore) return;

        // Set, and the footer shown loading, before calling the listener, so a synchronous
        // completion callback resets both rather than being overwritten.
        state = IN_LOADING;
        footer.showLoading();
        listener.onLoadMore();
    }

    /**
     * Needs the footer. With false, the footer shows its finished text and drops its tap handler,
     * and loadMore returns early until a refresh completes or this is called with true.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        hasMore = enabled;
        if (hasMore) {
            footer.showLoadMore();
        } else {
            footer.showLoadComplete();
        }
    }

    public void setFooterVisible(boolean visible) {
        footer.setVisible(visible);
    }

    /**
     * Loads more when the list stops scrolling at its last item.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // ListView.getCount includes footer views. With 20 items plus the footer, the count is
            // 21, so the check passes when position 20, the footer, is the last one visible.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && absListView.getLastVisiblePosition() + 1 == absListView.getCount()) {
                if(listener != null) { loadMore(); }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private class FooterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if(listener != null) { loadMore(); }
        }
    }

    /**
     * Footer row: a gray, centered TextView inside a vertical LinearLayout, whose tap handler is
     * set only while it shows the load-more prompt.
     */
    private class LoadMoreFooter {

        protected TextView textView;
        protected View.OnClickListener clickListener;

        public void attachTo(ListView listView, View.OnClickListener clickListener) {

            Context context = listView.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setPadding(0, DisplayUtil.dip2px(context, 16),
                    0, DisplayUtil.dip2px(context, 16));
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);

            listView.addFooterView(layout);

            this.textView = textView;
            this.clickListener = clickListener;

            showLoadMore();
        }

        public void showLoadMore() {

            textView.setText("点击加载更多");
            // Only this state takes taps; the other two states clear the handler, so taps during
            // or after loading do nothing.
            textView.setOnClickListener(clickListener);
        }

        public void showLoading() {

            textView.setText("正在加载中..");
            textView.setOnClickListener(null);
        }

        public void showLoadComplete() {
            textView.setText("已经加载完毕");
            textView.setOnClickListener(null);
        }

        /**
         * Changes only the TextView; with GONE the text takes no space, while the wrapping layout
         * stays added to the list.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Covers selection by keys or trackball: a selection made while the last row is in view runs
     * the same load-more check as scrolling.
     */
    private class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (adapterView.getLastVisiblePosition() + 1 == adapterView.getCount()) {
                if (listener != null) { loadMore(); }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

    }
}
