/*
 * Adds a divider only before the first item and after the last item of a RecyclerView with a
 * LinearLayoutManager, never between items. getItemOffsets reserves space at the start of the
 * first item and at the end of the last one. onDraw paints the two drawables into that space,
 * beneath the items. Orientation is read from the layout manager at construction, and thickness
 * comes from each drawable's intrinsic size, plus a dp-based extra amount at the top of vertical
 * lists.
 */
package com.solvolio.app.zwtlp.ui.views.decoration;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute for the list divider; both drawables start out as this theme value.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * Extra thickness in pixels, from the dp argument; it is added only to the leading divider of
     * a vertical list.
     */
    private int dividerSize;
    private Drawable divider;
    private Drawable lastDivider;
    private int orientation;

    /**
     * Reused for every child, so drawing allocates no new Rects.
     */
    private final Rect startBounds = new Rect();
    private final Rect endBounds = new Rect();

    public DividerItemDecoration(RecyclerView rv) {
        // Defaults to an extra thickness of 1 dp.
        this(rv, 1);
    }

    public DividerItemDecoration(RecyclerView rv, float dp) {
        final TypedArray a = rv.getContext().obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        lastDivider = a.getDrawable(0);
        a.recycle();

        // The layout manager has to be set on the RecyclerView before this constructor runs, or
        // this check throws.
        if (!(rv.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("Invalid LayoutManager. It should be LinearLayoutManager");
        }

        setOrientation(((LinearLayoutManager) rv.getLayoutManager()).getOrientation());

        // Converted with the display density: 1 dp at density 3.0 becomes 3 px.
        dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, rv.getResources().getDisplayMetrics());
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /**
     * size is in pixels and sets both intrinsic width and height, so it is the thickness in either
     * orientation; in a vertical list dividerSize is added on top of it.
     */
    public void setDividerColor(@ColorInt int color, int size) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.setIntrinsicWidth(size);
        shapeDrawable.setIntrinsicHeight(size);
        setDivider(shapeDrawable);
    }

    public void setLastDividerColor(@ColorInt int color, int size) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.setIntrinsicWidth(size);
        shapeDrawable.setIntrinsicHeight(size);
        setLastDivider(shapeDrawable);
    }

    public void setLastDivider(Drawable lastDivider) {
        this.lastDivider = lastDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);

            // Position 0 is checked first, so a list with a single item gets only the leading
            // divider, matching getItemOffsets; items in between are skipped.
            if (divider != null && pos == 0) {
                if (orientation == LinearLayoutManager.VERTICAL) {
                    drawTopDivider(c, parent, child);
                } else {
                    drawLeftDivider(c, parent, child);
                }
            } else if (lastDivider != null && parent.getAdapter().getItemCount() - 1 == pos) {
                if (orientation == LinearLayoutManager.VERTICAL) {
                    drawBottomDivider(c, parent, child);
                } else {
                    drawRightDivider(c, parent, child);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void drawTopDivider(Canvas c, RecyclerView parent, View child) {
        final int left;
        final int right;

        c.save();
        // With clipToPadding, the divider spans only the inner width and is clipped so it cannot
        // spill into the padding.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        parent.getDecoratedBoundsWithMargins(child, startBounds);
        // The decorated bounds are in the parent's coordinates, padding included.
        final int top = startBounds.top + Math.round(child.getTranslationY());
        // The height matches the offset reserved in getItemOffsets, so the divider fills that gap,
        // and adding translationY makes it move with an animated item.
        final int bottom = top + divider.getIntrinsicHeight() + dividerSize;
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
        c.restore();
    }

    @SuppressLint("NewApi")
    private void drawLeftDivider(Canvas c, RecyclerView parent, View child) {
        final int top;
        final int bottom;

        c.save();
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        // Unlike the vertical case, the width here is the intrinsic width alone, matching the
        // horizontal offset.
        parent.getLayoutManager().getDecoratedBoundsWithMargins(child, startBounds);
        final int left = startBounds.left + Math.round(child.getTranslationX());
        final int right = left + divider.getIntrinsicWidth();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
        c.restore();
    }

    @SuppressLint("NewApi")
    private void drawBottomDivider(Canvas c, RecyclerView parent, View child) {
        final int left;
        final int right;

        c.save();
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        parent.getDecoratedBoundsWithMargins(child, endBounds);
        // Anchored at the bottom of the decorated bounds and grown upward, so it fills the bottom
        // offset given to the last item.
        final int bottom = endBounds.bottom + Math.round(child.getTranslationY());
        final int top = bottom - lastDivider.getIntrinsicHeight();
        lastDivider.setBounds(left, top, right, bottom);
        lastDivider.draw(c);
        c.restore();
    }

    @SuppressLint("NewApi")
    private void drawRightDivider(Canvas c, RecyclerView parent, View child) {
        final int top;
        final int bottom;

        c.save();
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        parent.getLayoutManager().getDecoratedBoundsWithMargins(child, endBounds);
        // The horizontal counterpart: the right edge is fixed at the decorated right, and the
        // width comes from the last drawable.
        final int right = endBounds.right + Math.round(child.getTranslationX());
        final int left = right - lastDivider.getIntrinsicWidth();
        lastDivider.setBounds(left, top, right, bottom);
        lastDivider.draw(c);
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the first and last adapter positions get offsets from this method; all other items
        // are left as passed in.
        int pos = parent.getChildAdapterPosition(view);

        if (divider != null && pos == 0) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: an intrinsic height of 2 px plus a dividerSize of 3 px reserves 5 px
                // above the first item.
                outRect.set(0, divider.getIntrinsicHeight() + dividerSize, 0, 0);
            } else {
                outRect.set(divider.getIntrinsicWidth(), 0, 0, 0);
            }
        } else if (lastDivider != null && pos == parent.getAdapter().getItemCount() - 1) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, lastDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, lastDivider.getIntrinsicWidth(), 0);
            }
        }
    }
}
