package com.solvolio.app.zwtlp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.tool.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A centered list dialog that shows a set of options with an optional title row and passes taps
 * straight to the caller's item listener. A non-empty title becomes item 0, which shifts every
 * option down by one position in the listener. SettingAdapter picks each row's background from its
 * position so the list looks like one grouped block.
 */
public class SettingDialog extends Dialog {

    private  boolean hasTitle=false;

    private ListView listView;
    private List<String> items;
    private List<SpannableString> spannableItems;
    private Context context;
    private boolean cancelable = true;

    private AdapterView.OnItemClickListener itemClickListener;

    private String title;

    public SettingDialog(Context context, String title, String[] items, AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.basedialog_style);
        this.context = context;
        this.title=title;
        this.items = new ArrayList<>();
        // With a title, the listener receives ListView positions, so the first option arrives as
        // position 1, not 0.
        if(!StringUtil.isEmpty(title)){
            hasTitle=true;
            this.items.add(0, title);

        }
        for (String item : items) {
            this.items.add(item);

        }
        this.itemClickListener = itemClickListener;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_view);
        listView = (ListView) findViewById(R.id.seting_dialog_listview);
        // Taps go straight to the caller's listener, including a tap on the title row when one is
        // present.
        SettingAdapter adapter =new SettingAdapter(hasTitle,context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void show() {
        // Gravity is set on every show, before the window appears.
        getWindow().setGravity(Gravity.CENTER);
        super.show();
    }

    class SettingAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private boolean showTitle= false;

        public SettingAdapter(boolean hasTitle,Context context) {
            // The inflater uses the dialog's context; the context passed to this constructor is
            // only stored.
            inflater = LayoutInflater.from(SettingDialog.this.context);
            this.showTitle=hasTitle;
            this.context=context;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_setting_item_view, null);
                holder.contentText = (TextView) convertView.findViewById(R.id.setting_dialog_tv);
                holder.titleText = (TextView) convertView.findViewById(R.id.setting_dialog_title);
                holder.layout= (RelativeLayout) convertView.findViewById(R.id.setting_dialog_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position 0 shows the title style when there is a title; without one, only its
            // background is set to the top shape. The last row gets the bottom shape, and the rows
            // in between get the centre shape. For example, with three options and no title, the
            // rows get top, centre and bottom.
            if (position == 0) {
                if(showTitle){
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.titleText.setText(items.get(position));
                    holder.layout.setBackgroundResource(R.drawable.settingdialog_topbtn);
                }else{
                    holder.layout.setBackgroundResource(R.drawable.settingdialog_topbtn_selector);
                }
            } else if (items.size() - 1 == position) {
                holder.titleText.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundResource(R.drawable.settingdialog_bottombtn_selector);

            } else if (items.size() - 1 == 1) {
                holder.titleText.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundResource(R.drawable.settingdialog_middlebtn_selector);

            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundResource(R.drawable.settingdialog_centrebtn_selector);
            }
            // A single item overrides the choice above and is drawn with the middle shape and its
            // text visible.
            if (items.size()==1){
                holder.titleText.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.layout.setBackgroundResource(R.drawable.settingdialog_middlebtn_selector);

            }

            // A styled entry replaces the plain text only where spannableItems has one for this
            // position.
            if (spannableItems != null && position < spannableItems.size()) {
                holder.contentText.setText(spannableItems.get(position));
            } else {
                holder.contentText.setText(items.get(position));
            }
            return convertView;
        }

        class ViewHolder {
            TextView contentText;
            TextView titleText;
            RelativeLayout layout;
        }
    }
}
