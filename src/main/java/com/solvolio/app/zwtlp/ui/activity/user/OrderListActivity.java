/*
 * Shows the user's orders page by page with pull-to-refresh and load-more. pageIndex is the next
 * page to ask for: refresh resets it to 0, load-more requests it as it is, and onResponse raises
 * it by one for each non-empty page added. The requested page is read back from the request's own
 * params, so each reply is matched with the page it was for. Page 0 replaces the list, and later
 * pages append to it.
 */
package com.solvolio.app.zwtlp.ui.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.entry.OrderlistEntry;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.ui.adapter.OrderListAdapter;
import com.solvolio.app.zwtlp.ui.views.PtrLoadMoreHelper;
import com.solvolio.app.zwtlp.ui.views.PullLoadListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListActivity extends BaseActivity {

    /**
     * Rows shown by the list. The same list object is passed to the adapter, and each change to it
     * is followed by notifyDataSetChanged.
     */
    private List<OrderlistEntry.ContentBean.OrderlistBean> orders;
    private OrderListAdapter orderAdapter;
    private PtrClassicFrameLayout ptrLayout;
    private ListView listView;
    private PtrLoadMoreHelper refreshHelper;
    private int pageIndex = 0;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_billlist);
        setTitle(getString(R.string.my_bill));
        orders = new ArrayList<>();
    }

    @Override
    protected void initData() {
        super.initData();
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        listView = (ListView) findViewById(R.id.listview);
        orderAdapter = new OrderListAdapter(orders, getApplicationContext());
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        refreshHelper = new PtrLoadMoreHelper(ptrLayout, new PullLoadListener() {
            @Override
            public void onRefresh() {
                Logger.errorWithCaller("进入下拉刷新......");
                pageIndex = 0;
                loadOrders(pageIndex + "", false);
            }

            @Override
            public void onLoadMore() {
                Logger.errorWithCaller("进入上滑加载......");
                loadOrders(pageIndex + "", false);
            }
        });
        refreshHelper.setFooterVisible(false);
        refreshHelper.autoRefresh();
    }

    /**
     * Both callers pass false, so the pull indicator is the only progress shown for these loads.
     */
    private void loadOrders(String page, boolean needLoading) {
        if (needLoading) {
            showLoading();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("current", page);
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.orderListUrl, params, 0, this));
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        dismissLoading();
        // The refresh state is ended before the result is checked, so an error reply also ends it.
        refreshHelper.onRefreshComplete();
        refreshHelper.setFooterVisible(true);
        Logger.errorWithCaller(request.getUrl());
        if (ResponseParser.getResultCode(result) == 200) {
            if (request.getType() == 0) {
                OrderlistEntry entry = ResponseParser.fromJson(result, OrderlistEntry.class);
                if (entry != null && entry.getContent() != null && entry.getContent().getOrderlist() != null) {
                    List<OrderlistEntry.ContentBean.OrderlistBean> orderList = entry.getContent().getOrderlist();
                    int requestedPage = StringUtil.toInt(request.getParams().get("current"));
                    // A reply for a page below pageIndex is out of date. After pages 0 and 1 load,
                    // pageIndex is 2, so a late reply for page 1 is dropped and load-more is
                    // turned off.
                    if (requestedPage < pageIndex) {
                        refreshHelper.setLoadMoreEnabled(false);
                        return;
                    }
                    // A page-0 reply clears the old rows, so a refresh replaces the list instead
                    // of extending it.
                    if (requestedPage == 0) {
                        orders.clear();
                        orderAdapter.notifyDataSetChanged();
                    }
                    // An empty page on an empty list hides the footer. An empty page after earlier
                    // rows means the end was reached, so load-more is switched off.
                    if (orderList.size() == 0) {
                        if (orders.size() == 0) {
                            refreshHelper.setFooterVisible(false);
                        } else {
                            refreshHelper.setFooterVisible(true);
                            refreshHelper.setLoadMoreEnabled(false);
                        }
                    } else {
                        refreshHelper.setFooterVisible(true);
                        // pageIndex advances only when rows arrive, so the next load-more asks for
                        // the following page.
                        pageIndex++;
                        orders.addAll(orderList);
                        orderAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A reply without an order list stops further load-more, as an error reply
                    // does below.
                    refreshHelper.setLoadMoreEnabled(false);
                }
            }
        } else {
            showToast(ResponseParser.getResultDesc(result));
            refreshHelper.setLoadMoreEnabled(false);
        }
    }
}
