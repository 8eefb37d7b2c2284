/*
 * List adapter for recommended apps. Each row loads the icon through ImageLoader and fills in name
 * and description. Its button reads "打开" (Open) when the package is installed on the device and
 * "安装" (Install) otherwise. A null list counts as empty, so the adapter can be built before the
 * data arrives.
 */
package com.solvolio.app.zwtlp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.entry.RecommendEntry;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.ActivityUtils;
import com.solvolio.app.zwtlp.tool.util.ViewUtil;

import java.util.List;

public class RecommendAppAdapter extends BaseAdapter {
    private Context context;
    private List<RecommendEntry.RecommendBean> recommends;


    public RecommendAppAdapter(Context context, List<RecommendEntry.RecommendBean> recommends) {
        this.context = context;
        this.recommends = recommends;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView is never asked for a row of a missing list.
        return recommends == null ? 0 : recommends.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the bean; callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when no recycled view is supplied; every field below is rebound each time,
        // so reused rows show the current item.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_recomd_app_layout, null);
        }
        ImageView appImg = ViewUtil.findViewCached(convertView, R.id.app_img);
        TextView appName = ViewUtil.findViewCached(convertView, R.id.app_name);
        TextView appDesc = ViewUtil.findViewCached(convertView, R.id.app_desc);
        TextView btnText = ViewUtil.findViewCached(convertView, R.id.txt_btn);
        //加载图片
        ImageLoader.loadImage(context, recommends.get(position).getApp_icon(), appImg);
        appName.setText(recommends.get(position).getAppname());

        appDesc.setText(recommends.get(position).getAppdesc());
        String appPackage = recommends.get(position).getAndr_package_name();
        // The install state is checked again on every bind, so the label follows installs and
        // removals when the row is redrawn.
        boolean isAppInstalled = ActivityUtils.isAppInstalled(context, appPackage);
        // Only the label is set here; no click handling is attached in this adapter.
        btnText.setText(isAppInstalled ? "打开" : "安装");


        return convertView;
    }
}
