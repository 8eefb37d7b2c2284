/*
 * Places each item's divider and reserves its space, building on BaseDividerDecoration, which
 * holds the divider type and the paint, size and drawable providers used here. Each divider sits
 * below its item: setItemOffsets reserves the divider size under the item, and getDividerBounds
 * places the divider in that gap. Horizontally, the divider is inset by the parent's padding and
 * by the SizeProvider's left and right amounts. Instances are made through the Builder, whose
 * default SizeProvider gives zero insets.
 */
package com.solvolio.app.zwtlp.ui.views.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ProvidedSizeDividerDecoration extends BaseDividerDecoration {

    private SizeProvider sizeProvider;
    /**
     * When true, position 0 gets an empty rect in the non-drawable branch, and the last item gets
     * no bottom offset.
     */
    private boolean hideEdgeDividers = false;

    protected ProvidedSizeDividerDecoration(final Builder builder) {
        super(builder);
        this.sizeProvider = builder.defaultSizeProvider;
    }

    @Override
    protected Rect getDividerBounds(final int itemPosition, final RecyclerView parent, final View child) {
        final Rect bounds = new Rect(0, 0, 0, 0);

        final int translationX = (int) ViewCompat.getTranslationX(child);
        final int translationY = (int) ViewCompat.getTranslationY(child);

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Both sides are inset by the padding and the provider's sizes and shifted by the child's
        // translation, so the divider follows animations.
        bounds.left = parent.getPaddingLeft() + sizeProvider.getLeftSize(itemPosition, parent) + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - sizeProvider.getRightSize(itemPosition, parent) + translationX;

        int dividerSize = getDividerSize(itemPosition, parent);

        if (dividerType == BaseDividerDecoration.DividerType.DRAWABLE) {
            // A drawable fills the whole gap below the child's bottom margin.
            bounds.top = child.getBottom() + params.bottomMargin + translationY;
            bounds.bottom = bounds.top + dividerSize;
        } else {
            if (hideEdgeDividers) {
                if (itemPosition == 0) {
                    return new Rect(0, 0, 0, 0);
                }

                // Other types get a zero-height rect at the middle of the gap, for a line stroked
                // through it: child bottom 300, margin 8 and size 4 give top and bottom 310.
                bounds.top = child.getBottom() + params.bottomMargin + dividerSize / 2 + translationY;
                bounds.bottom = bounds.top;
            } else {
                bounds.top = child.getBottom() + params.bottomMargin + dividerSize / 2 + translationY;
                bounds.bottom = bounds.top;
            }
        }

        return bounds;
    }

    @Override
    protected void setItemOffsets(final Rect outRect, final int itemPosition, final RecyclerView parent) {
        if (hideEdgeDividers && itemPosition == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, getDividerSize(itemPosition, parent));
        }
    }

    /**
     * Checked in order: the paint's stroke width first, then the size provider, then the
     * drawable's intrinsic height; with none set, this throws.
     */
    private int getDividerSize(final int position, final RecyclerView parent) {
        if (paintProvider != null) {
            return (int) paintProvider.getDividerPaint(position, parent).getStrokeWidth();
        } else if (dividerSizeProvider != null) {
            return dividerSizeProvider.getDividerSize(position, parent);
        } else if (drawableProvider != null) {
            return drawableProvider.getDividerDrawable(position, parent).getIntrinsicHeight();
        }
        throw new RuntimeException("failed to get size");
    }

    public interface SizeProvider {
        int getLeftSize(final int position, final RecyclerView parent);

        int getRightSize(final int position, final RecyclerView parent);
    }

    public static class Builder extends BaseDividerDecoration.BaseBuilder<ProvidedSizeDividerDecoration.Builder> {
        /**
         * Zero insets, so by default the divider spans the parent's width inside its padding.
         */
        private SizeProvider defaultSizeProvider = new SizeProvider() {
            @Override
            public int getLeftSize(final int position, final RecyclerView parent) {
                return 0;
            }

            @Override
            public int getRightSize(final int position, final RecyclerView parent) {
                return 0;
            }
        };

        public Builder(final Context context) {
            super(context);
        }

        public ProvidedSizeDividerDecoration build() {
            // The base builder's checks run before the decoration is created.
            checkParams();
            return new ProvidedSizeDividerDecoration(this);
        }
    }
}
