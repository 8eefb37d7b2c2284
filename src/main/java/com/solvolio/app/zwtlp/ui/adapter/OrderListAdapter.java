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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_bill_list, null);
        }
        TextView tv_desc = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_name);
        TextView order_j = (TextView) ViewUtil.findViewCached(convertView, R.id.order_j);
        View view_top = ViewUtil.findViewCached(convertView, R.id.view_top);
        TextView tv_time = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_time);
        TextView tv_pay = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_pay);
        tv_desc.setText(orders.get(position).getContent());
        tv_time.setText(orders.get(position).getTime());
        tv_pay.setText(orders.get(position).getValue() + "元");
        if (orders.get(position).getType().equals("-1")) {
            order_j.setVisibility(View.VISIBLE);
        } else {
            order_j.setVisibility(View.GONE);
        }
        if(position==0){
            view_top.setVisibility(View.VISIBLE);
        }else{
            view_top.setVisibility(View.GONE);
        }

        return convertView;
    }
}
