/*
 * Shows a tarot spread for one question and reveals its cards one at a time. initViews reads the
 * card content and spread layout from the launching Intent and fills a GridCardView. It also loads
 * one frame animation that highlights whichever card the grid reports as shown. Tapping a card
 * that has not been turned runs a fly-out, flip and cross-fade sequence across two overlay
 * ImageViews, after which the grid advances and a dialog lists that card's details. Every card
 * lookup uses CardItem.order as an index into the content's jiexi_info list, and CardItem.state
 * goes from 1 (highlighted), sometimes through 2, to 3 (turned).
 */
package com.solvolio.app.zwtlp.ui.tarot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.entry.TarotCardEntry;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;
import com.solvolio.app.zwtlp.ui.tarot.views.GridCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * The card callbacks index cardContent.getJiexi_info() by CardItem.order, so that list must hold
 * an entry for every slot the grid creates.
 */
public class TarotCardDetailActivity extends BaseActivity {

    TextView titleView;
    ImageView animHighView;
    ImageView animImageView1;
    ImageView animImageView2;
    TextView explainView;

    GridCardView gridCardView;
    /**
     * Geometry of the small cover, read just before each zoom in or out, so the large cover
     * animates from and back to where the small one currently sits.
     */
    Info photoInfo;
    /**
     * Built on the first showDetailDialog call and reused afterwards; dialogView is its content,
     * and its child views are looked up by id on every reuse.
     */
    AlertDialog detailDialog;
    View dialogView;

    TarotDivinationEntry.PaixingArrayBean paixingArray;
    TarotCardEntry.ContentBean cardContent;
    /**
     * One frame animation instance shared by every highlight; started in onResume and onCardShown,
     * and stopped on pause, on destroy or by a tap while it is running.
     */
    AnimationDrawable cardAnimation;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadContent();
    }

    private void loadContent() {
    }

    @Override
    protected void initViews() {
        // cardContent is required; paixingArray is only read when the spread holds more than one
        // card, so it may be absent for a single-card reading.
        cardContent = getIntent().getParcelableExtra("data");
        paixingArray = getIntent().getParcelableExtra("paixing_array");

        setTitle("牌义解读");
        titleView = (TextView) findViewById(R.id.tv_title);
        explainView = (TextView) findViewById(R.id.tv_explain);
        gridCardView = (GridCardView) findViewById(R.id.gcv_view);
        animHighView = (ImageView) findViewById(R.id.iv_anim_high_view);
        animImageView1 = (ImageView) findViewById(R.id.iv_anim_img_view1);
        animImageView2 = (ImageView) findViewById(R.id.iv_anim_img_view2);

        titleView.setText(cardContent.getProblem_data().getQuestion());
        explainView.setText(cardContent.getProblem_data().getPaiyi_info());
        gridCardView.setOnStatusChangeListener(statusListener);
        // Integer.valueOf throws NumberFormatException if card_num is not a decimal integer
        // string; any value other than 1 uses the layout supplied in paixing_array.
        if(Integer.valueOf(cardContent.getProblem_data().getCard_num()) == 1) {
            // A single card spread gets one row holding one "预测" slot
            List<List<List<String>>> rows = new ArrayList<>(1);
            List<List<String>> row = new ArrayList<>(1);
            rows.add(row);
            // Each slot is a list of strings, here a label followed by the string one, in the same
            // three-level nesting that getTarot_info() supplies.
            List<String> slot = new ArrayList<>();
            slot.add("预测");
            slot.add("1");
            row.add(slot);
            gridCardView.populate(rows);
        }else {
            gridCardView.populate(paixingArray.getTarot_info());
        }
        // Loaded once and reused for every highlight; the cast requires the drawable resource to
        // be an animation list.
        this.cardAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_zwtl_fg_card);
    }


    /**
     * onCardShown places the highlight on a card in state 1, and both a tap on that highlight and
     * a grid tap end up in handleCardClick.
     */
    private GridCardView.OnStatusChangeListener statusListener = new GridCardView.OnStatusChangeListener() {
        @Override
        public void onCardShown(final GridCardView.CardItem item) {
            if (item.state == 1) {
                // Worked sizing: a card 100 px tall gives a highlight 170 px tall (100 / 0.588 =
                // 170.07, truncated) and 99 px wide (170 * 0.588 = 99.96, truncated); the margins
                // below then centre it on the card.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) animHighView.getLayoutParams();
                animHighView.setVisibility(View.VISIBLE);
                animHighView.setImageDrawable(cardAnimation);
                lp.height = (int) (item.imageView.getHeight() / 0.588);
                lp.width = (int) (lp.height * 0.588);
                // The point includes gridCardView's own left and top, so it is measured in the
                // grid's parent's coordinates rather than the grid's own.
                Point point = getLocationInGroup(gridCardView, item.imageView);
                lp.leftMargin = point.x + item.imageView.getWidth() / 2 - lp.width / 2;
                // The half-dp term, converted to pixels, moves the highlight slightly upward.
                lp.topMargin = point.y + item.imageView.getHeight() / 2 - lp.height / 2 - DisplayUtil.dip2px(TarotCardDetailActivity.this, 0.5f);

                if (!cardAnimation.isRunning()) {
                    cardAnimation.start();
                }
                // The real card is made almost invisible while the highlight covers it; the
                // dialog's cancel listener later restores alpha 1.
                item.imageView.setAlpha(0.01f);

                // The tag carries the CardItem so the shared clickListener knows which card the
                // highlight belongs to.
                animHighView.setTag(item);
                animHighView.setOnClickListener(clickListener);
                animHighView.setLayoutParams(lp);
                animHighView.invalidate();

                // Preloads the card's image into the large overlay while it stays nearly
                // transparent, so it is in place when the flip fades it in.
                animImageView2.setAlpha(0.01f);
                TarotCardEntry.JiexiInfoBean model = cardContent.getJiexi_info().get(item.order);
                ImageLoader.loadImage(TarotCardDetailActivity.this, model.getImg_url(), animImageView2);
            }
        }

        // Reads the CardItem back from the clicked view's tag; it is attached only to
        // animHighView.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridCardView.CardItem item = (GridCardView.CardItem) v.getTag();
                handleCardClick(item);
            }
        };

        @Override
        public void onCardClick(GridCardView.CardItem item) {
            handleCardClick(item);
        }

        // The highlight is stopped and the card marked 2 only while the animation is running;
        // otherwise a state-1 card keeps state 1 until the else branch below sets 3.
        public void handleCardClick(GridCardView.CardItem item) {
            if (item.state == 1) {
                if (cardAnimation != null && cardAnimation.isRunning()) {
                    cardAnimation.stop();
                    item.state = 2;
                    animHighView.setVisibility(View.INVISIBLE);
                    animHighView.setOnClickListener(null);
                }
            }

            // Runs on every tap, including taps on turned cards, so the overlay always holds this
            // card's image.
            animImageView2.setAlpha(0.01f);
            TarotCardEntry.JiexiInfoBean model = cardContent.getJiexi_info().get(item.order);
            ImageLoader.loadImage(TarotCardDetailActivity.this, model.getImg_url(), animImageView2);

            // Status 3: card already turned, only the detail dialog is shown
            if (item.state == 3) {
                showDetailDialog(item);
            } else {
                // State becomes 3 before the animation starts, so any later tap on this card skips
                // the flip and only reopens the dialog.
                item.state = 3;
                prepareCardFlip();
                playFlipAnimation(item);
            }
        }
    };

    public void prepareCardFlip() {
    }

    /**
     * Animates a copy of the card from its grid position to the large overlay, flips it and
     * cross-fades to the overlay image. Timeline from start: fly-out 0 to 800 ms; flip 1400 to
     * 2000 ms with the overlay fade-in 1700 to 2000 ms; at 3300 ms a 1500 ms overlay fade-out and
     * a 200 ms timer start, and the timer's end at 3500 ms advances the grid and opens the dialog.
     */
    private void playFlipAnimation(final GridCardView.CardItem item) {
        // Grid taps stay blocked for the whole sequence and are re-enabled only in delayAnimator's
        // end callback, which returns early if the activity is finishing.
        gridCardView.setItemClickable(false);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) animImageView1.getLayoutParams();
        lp.topMargin = 0;
        lp.leftMargin = 0;

        lp.width = item.imageView.getWidth();
        lp.height = item.imageView.getHeight();
        animImageView1.setLayoutParams(lp);
        animImageView1.setRotationY(0);
        // Pivot at the top-left corner, so scaling grows the copy down and right from its
        // translated origin toward the overlay's left edge and targetY.
        animImageView1.setPivotX(0f);
        animImageView1.setPivotY(0f);
        animImageView1.setVisibility(View.VISIBLE);
        animImageView1.setImageResource(item.imageResId);
        animImageView1.setAlpha(1f);
        // Scale maps the card width onto the overlay's measured width: a 100 px card and a 300 px
        // overlay give 3.0, applied to both axes.
        float scale = (float) (animImageView2.getMeasuredWidth() * 1.0 / lp.width);

        int[] delta = new int[2];
        int[] location = new int[2];
        View parent2 = (View) animImageView2.getParent();
        parent2.getLocationInWindow(location);

        item.imageView.getLocationInWindow(delta);
        Point cardLoc = new Point();
        cardLoc.x = delta[0];
        // X is the card's window x unchanged, while Y is made relative to the overlay's parent by
        // subtracting that parent's window y; margins were zeroed above so translation alone
        // places the copy.
        cardLoc.y = delta[1] - location[1];
        animImageView1.setTranslationX(cardLoc.x);
        animImageView1.setTranslationY(cardLoc.y);

        animImageView2.setAlpha(0.01f);
        // Height is taken as 1.7 times the overlay's layout width, and targetY centres that height
        // in the parent: a 1000 px parent and 300 px width give 500 - 255 = 245.
        animImageView2.setMinimumHeight((int) (animImageView2.getLayoutParams().width * 1.7));
        View parent = (View) animImageView2.getParent();
        int targetY = parent.getMeasuredHeight() / 2 - (int) (animImageView2.getLayoutParams().width * 1.7) / 2;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", cardLoc.x, animImageView2.getLeft());
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", cardLoc.y, targetY);
        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, scale);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, scale);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f);
        // Moves, scales and fades in the copy together over 800 ms.
        final ObjectAnimator flyOutAnim = ObjectAnimator.ofPropertyValuesHolder(animImageView1, pvhX, pvhY, pvhSX, pvhSY, pvhAlpha);
        flyOutAnim.setInterpolator(new LinearInterpolator());
        flyOutAnim.setDuration(800);

        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotationY", 0f, 180f);
        PropertyValuesHolder pvhAlpha1 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f);
        // Half a turn about the Y axis while fading out; paired with the overlay's fade-in, the
        // card appears to flip into the large image.
        ObjectAnimator flipBackAnimator = ObjectAnimator.ofPropertyValuesHolder(animImageView1, pvhRotation, pvhAlpha1);
        flipBackAnimator.setInterpolator(new LinearInterpolator());
        flipBackAnimator.setDuration(600);
        flipBackAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Each animator callback returns early once the activity is finishing, so no views
                // are touched after finish() has been called.
                if (isFinishing()) {
                    return;
                }

                // Swaps the scaled, translated copy for one laid out directly over the overlay at
                // scale 1, so the rotation starts where the fly-out visually ended.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) animImageView1.getLayoutParams();
                lp.leftMargin = animImageView2.getLeft();
                lp.topMargin = animImageView2.getTop();
                lp.width = animImageView2.getLayoutParams().width;
                lp.height = animImageView2.getLayoutParams().height;
                animImageView1.setLayoutParams(lp);

                animImageView1.setTranslationX(0);
                animImageView1.setTranslationY(0);
                animImageView1.setScaleX(1.0f);
                animImageView1.setScaleY(1.0f);
                // A pivot at the horizontal centre makes the Y rotation turn the card about its
                // middle instead of its left edge.
                animImageView1.setPivotX(lp.width / 2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (isFinishing()) {
                    return;
                }

                // The grid card itself now shows the card image, so the flying copy is hidden.
                TarotCardEntry.JiexiInfoBean model = cardContent.getJiexi_info().get(item.order);
                ImageLoader.loadImage(TarotCardDetailActivity.this, model.getImg_url(), item.imageView);
                animImageView1.setVisibility(View.INVISIBLE);
            }
        });

        // The overlay fade-in waits 300 ms into the flip, so both finish together at 600 ms.
        PropertyValuesHolder pvh0 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofPropertyValuesHolder(animImageView2, pvh0);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(300);
        alpha.setStartDelay(300);
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(animImageView2, "alpha", 1f, 0.0f);
        fadeOutAnim.setInterpolator(new LinearInterpolator());
        fadeOutAnim.setDuration(1500);
        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (isFinishing()) {
                    return;
                }

                // Ends at 0.01 rather than 0, the same near-invisible value the overlay is given
                // elsewhere in this class.
                animImageView2.setAlpha(0.01f);
            }
        });
        // Serves only as a 200 ms timer; its values are never read.
        ValueAnimator delayAnimator = ValueAnimator.ofInt(0, 100);
        delayAnimator.setInterpolator(new LinearInterpolator());
        delayAnimator.setDuration(200);
        delayAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (isFinishing()) {
                    return;
                }

                gridCardView.setItemClickable(true);
                // Re-enables taps and asks the grid for its next card before opening the details
                // of the card just turned.
                gridCardView.showNextCard();

                showDetailDialog(item);
            }
        });

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(600);
        animatorSet.play(flipBackAnimator).with(alpha);

        AnimatorSet animatorSetTransparent = new AnimatorSet();
        animatorSetTransparent.setStartDelay(2500);
        animatorSetTransparent.play(fadeOutAnim).with(delayAnimator);

        AnimatorSet animatorSetRoot = new AnimatorSet();
        // Both sets are chained after flyOutAnim, so their start delays count from the end of the
        // fly-out and they then run side by side.
        animatorSetRoot.play(flyOutAnim).before(animatorSet).before(animatorSetTransparent);
        animatorSetRoot.start();
    }

    // Position of v relative to vGroup, summing the offsets of every parent in between
    private Point getLocationInGroup(ViewGroup vGroup, View v) {

        Point pointCardViewLoc = new Point();
        pointCardViewLoc.x = v.getLeft();
        pointCardViewLoc.y = v.getTop();
        View parent = (View) v.getParent();
        pointCardViewLoc.x += parent.getLeft();
        pointCardViewLoc.y += parent.getTop();
        // Precondition: vGroup must be an ancestor of v. The sum includes vGroup's own left and
        // top because the check runs after each addition: a card at (10, 20) in a row at (0, 50)
        // inside a grid at (0, 100) yields (10, 170).
        while (vGroup != parent) {
            parent = (View) parent.getParent();
            pointCardViewLoc.x += parent.getLeft();
            pointCardViewLoc.y += parent.getTop();
        }

        return pointCardViewLoc;
    }

    /**
     * Builds the dialog and its listeners only on the first call; every call then retags the close
     * button with this item and rebinds images and text for item.order.
     */
    private void showDetailDialog(GridCardView.CardItem item) {
        if (detailDialog == null) {
            dialogView = getLayoutInflater().inflate(R.layout.dialog_tarot_card_detail, null);
            detailDialog = new AlertDialog.Builder(this, R.style.mbasedialog_style)
                    .setCancelable(true)
                    .create();
            detailDialog.getWindow().setWindowAnimations(R.style.tarot_dialog_anim);
            detailDialog.show();
            // Width and content are set on the dialog's window after show(); later calls only
            // reshow it and keep them.
            detailDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            detailDialog.getWindow().setContentView(dialogView);
            dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the cancel listener below restores the card
                    detailDialog.cancel();
                }
            });
            detailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Back with the large cover open triggers its click listener, which zooms it
                    // back, and is consumed; otherwise returning false lets Back cancel the
                    // dialog.
                    if (KeyEvent.KEYCODE_BACK == keyCode && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        PhotoView maxCover = (PhotoView) dialogView.findViewById(R.id.pv_max_cover);
                        if (maxCover.getVisibility() == View.VISIBLE) {
                            maxCover.performClick();
                            return true;
                        }
                    }
                    return false;
                }
            });
            // The close button, Back or a tap outside restore the card's full alpha.
            detailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // The tag holds the item from the latest showDetailDialog call, so only that
                    // card's alpha is restored.
                    Object tag = dialogView.findViewById(R.id.iv_close).getTag();
                    if (tag != null) {
                        ((GridCardView.CardItem) tag).imageView.setAlpha(1f);
                    }
                }
            });
        } else {
            detailDialog.show();
        }

        // Set on every call, so the cancel listener always restores the card most recently shown.
        dialogView.findViewById(R.id.iv_close).setTag(item);
        TarotCardEntry.JiexiInfoBean cardInfo = cardContent.getJiexi_info().get(item.order);

        final PhotoView minCover = (PhotoView) dialogView.findViewById(R.id.pv_min_cover);
        final PhotoView maxCover = (PhotoView) dialogView.findViewById(R.id.pv_max_cover);

        // Click listeners are cleared before loading, so taps do nothing until the large image is
        // ready; a failed load leaves them cleared.
        minCover.disable();
        minCover.setOnClickListener(null);
        ImageLoader.loadImage(maxCover.getContext(), cardInfo.getImg_url(), minCover);
        // maxCover stays visible at 0.01 alpha while Glide loads into it, then is hidden once the
        // resource arrives.
        maxCover.setVisibility(View.VISIBLE);
        maxCover.setAlpha(0.01f);
        maxCover.disable();

        maxCover.setOnClickListener(null);
        // The large image URL is AppConfig's resourceRoot followed by the relative img_url.
        Glide.with(maxCover.getContext()).load(AppConfig.AppSettings.resourceRoot + cardInfo.getImg_url()).into(new GlideDrawableImageViewTarget(maxCover) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);

                maxCover.setVisibility(View.INVISIBLE);
                maxCover.enable();
                minCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Swaps the small cover for the large one and zooms the large one out from
                        // the small one's geometry, read just before the zoom.
                        minCover.setVisibility(View.INVISIBLE);
                        maxCover.setAlpha(1.0f);
                        maxCover.setVisibility(View.VISIBLE);
                        if (!detailDialog.isShowing()) {
                            return;
                        }
                        photoInfo = minCover.getInfo();
                        maxCover.animaFrom(photoInfo);
                    }
                });

                maxCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!detailDialog.isShowing()) {
                            return;
                        }
                        photoInfo = minCover.getInfo();
                        // Zooms back to the small cover's current geometry, then swaps visibility
                        // once that animation finishes.
                        maxCover.animaTo(photoInfo, new Runnable() {
                            @Override
                            public void run() {
                                maxCover.setVisibility(View.INVISIBLE);
                                minCover.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                maxCover.setVisibility(View.INVISIBLE);
            }
        });


        TextView tvPaiming = (TextView) dialogView.findViewById(R.id.tv_paiming);
        tvPaiming.setText(cardInfo.getPaixing().getPaiming());
        TextView tvFangwei = (TextView) dialogView.findViewById(R.id.tv_fangwei);
        tvFangwei.setText(buildColoredText("方位: ", cardInfo.getPaixing().getFangwei()));
        TextView tvPaiyi = (TextView) dialogView.findViewById(R.id.tv_paiyi);
        tvPaiyi.setText(buildColoredText("牌义: ", cardInfo.getPaixing().getPaiyi()));
        TextView tvZiweixingxiu = (TextView) dialogView.findViewById(R.id.tv_ziweixingxiu);
        tvZiweixingxiu.setText(buildColoredText("紫微星宿: ", cardInfo.getZiweixingxiu().getZiweixingxiu()));
        TextView tvXingxing = (TextView) dialogView.findViewById(R.id.tv_xingxing);
        tvXingxing.setText(buildColoredText("紫微星宿: ", cardInfo.getZiweixingxiu().getXingxing()));
        TextView tvShuxing = (TextView) dialogView.findViewById(R.id.tv_shuxing);
        tvShuxing.setText(buildColoredText("属性: ", cardInfo.getZiweixingxiu().getShuxing()));

        ViewGroup tarotGroup = (ViewGroup) dialogView.findViewById(R.id.ll_content);
        // Cleared first because the dialog is reused; without it each opening would append another
        // set of detail rows.
        tarotGroup.removeAllViews();
        for (TarotCardEntry.DetailArrayBean detailArr : cardInfo.getDetail_array()) {
            View cardItem = View.inflate(detailDialog.getWindow().getContext(), R.layout.view_tarot_card_item, null);
            tarotGroup.addView(cardItem);
            TextView tvDetailTitle = (TextView) cardItem.findViewById(R.id.tv_detail_title);
            TextView tvDetailContent = (TextView) cardItem.findViewById(R.id.tv_detail_content);
            tvDetailTitle.setText(detailArr.getTitle());
            tvDetailContent.setText(detailArr.getContent());
        }
    }

    /**
     * Returns label and value in two fixed foreground colours; a null value becomes an empty
     * string, so value.length() is never called on null and only the label shows.
     */
    private CharSequence buildColoredText(String label, String value) {
        if (value == null) value = "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString span1 = new SpannableString(label);
        span1.setSpan(new ForegroundColorSpan(Color.parseColor("#412A32")), 0, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString span2 = new SpannableString(value);
        span2.setSpan(new ForegroundColorSpan(Color.parseColor("#A15951")), 0, value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(span1);
        builder.append(span2);
        return builder;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the shared highlight animation on every resume whether or not a card is
        // currently highlighted.
        if (cardAnimation != null && !cardAnimation.isRunning()) {
            cardAnimation.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cardAnimation != null && cardAnimation.isRunning()) {
            cardAnimation.stop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tarot_card_detail;
    }

    @Override
    public void onBackListener(View v) {
        // The toolbar back and the system Back both close this page and the TarotCardActivity page
        // together through App.finishActivity.
        finishTarotPages();
    }



    @Override
    public void onBackPressed() {
        finishTarotPages();
    }

    private void finishTarotPages(){
        App.getInstance().finishActivity(TarotCardDetailActivity.class);
        App.getInstance().finishActivity(TarotCardActivity.class);
    }

    public void releaseResources() {
    }

    @Override
    protected void onDestroy() {
        if (cardAnimation != null && cardAnimation.isRunning()) {
            cardAnimation.stop();
        }
        // Nulled so the null checks in handleCardClick and the lifecycle methods skip it after
        // destroy.
        cardAnimation = null;
        if (detailDialog != null) {
            // Dismissed so the dialog's window is not left attached after the activity is gone.
            detailDialog.dismiss();
        }
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 with a first result of granted triggers loadContent; a denial or an
        // empty result does nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContent();
            }
        }
    }


}
