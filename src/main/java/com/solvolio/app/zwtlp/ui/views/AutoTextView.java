/*
 * Single-line TextView that draws its text scrolling from right to left and asks for a redraw on
 * every frame. onMeasure copies the text, colour and size into a private Paint, and onDraw uses
 * only that copy without calling super.onDraw. Text changes therefore show after the next measure.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AutoTextView extends TextView {
    private String text;
    private int textColor;
    private float textSize, scrollOffset = 0.0f, speed = 1.0f;
    private Rect textBounds = new Rect();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AutoTextView(Context context) {
        super(context);
        super.setSingleLine(true);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setSingleLine(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.text = getText().toString();
        this.textColor = getCurrentTextColor();
        this.textSize = getTextSize();
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(textSize);
        this.textPaint.getTextBounds(this.text, 0, text.length(), textBounds);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text starts at the right edge and moves left by speed pixels per draw. With width
        // 300 and text 100 px wide, it resets when the offset reaches 400, once its end has passed
        // x = 0.
        float x = getMeasuredWidth() - scrollOffset;
        float y = getMeasuredHeight() / 2 + ((this.textPaint.descent() - this.textPaint.ascent()) / 3);
        scrollOffset += speed;
        canvas.drawText(this.text, x, y, textPaint);
        if (scrollOffset >= getMeasuredWidth() + this.textBounds.width()) {
            scrollOffset = 0;
        }
        invalidate();
    }

    /**
     * Mode 0 gives 0.5, mode 1 gives 1, and any other value gives 1.5 pixels per frame.
     */
    public void setScrollMode(int mode) {
        if (mode == 0) {
            speed = 0.5f;
        } else if (mode == 1) {
            speed = 1f;
        } else {
            speed = 1.5f;
        }
    }
}
