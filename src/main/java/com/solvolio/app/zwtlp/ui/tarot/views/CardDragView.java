/*
 * Shows a deck of cards fanned out along an arc, and lets the user drag cards into a row of slots
 * inside a horizontal scroll. When cardCount slots are filled, it reports each chosen card's deck
 * index. onFinishInflate must first find the scroll, slot container and count text in the inflated
 * layout. reset then rebuilds the deck and posts dealRunnable, which fans the cards out and builds
 * the slots. A ViewDragHelper moves only deck cards. A card dropped over the scroll settles onto
 * the first empty slot, and fillSlotRunnable later hides it and fills that slot. Any other card
 * settles back to the home point stored in its tag. The interactive flag gates all touch handling
 * and turns false once the selection is complete.
 */
package com.solvolio.app.zwtlp.ui.tarot.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardDragView extends FrameLayout {


    /**
     * 是否可交互，即点击事件生效标识
     */
    private boolean interactive = true;


    //拖动视图核心类
    private ViewDragHelper dragHelper;

    //牌组的牌
    private List<FrameLayout> deckCards = new ArrayList<>();
    //选择的牌
    private List<FrameLayout> selectedCards = new ArrayList<>();
    /**
     * Found in onFinishInflate; reset, slot building and drop handling all read these three views.
     */
    private HorizontalScrollView targetScroll;
    private LinearLayout targetContainer;
    private TextView countText;
    //正在被拖动的一张牌
    View draggedView;
    //选牌完成监听
    private OnCompleteListener completeListener;
    //动画变更监听
    private OnCardChangeListener cardChangeListener;

    /**
     * Replaced by each fan-out and cancelled on detach if still running.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * One instance serves as the face of every deck card and the image of every filled slot. Its
     * intrinsic size also sets the deck card size.
     */
    private Drawable cardBackDrawable;

    /**
     * Its intrinsic width sets the side margins of each slot in buildTargetSlots.
     */
    private Drawable slotBackgroundDrawable;

    //每行数量
    private int columns = 3;
    //需要选择的牌数量
    private int cardCount = 5;
    //牌组的牌数量
    private int deckSize = 10;


    public CardDragView(@NonNull Context context) {
        this(context, null);
    }

    public CardDragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    /**
     * 初始化卡片背景和背景图片。
     */
    private void initDrawables() {
        cardBackDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.zwtl_zb_xpp));
        slotBackgroundDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.zwtl_zb_xpwz));
        createDragHelper();
    }

    public void createDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                /**只捕获牌组元素*/
                boolean isDeckCard = deckCards.contains(child);
                // The mask is shown while the card is held and hidden again in onViewReleased.
                if(isDeckCard) {
                    View view = child.findViewById(R.id.view_mask);
                    view.setVisibility(VISIBLE);
                }

                // Slots, the scroll and any other children are never captured, so only registered
                // deck cards can be dragged.
                return isDeckCard;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                /**控制拖动区域的宽*/
                if (left < 0) {
                    left = 0;
                } else if (child.getRight() > getWidth()) {
                    // The right bound is tested on the child's current right edge, not on the
                    // proposed left.
                    left = getWidth() - child.getWidth();
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                /**控制拖动区域的高*/
                if (top < 0) {
                    top = 0;
                } else if (child.getBottom() > getHeight()) {
                    top = getHeight() - child.getHeight();
                }
                return top;
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                /**牌回到原位时恢复可交互*/
                if(changedView.getTag() != null) {
                    Point point = (Point) changedView.getTag();
                    // interactive is set back to true once a settle brings the card exactly onto
                    // its stored home point.
                    if (left == point.x && top == point.y) {
                        interactive = true;
                    }
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                //触摸手指释放时回调该方法
                View view = releasedChild.findViewById(R.id.view_mask);
                view.setVisibility(GONE);

                // A drop counts when more than a quarter of the card's height lies below the
                // scroll's top and the card is inside the scroll's bottom, left and right edges.
                // For example, with a card of height 200 at top 500 and a scroll top of 620, 500 +
                // 150 = 650 > 620, so the drop qualifies.
                if (releasedChild.getTop() + releasedChild.getHeight() * 0.75 > targetScroll.getTop() && //高度 75% 以上就应该算占位
                        targetScroll.getBottom() > releasedChild.getBottom() &&
                        releasedChild.getLeft() > targetScroll.getLeft() &&
                        targetScroll.getRight() > releasedChild.getRight()) {
                    draggedView = releasedChild;

                    // ViewDragHelper allows settleCapturedViewAt only during onViewReleased, so
                    // the slot settle has to start here. The slot itself is filled 200 ms later,
                    // which gives the settle time to run first.
                    settleIntoEmptySlot();
                    postDelayed(fillSlotRunnable, 200);
                } else {
                    // The home point is the tag set in fanOutDeck.
                    Point homePoint = (Point) releasedChild.getTag();
                    dragHelper.settleCapturedViewAt(homePoint.x, homePoint.y);
                    invalidate();
                }
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            }
        });
        // Bottom-edge tracking is turned on, but onEdgeDragStarted does nothing.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
    }

    /**
     * 卡片移入空位后延时调用。
     * 找到容器中的第一个空槽并将卡片背面设置为槽。
     */
    private void placeCardInSlot() {
        if (draggedView != null) {
            draggedView.setVisibility(View.GONE);
            // Cards are added in drop order, so the reported index list follows the slot order.
            selectedCards.add((FrameLayout) draggedView);
            draggedView = null;
        }
        /**步骤：1、设置已选牌图片 2、控制滑动 3、更新状态*/
        for (int i = 0; i < targetContainer.getChildCount(); i++) {
            AppCompatImageView view = (AppCompatImageView) targetContainer.getChildAt(i);
            // Slots are filled left to right; the first slot with no image is the next free one.
            if (view.getDrawable() == null) {
                view.setImageDrawable(cardBackDrawable);
                // This scrolls by one visible width after the last slot of a row is filled. With
                // columns 3 that happens at i = 2, 5, 8 and so on.
                if (i > 0 && (i + 1) % columns == 0) {
                    int w = targetScroll.getWidth() - targetScroll.getPaddingLeft() - targetScroll.getPaddingRight();
                    targetScroll.smoothScrollBy(w, 0);
                }

                updateCountText();

                // When the filled slot is number cardCount, dragging stops and the listener gets
                // the deck index of each selected card. Filler slots after it are never filled.
                if (i + 1 == cardCount) {
                    interactive = false;
                    if (completeListener != null) {
                        List<Integer> indexList = new ArrayList<>();
                        Iterator<FrameLayout> viewIterator = selectedCards.iterator();
                        while (viewIterator.hasNext()) {
                            View cardView = viewIterator.next();
                            indexList.add(deckCards.indexOf(cardView));
                        }

                        completeListener.onSelectionComplete(indexList);
                    }
                }
                // Only one slot is filled per call.
                break;
            }
        }
    }

    /**
     * 把被拖动的牌移动到第一个空位
     */
    private void settleIntoEmptySlot() {
        AppCompatImageView targetSlot = null;
        int[] slotLocation = new int[2];
        for (int i = 0; i < targetContainer.getChildCount(); i++) {
            targetSlot = (AppCompatImageView) targetContainer.getChildAt(i);

            if (targetSlot.getDrawable() == null) {
                targetSlot.getLocationInWindow(slotLocation);
                break;
            }
        }
        // The slot height is used to centre the card vertically in the scroll. The x value is the
        // slot's window position less this view's.
        int slotHeight = targetSlot.getHeight();
        // 在目标区域内垂直居中
        int finalTop = targetScroll.getTop() + (targetScroll.getHeight() - slotHeight) / 2;
        int[] ownLocation = new int[2];
        getLocationInWindow(ownLocation);
        dragHelper.settleCapturedViewAt(slotLocation[0] - ownLocation[0], finalTop);
        invalidate();
    }

    /**
     * The runnable is posted with a delay from onViewReleased, so the slot is filled after the
     * settle has had time to move the card.
     */
    private Runnable fillSlotRunnable = new Runnable() {
        @Override
        public void run() {
            // This drops any other queued posts of this same runnable before filling a slot.
            removeCallbacks(this);
            placeCardInSlot();
        }
    };


    /**
     * For example, with cardCount 5 and 2 cards selected the text asks for 3 more. Once the count
     * is reached, it shows the total of 5.
     */
    private void updateCountText() {
        if (cardCount > selectedCards.size()) {
            countText.setText(String.format("你还需要选择%s张牌", (cardCount - selectedCards.size())));
        } else {
            countText.setText(String.format("已选择%s张牌", cardCount));
        }
    }

    /**
     * The gesture is taken from children only while interactive is true and the helper detects a
     * drag on a capturable card.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /**该事件只捕获，牌组卡片，其余时间事件将被消费完毕。*/
        return (interactive && dragHelper.shouldInterceptTouchEvent(ev));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//不支持直接点击
        if (interactive){
            dragHelper.processTouchEvent(event);
        }

        // Returning true consumes every gesture, even when not interactive, so touches are not
        // passed on to views below.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the running settle and asks for another frame until it ends. The
        // movement in turn drives onViewPositionChanged.
        if (dragHelper.continueSettling(true)){
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view must be inflated from a layout that contains these ids before reset or any
        // touch is handled.
        targetScroll = findViewById(R.id.hsv_scrollview);
        targetContainer = findViewById(R.id.ll_target);
        countText = findViewById(R.id.tv_target_card_num);
    }

    private void buildTargetSlots() {
        // This uses laid-out positions, so it runs from the posted deal. For example, a scroll
        // from 30 to 1050 with 15 px padding on each side gives 990, or 330 per slot with 3
        // columns.
        int availableWidth = targetScroll.getRight() - targetScroll.getPaddingRight() - targetScroll.getLeft() - targetScroll.getPaddingLeft();
        int slotWidth = availableWidth / columns;

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) targetContainer.getLayoutParams();
        // When fewer cards are picked than fit in a row, the container is centred.
        if (cardCount < columns) {
            flp.gravity = Gravity.CENTER;//选牌数量少于每行数量时使牌位于中央
        }

        int slotPadding = dpToPx(5);

        for (int i = 0; i < cardCount; i++) {
            AppCompatImageView view = new AppCompatImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setPadding(slotPadding, slotPadding, slotPadding, slotPadding);
            view.setBackgroundDrawable(slotBackgroundDrawable);

            // The margins centre the slot background inside its share of the row. For example,
            // availableWidth 900 with columns 3 gives 300 per slot, and a 200 px background gives 50
            // on each side.
            int sideMargin = (slotWidth - view.getBackground().getIntrinsicWidth())/2;
            lp.leftMargin = lp.rightMargin = sideMargin;
            targetContainer.addView(view, lp);
        }

        //补全选中区域 ImageView
        if (cardCount > columns) {
            // Filler slots complete the last row. For cardCount 5 with columns 3, (3 - 2) % 3 = 1
            // filler is added; for cardCount 6, (3 - 0) % 3 = 0, so none are added.
            int count = (columns - cardCount % columns) % columns;
            if (count == 0) {
                return;
            }
            for (int i = 0; i < count; i++) {
                // Fillers have the slot width but no background.
                AppCompatImageView view = new AppCompatImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.width = slotWidth;
                lp.gravity = Gravity.CENTER;
                view.setAdjustViewBounds(true);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                targetContainer.addView(view, lp);
            }
        }
    }

    private void createDeck() {
        // Each deck card is sized to the card back's intrinsic pixel size.
        int cardWidth = cardBackDrawable.getIntrinsicWidth();
        int cardHeight = cardBackDrawable.getIntrinsicHeight();

        for (int i = 0; i < deckSize; i++){
            FrameLayout layout = (FrameLayout) View.inflate(getContext(), R.layout.view_card_drag_item, null);

            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(cardWidth, cardHeight);
            addDeckCard(layout, lp);
            AppCompatImageView imageView = layout.findViewById(R.id.iv_image);
            imageView.setImageDrawable(cardBackDrawable);
        }
    }

    /**
     * 添加需要拖动的牌
     */
    public void addDeckCard(FrameLayout deckCard, ViewGroup.LayoutParams lp) {
        // Adding a card to deckCards is what makes tryCaptureView accept it for dragging.
        this.deckCards.add(deckCard);
        addView(deckCard, lp);
    }

    private int dpToPx(float dp) {
        // For example, 5 dp at a density of 3.0 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Places the cards on a lower half-circle, from the right end (angle 0) to the left end (180
     * degrees). Each card's home point is stored in its tag, and all cards animate in from the
     * top-left corner. For example, a width of 1080 and a card width of 150 give a radius of (1080
     * - 300) / 2 = 390 and centerX 465. With 10 cards the step is 20 degrees, so card 0 sits at x
     * 855 and card 9 at x 75.
     */
    private void fanOutDeck() {
        // The first card's width is used for every card, so the deck must not be empty.
        View view = deckCards.get(0);

        //半径
        int radius = (getWidth() - view.getWidth() * 2) / 2;
        double angleStep = 180 / (double) (deckSize -1);//每张牌之间的间隔角度
        //x 轴中间
        int centerX = view.getWidth() / 2 + radius;
        //y 轴中间
        int centerY = dpToPx(30);
        int len = deckCards.size();
        for (int i = 0; i < len; i++) {
            View v = deckCards.get(i);
            double angle = angleStep * i * Math.PI / 180;//弧度
            int targetX = (int) (radius * Math.cos(angle)) + centerX;
            int targetY = (int) (radius * Math.sin(angle)) + centerY;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // The margins set the resting position. The equal negative translations draw the card
            // at the top-left corner until the animation brings the translation back to 0.
            lp.topMargin = targetY;
            lp.leftMargin = targetX;
            v.setTranslationY(-targetY);
            v.setTranslationX(-targetX);
            Point point = new Point(targetX, targetY);
            v.setTag(point);
        }

        animatorSet = new AnimatorSet();
        AnimatorSet.Builder animatorBuilder = null;
        int deckCount = deckCards.size();
        for (int i = 0; i < deckCount; i++) {
            View v = deckCards.get(i);
            float startX = v.getTranslationX();
            float left = 0;
            float startY = v.getTranslationY();
            float top = 0;
            PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofFloat("translationX", startX, left);
            PropertyValuesHolder pvhTop = PropertyValuesHolder.ofFloat("translationY", startY, top);
            ObjectAnimator ani = ObjectAnimator.ofPropertyValuesHolder(v, pvhLeft, pvhTop);
            // The start delays stagger the cards: card i starts after i × 100 ms and runs 600 ms,
            // so with 10 cards the last one ends at 1500 ms.
            ani.setDuration(600).setStartDelay(i * 100);

            // Every animator is joined with the first one, so they all start together and only
            // their delays differ.
            if (animatorBuilder == null) {
                animatorBuilder = animatorSet.play(ani);
            } else {
                animatorBuilder.with(ani);
            }
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The context must be an Activity. Listener calls are skipped once it is
                // finishing.
                if(((Activity)getContext()).isFinishing()) {
                    return;
                }

                if (cardChangeListener !=null) {
                    cardChangeListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(((Activity)getContext()).isFinishing()) {
                    return;
                }

                if (cardChangeListener !=null ){
                    cardChangeListener.onAnimationEnd();
                }
            }
        });

        animatorSet.start();
    }


    private Runnable dealRunnable = new Runnable() {
        @Override
        public void run() {
            if(((Activity)getContext()).isFinishing()) {
                return;
            }

            // This drops any other queued posts, then builds the fan and slots and re-enables
            // touch.
            removeCallbacks(this);
            fanOutDeck();
            buildTargetSlots();

            updateCountText();
            interactive = true;
        }
    };

    /**
     * Needs onFinishInflate to have run first. Sets how many cards must be picked and how many are
     * in the deck, then removes the old cards, selections and slots.
     */
    public void reset(int cardCount, int deckSize) {
        /**
         * 先删除之前的牌组控件，然后创建设置一下可选牌组的数量
         * */
        this.cardCount = cardCount;
        this.deckSize = deckSize;
        if (!deckCards.isEmpty()) {
            Iterator<FrameLayout> deckIterator = deckCards.iterator();
            while(deckIterator.hasNext()) {
                View cardView = deckIterator.next();
                removeView(cardView);
            }
        }

        selectedCards.clear();
        deckCards.clear();
        targetContainer.removeAllViews();

        createDeck();

        // Fanning out and building slots read laid-out widths, so the deal is posted rather than
        // run at once.
        postDelayed(dealRunnable, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fan animation and both posted runnables so none of them run after the view
        // leaves the window.
        if(animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        removeCallbacks(fillSlotRunnable);
        removeCallbacks(dealRunnable);
        super.onDetachedFromWindow();
    }

    public interface OnCompleteListener {
        /**
         * Positions are deck indexes, in the order the cards were dropped.
         */
        void onSelectionComplete(List<Integer> cardPositionList);
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public interface OnCardChangeListener {
        /**
         * Called at the start and end of the fan-out animation, unless the Activity is finishing.
         */
        void onAnimationStart();
        void onAnimationEnd();
    }

    public void setOnCardChangeListener(OnCardChangeListener cardChangeListener) {
        this.cardChangeListener = cardChangeListener;
    }
}
