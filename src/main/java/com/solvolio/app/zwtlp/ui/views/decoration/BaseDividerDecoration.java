/*
 * Reserves room for dividers and paints them in a RecyclerView: getItemOffsets asks the subclass
 * how much space each item needs, and onDraw asks it for each visible child's divider rectangle
 * before painting it. The painting mode is fixed in the constructor from the providers set on the
 * builder: a paint provider wins over a colour provider, and a drawable is the fallback.
 * BaseBuilder's setters return the self type T, so a subclass builder can chain its own setters
 * after them.
 */
package com.solvolio.app.zwtlp.ui.views.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the list dividers: a subclass says where each item's divider goes
 * (getDividerBounds) and how much room it takes (setItemOffsets); this class draws it in the
 * builder's colour, paint or drawable.
 */
public abstract class BaseDividerDecoration extends RecyclerView.ItemDecoration {

    protected enum DividerType {
        DRAWABLE, PAINT, COLOR
    }

    /**
     * DRAWABLE stays the mode only when the builder set neither a paint nor a colour provider.
     */
    protected DividerType dividerType = DividerType.DRAWABLE;
    protected ColorProvider colorProvider;
    protected PaintProvider paintProvider;
    protected DrawableProvider drawableProvider;
    protected DividerSizeProvider dividerSizeProvider;
    /**
     * A single Paint is reused for colour mode, and its colour and stroke width are set again for
     * each item before it draws.
     */
    private final Paint paint = new Paint();

    protected BaseDividerDecoration(BaseBuilder builder) {
        colorProvider = builder.colorProvider;
        paintProvider = builder.paintProvider;
        drawableProvider = builder.drawableProvider;
        dividerSizeProvider = builder.sizeProvider;
        // The order gives precedence: a builder with both a paint and a colour provider draws with
        // the paint.
        if (paintProvider != null) {
            dividerType = DividerType.PAINT;
        } else if (colorProvider != null) {
            dividerType = DividerType.COLOR;
        }
    }

    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no adapter position; they get no offsets, and
        // outRect is left as RecyclerView passed it in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        setItemOffsets(outRect, position, parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for items on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Rect bounds = getDividerBounds(position, parent, child);
            // In drawable mode with no provider, nothing is drawn, though the offsets were still
            // reserved.
            if (dividerType == DividerType.DRAWABLE) {
                if (drawableProvider != null) {
                    Drawable drawable = drawableProvider.getDividerDrawable(position, parent);
                    // The drawable is stretched to fill the whole bounds rectangle.
                    drawable.setBounds(bounds);
                    drawable.draw(c);
                }
                continue;
            }
            Paint linePaint = paint;
            if (dividerType == DividerType.PAINT) {
                // The provider's paint is used as it is; its colour and stroke width come from the
                // provider, not from the size provider.
                linePaint = paintProvider.getDividerPaint(position, parent);
            } else {
                paint.setColor(colorProvider.dividerColor(position, parent));
                // Without a size provider the stroke is 1 pixel wide.
                paint.setStrokeWidth(dividerSizeProvider == null ? 1 : dividerSizeProvider.getDividerSize(position, parent));
            }
            // The line runs from the rectangle's top-left to its bottom-right corner, so a
            // horizontal divider needs top == bottom: bounds (0, 100, 720, 100) draw across at y =
            // 100.
            c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, linePaint);
        }
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface PaintProvider {
        Paint getDividerPaint(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable getDividerDrawable(int position, RecyclerView parent);
    }

    public interface DividerSizeProvider {
        int getDividerSize(int position, RecyclerView parent);
    }

    @SuppressWarnings("unchecked")
    public static class BaseBuilder<T extends BaseBuilder> {
        private final Context context;
        private ColorProvider colorProvider;
        private PaintProvider paintProvider;
        private DrawableProvider drawableProvider;
        private DividerSizeProvider sizeProvider;

        public BaseBuilder(Context context) {
            this.context = context;
        }

        public T colorResId(int colorId) {
            // The colour is resolved once here, and every position gets the same value.
            final int color = ContextCompat.getColor(context, colorId);
            colorProvider = new ColorProvider() {
                @Override
                public int dividerColor(int position, RecyclerView parent) {
                    return color;
                }
            };
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            // getDimensionPixelSize gives whole pixels and rounds a non-zero size up to at least
            // 1.
            final int size = context.getResources().getDimensionPixelSize(sizeId);
            sizeProvider = new DividerSizeProvider() {
                @Override
                public int getDividerSize(int position, RecyclerView parent) {
                    return size;
                }
            };
            return (T) this;
        }

        /**
         * A colour divider needs its size.
         */
        protected void checkParams() {
            // Nothing in this class calls this check; a builder that skips it lets a colour
            // divider fall back to the 1-pixel width.
            if (colorProvider != null && sizeProvider == null) {
                throw new IllegalArgumentException("a colour divider needs sizeResId");
            }
        }
    }
}
