/*
 * List adapter rendering order records as bill rows, reusing recycled row views. Each row shows
 * the content, time and value with a "元" suffix. It also shows a marker view only for type "-1"
 * and a top spacer only on the first row.
 */
package com.solvolio.app.zwtlp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.entry.OrderlistEntry;
import com.solvolio.app.zwtlp.tool.util.ViewUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list as given; later changes to that list appear on the next redraw.
     */
    private List<OrderlistEntry.ContentBean.OrderlistBean> orders = null;

    private LayoutInflater inflater;

    public OrderListAdapter(List<OrderlistEntry.ContentBean.OrderlistBean> orders, Context context) {
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused views are rebound in full below; both visibility branches set a value every time,
        // so a recycled row never keeps the previous row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_bill_list, null);
        }
        TextView descText = ViewUtil.findViewCached(convertView, R.id.tv_name);
        TextView orderJText = ViewUtil.findViewCached(convertView, R.id.order_j);
        View topView = ViewUtil.findViewCached(convertView, R.id.view_top);
        TextView timeText = ViewUtil.findViewCached(convertView, R.id.tv_time);
        TextView payText = ViewUtil.findViewCached(convertView, R.id.tv_pay);
        descText.setText(orders.get(position).getContent());
        timeText.setText(orders.get(position).getTime());
        // Appends the unit to the raw value, e.g. "30" shows as "30元".
        payText.setText(orders.get(position).getValue() + "元");
        // Only type "-1" shows the order_j view; any other type hides it.
        if (orders.get(position).getType().equals("-1")) {
            orderJText.setVisibility(View.VISIBLE);
        } else {
            orderJText.setVisibility(View.GONE);
        }
        // Only row 0 shows the top view, giving the list a leading spacer.
        if(position==0){
            topView.setVisibility(View.VISIBLE);
        }else{
            topView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
