/*
 * Lays out a spread of cards as rows of equal-width cells inside a vertical container, then
 * reveals the cards one at a time in a numbered order. populate builds a card for each cell with a
 * positive number and a spacer for each other cell, and adds each card's label straight to this
 * FrameLayout. It then runs three steps on the UI thread, 200 ms apart: size the rows, swap in the
 * drawables, then place the labels and reveal the first card. The card list, the reveal counter
 * and the shared column width are fields that these steps reuse and that the next populate resets.
 */
package com.solvolio.app.zwtlp.ui.tarot.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GridCardView extends FrameLayout {

    /**
     * 记录着所有卡牌位置。
     */
    private List<CardItem> cards = new ArrayList<>();
    /**
     * 布局容器
     */
    private LinearLayout container;
    /**
     * 是否可点击。
     */
    private boolean itemClickable = true;

    /**
     * 上一张展示的牌的位置。
     */
    private int lastShownIndex = -1;

    private int rowCount = 1;
    private int columnCount = 1;

    private OnStatusChangeListener statusListener;

    public GridCardView(Context context) {
        this(context, null);
    }

    public GridCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initContainer();
    }

    private void initContainer() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示下一张牌。
     */
    public void showNextCard() {
        // Each call reveals at most one card. The listener hears about it first, then its image
        // gets a click handler, so cards not yet revealed ignore taps.
        CardItem card = findNextCard();
        if (card != null) {
            if (statusListener != null)
                statusListener.onCardShown(card);

            card.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // itemClickable is read at tap time, so setItemClickable also affects cards
                    // revealed earlier.
                    if (itemClickable && statusListener != null) {
                        // The tapped image's parent is the item view tagged in createCardView, so
                        // the image must be a direct child of that inflated view.
                        View itemView = (View) v.getParent();
                        CardItem ci = (CardItem) itemView.getTag();
                        statusListener.onCardClick(ci);
                    }
                }
            });
        }

    }

    /**
     * 设置是否可以点击。
     */
    public void setItemClickable(boolean clickable) {
        this.itemClickable = clickable;
    }

    /**
     * 卡牌状态变化监听。
     */
    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * 寻找下一张需要展示的牌。
     */
    private CardItem findNextCard() {
        // Only the card whose order is exactly one past the last revealed card qualifies. If no
        // unrevealed card has that order, say after the last card or when the numbers skip a value
        // (1, 2, 4), this returns null and the counter stays put. Every later call then returns
        // null too.
        int k = lastShownIndex + 1;
        for (CardItem ci : cards) {
            if (ci.order == k && ci.state == 0) {
                lastShownIndex = ci.order;
                ci.state = 1;
                return ci;
            }
        }
        return null;
    }

    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {

            // The context is cast to Activity, so this view needs an Activity context. No step
            // runs once that Activity is finishing.
            if (((Activity)getContext()).isFinishing()) {
                return;
            }

            // Drops any other pending copy of this runnable, so only one step chain is live when
            // populate runs again before the last chain ends.
            removeCallbacks(this);

            // Step 1 sizes rows, step 2 swaps images, and step 3 places labels and reveals the
            // first card. Step 3 schedules nothing further, so the chain ends there.
            if (animationStep == 1) {
                adjustLayout();
                animationStep = 2;
                postDelayed(animationRunnable, 200);
            } else if (animationStep == 2) {
                refreshCardImages();
                animationStep = 3;
                postDelayed(animationRunnable, 200);
            } else if (animationStep == 3) {
                layoutTextViews();
                showNextCard();
            }
        }
    };
    /**
     * 替换称另外一副图片。
     */
    private void refreshCardImages() {
        for (CardItem ci : cards) {
            ci.imageView.setImageResource(ci.imageResId);
        }
    }


    @Override
    public void removeAllViews() {
        // Clears the rows and the labels this class added but keeps the container, because
        // super.removeAllViews is not called. The next populate adds its rows to that same
        // container.
        container.removeAllViews();
        for (CardItem ci : cards) {
            removeView(ci.textView);
        }
        cards.clear();
    }

    /**
     * 根据数组数组动态加载牌阵
     */
    public void populate(List<List<List<String>>> spread) {
        removeAllViews();
        lastShownIndex = -1;
        rowCount = spread.size();

        int k = 0;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowView = createRow();

            List<List<String>> row = spread.get(i);
            columnCount = row.size();
            for (int j = 0; j < columnCount; j++) {
                // Element 1 of each cell is a number and element 0 its label. A positive number
                // makes a card revealed at order number minus one, with a drawable named after
                // that number. Zero or less makes a spacer, and a non-numeric value throws
                // NumberFormatException. Example: row [["A","2"],["B","0"],["C","1"]] gives A
                // (order 1, position 0), a spacer, then C (order 0, position 1), so C is revealed
                // first.
                if (Integer.valueOf(row.get(j).get(1)) > 0) {
                    List<String> column = row.get(j);
                    CardItem ci = new CardItem();
                    ci.row = i;
                    ci.column = j;
                    ci.order = Integer.valueOf(column.get(1)) - 1;
                    ci.label = column.get(0);
                    ci.position = k;
                    ci.imageResId = getResources().getIdentifier(("zwtl_bm_" + Integer.valueOf(column.get(1))), "drawable", getContext().getPackageName());

                    View itemView = createCardView(ci);
                    // The label goes on this FrameLayout, not the row, and stays empty until step
                    // 3 places it.
                    attachTextView(ci);
                    rowView.addView(itemView);
                    k++;

                    cards.add(ci);
                } else {
                    View v = createSpacer();
                    rowView.addView(v);
                }
            }

            container.addView(rowView);
        }

        animationStep = 1;
        post(animationRunnable);
    }

    /**
     * 动画过程：
     * 0--准备
     * 1--调整高度
     * 2--刷新图片
     * 3--布局TextView
     */
    int animationStep = 0;

    /**
     * 调整图片的尺寸大小
     */
    private void adjustLayout() {

        // A row counts as a card row when any child is a LinearLayout. Spacers are plain Views, so
        // rows made only of spacers are not counted.
        int cardRowCount = 0;
        for (int k = 0; k < container.getChildCount(); k++) {
            ViewGroup rowView = (ViewGroup) container.getChildAt(k);
            boolean hasCards = false;
            for (int i = 0; i < rowView.getChildCount(); i++) {
                View rowChild = rowView.getChildAt(i);
                if (rowChild instanceof LinearLayout) {
                    hasCards = true;
                    break;
                }
            }
            if (hasCards) {
                cardRowCount++;
            }
        }

        if (cardRowCount == 0) {
            cardRowCount = 1;
        }

        // The height cap grows when there are few card rows. With a minimum height of 400 px, one
        // row allows 600, two allow 500, and three or more keep 400.
        int cellMaxHeight = getMinimumHeight();
        if (cardRowCount == 1) {
            cellMaxHeight = (int) (cellMaxHeight * 1.5f);
        } else if (cardRowCount == 2) {
            cellMaxHeight = (int) (cellMaxHeight * 1.25f);
        }
        columnWidth = 0;
        for (int k = 0; k < container.getChildCount(); k++) {
            ViewGroup rowView = (ViewGroup) container.getChildAt(k);
            boolean hasCards = false;
            for (int i = 0; i < rowView.getChildCount(); i++) {
                View view = rowView.getChildAt(i);
                if (view instanceof LinearLayout) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // The integer division runs before the 1.7 factor: a 900 px row with 3
                    // children gives 300 * 1.7 = 510, then capped. Spacers count as children here.
                    int cellHeight = (int) (rowView.getMeasuredWidth() / rowView.getChildCount() * 1.7);
                    layoutParams.height = Math.min(cellHeight, cellMaxHeight);
                    hasCards = true;
                }
            }

            // columnWidth is overwritten per row, so layoutTextViews uses the last row's value for
            // every label. A lone child uses a third of the width, so 900 px gives 300.
            if (1 == rowView.getChildCount()) {
                columnWidth = rowView.getMeasuredWidth() / 3;
            } else {
                columnWidth = rowView.getMeasuredWidth() / rowView.getChildCount();
            }
            MarginLayoutParams rowViewParams = (MarginLayoutParams) rowView.getLayoutParams();
            rowViewParams.leftMargin = columnWidth / 2;
            rowViewParams.rightMargin = columnWidth / 2;
            // Card rows get 10 dp above, except the first container child, and 18 dp below. Rows
            // made only of spacers keep no margins.
            if (k > 0 && hasCards) {
                rowViewParams.topMargin = DisplayUtil.dip2px(getContext(), 10);
            }
            if (hasCards) {
                rowViewParams.bottomMargin = DisplayUtil.dip2px(getContext(), 18);
            }
        }
    }

    /**
     * 为每张图片底下布局TextView显示标签
     */
    private void layoutTextViews() {
        for (CardItem card : cards) {
            card.textView.post(new Runnable() {

                @Override
                public void run() {
                    card.textView.removeCallbacks(this);
                    // Each label is two columns wide and centred on its cell. With columnWidth
                    // 300, a cell at x 150 that is 300 px wide gives width 600 and a left margin
                    // of 150 + 150 - 300 = 0.
                    int width = columnWidth * 2;
                    View parent = (View) card.imageView.getParent();

                    // The offset is relative to this view, the same space as the label's margins,
                    // because the label is a direct child of this FrameLayout.
                    Point p = computeOffset(GridCardView.this, parent);
                    p.x += parent.getMeasuredWidth() / 2 - width / 2;
                    p.y += parent.getMeasuredHeight() + DisplayUtil.dip2px(getContext(), 5);

                    MarginLayoutParams params = (MarginLayoutParams) card.textView.getLayoutParams();
                    params.leftMargin = p.x;
                    params.topMargin = p.y;
                    card.textView.setLayoutParams(params);
                    card.textView.getLayoutParams().width = width;
                    card.textView.setText(card.label);
                }
            });

        }
    }

    private int columnWidth;

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(animationRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 创建卡牌行
     */
    private LinearLayout createRow() {
        // Height 0 with weight 1 splits the container's height evenly among all rows, including
        // rows made only of spacers.
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        rowLayoutParams.weight = 1;

        LinearLayout rowView = new LinearLayout(getContext());
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setGravity(Gravity.CENTER);
        rowView.setLayoutParams(rowLayoutParams);

        return rowView;
    }

    /**
     * 创建一个占位View
     */
    private View createSpacer() {
        // Width 0 with weight 1 gives a spacer the same share as a card cell, so cards line up in
        // columns across rows.
        LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(0, 1);
        spacerLayoutParams.weight = 1;
        View spacer = new View(getContext());
        spacer.setLayoutParams(spacerLayoutParams);
        spacer.setBackgroundColor(Color.TRANSPARENT);
        return spacer;
    }

    /**
     * 创建卡牌图片。
     */
    private View createCardView(CardItem card) {
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1;
        itemLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;


        View itemView = View.inflate(getContext(), R.layout.view_grid_card_img, null);
        itemView.setLayoutParams(itemLayoutParams);
        // The tag lets the image's click handler find this CardItem through the image's parent.
        itemView.setTag(card);

        card.imageView = (AppCompatImageView) itemView.findViewById(R.id.iv_item_cover);

        return itemView;
    }


    /**
     * 为卡牌添加一个TextView（用于显示标签文字）
     */
    private void attachTextView(CardItem card) {
        card.textView = (TextView) View.inflate(getContext(), R.layout.view_grid_card_text, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(card.textView, params);

    }

    /**
     * 计算父组件坐标
     */
    private Point computeOffset(ViewGroup ancestor, View child) {
        // Sums left/top of each view up to ancestor; child must be a descendant of ancestor or the
        // loop ends in a ClassCastException on a null parent.
        Point offset = new Point();
        offset.x = child.getLeft();
        offset.y = child.getTop();
        while (true) {
            child = (View) child.getParent();
            if (ancestor == child)
                break;
            offset.x += child.getLeft();
            offset.y += child.getTop();
        }

        return offset;
    }

    /**
     * 卡牌选择事件监听
     *
     */
    public interface OnStatusChangeListener {

        public void onCardClick(CardItem clickedCard);

        public void onCardShown(CardItem shownCard);
    }

    /**
     * Row and column index the spread cell, counting spacer columns. Position counts cards only,
     * order is the zero-based reveal order, and state is 0 until the card is revealed and 1 after.
     */
    public static class CardItem {

        public int row;
        public int column;
        public int state;//0--not shown;1--shown
        public int position;

        public int imageResId;
        public AppCompatImageView imageView;
        public TextView textView;

        public int order;
        public String label;


    }
}
