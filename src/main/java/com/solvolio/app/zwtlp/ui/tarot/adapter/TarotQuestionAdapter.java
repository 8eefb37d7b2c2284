/*
 * Binds tarot question options to list rows. Each row shows the question title, a card image
 * loaded from the item's URL, the spread name after a "牌阵: " prefix, the short description, and a
 * background picked by spreadType. The four background drawables are static, so every instance of
 * this adapter shares them. Each is loaded from resources the first time a row of its type is
 * bound, and then reused until clearCachedBackgrounds nulls them all.
 */
package com.solvolio.app.zwtlp.ui.tarot.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.StringUtil;

import java.util.ArrayList;

/**
 * 塔罗牌问题选项
 */
public class TarotQuestionAdapter extends BaseQuickAdapter<TarotDivinationEntry.QuestionDataBean, BaseViewHolder> {

    /**
     * Shared by every adapter instance, and kept for the life of the process unless
     * clearCachedBackgrounds is called.
     */
    private static Drawable defaultBackground;//默认背景图
    private static Drawable ganqingBackground;
    private static Drawable caiyunBackground;
    private static Drawable shiyeBackground;
    /**
     * After this, the next convert call for each type loads that drawable again from the row's
     * context.
     */
    public void clearCachedBackgrounds() {
        defaultBackground = null;
        ganqingBackground = null;
        caiyunBackground = null;
        shiyeBackground = null;
    }

    /**
     * Values 1, 2 and 3 pick their own background; any other value, including the default 0, uses
     * the default background.
     */
    private int spreadType = 0;

    public TarotQuestionAdapter() {
        super(R.layout.adapter_tarot_question, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, TarotDivinationEntry.QuestionDataBean item) {
        helper.setText(R.id.tv_title, item.getQuestion());

        ImageView ivCard = helper.getView(R.id.iv_card);
        // StringUtil.toText turns the raw URL into the string passed to the loader.
        ImageLoader.loadImage(ivCard.getContext(), StringUtil.toText(item.getImg_url()), ivCard);

        String showPaizhen = String.format("牌阵: %s",item.getPaizhen());
        helper.setText(R.id.tv_mode, showPaizhen);

        helper.setText(R.id.tv_desc, item.getShort_desc());

        Drawable background = null;
        switch(spreadType) {
            case 1:
                if(ganqingBackground == null) {
                    ganqingBackground = ContextCompat.getDrawable(ivCard.getContext(), R.drawable.zwtl_zb_gqzb);
                }
                background = ganqingBackground;
                break;

            case 2:
                if(caiyunBackground == null) {
                    caiyunBackground = ContextCompat.getDrawable(ivCard.getContext(), R.drawable.zwtl_zb_cyzb);
                }
                background = caiyunBackground;
                break;

            case 3:
                if(shiyeBackground == null) {
                    shiyeBackground = ContextCompat.getDrawable(ivCard.getContext(), R.drawable.zwtl_zb_syzb);
                }
                background = shiyeBackground;
                break;

            default:
                if(defaultBackground == null) {
                    defaultBackground = ContextCompat.getDrawable(ivCard.getContext(), R.drawable.zwtl_zb_jxzb);
                }
                background = defaultBackground;
                break;
        }

        // Rows of the same type are all given the same Drawable instance from the cache.
        helper.getConvertView().setBackground(background);
    }

    /**
     * Only stores the value: rows already on screen keep their old background until they are bound
     * again.
     */
    public void setSpreadType(int spreadType) {
        this.spreadType = spreadType;
    }
}
