package com.solvolio.app.zwtlp.ui.tarot.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;

import java.util.ArrayList;

/**
 * 塔罗牌分类适配器
 */
public class TarotCateAdapter extends BaseQuickAdapter<TarotDivinationEntry.CateListBean, BaseViewHolder> {

    public TarotCateAdapter() {
        super(R.layout.adapter_tarot_cate_item, new ArrayList<>());
    }

    int edgeMargin = 0;//边缘间隙
    int itemSpacing;//项间隙
    int itemWidth;//项宽度
    int selectedPosition = 0;
    int availableWidth;
    @Override
    protected void convert(BaseViewHolder helper, TarotDivinationEntry.CateListBean item) {
        final TextView tvText = helper.getView(R.id.tv_text);
        tvText.setText(item.getName());

        //数据项不超过4个时才计算宽度，使各项占满屏幕宽度
        if(getData().size() <= 4 && edgeMargin == 0) {
            // edgeMargin also acts as a computed-once flag. It stays 0 until the first bind with
            // getData().size() <= 4, and the sizes are then reused even if the list changes.
            edgeMargin = tvText.getContext().getResources().getDimensionPixelSize(R.dimen.dip17);
            itemSpacing = tvText.getContext().getResources().getDimensionPixelSize(R.dimen.dip7);
            availableWidth = tvText.getContext().getResources().getDisplayMetrics().widthPixels - (edgeMargin * 2);
            // One itemSpacing is subtracted per gap. For example, widthPixels 1080 with edgeMargin
            // 51 gives 978, and with spacing 21 and 4 items, (978 - 3 * 21) / 4 = 228.
            itemWidth = (availableWidth  - itemSpacing * (getData().size() - 1)) / getData().size();
        }

        // With more than 4 items these stay 0, and the layout's own width and padding are left as
        // they are.
        if(itemWidth > 0 && itemSpacing > 0) {
            tvText.getLayoutParams().width = itemWidth;
            ViewGroup layoutView = (ViewGroup)tvText.getParent();
            // The last item gets no right padding so the row ends at the margin.
            int rightPadding = helper.getAdapterPosition() < getData().size() - 1 ? itemSpacing : 0;
            layoutView.setPadding(layoutView.getPaddingLeft(), layoutView.getPaddingTop(),
                    rightPadding, layoutView.getPaddingBottom());
        }

        // The selected state is set only on bind, so items must be rebound after
        // setSelectedPosition.
        if(selectedPosition == helper.getAdapterPosition()) {
            tvText.setSelected(true);
        } else {
            tvText.setSelected(false);
        }
    }



    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
