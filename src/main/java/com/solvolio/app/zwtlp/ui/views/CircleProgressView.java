/*
 * Draws a circular progress ring. It has a full background circle, a rounded arc running clockwise
 * from 3 o'clock for progress out of maxProgress, and the whole percent as text. Colours, stroke
 * width, text size and the maximum come from custom attributes read once in the constructor.
 * setProgress raises the value one step at a time on a background thread, which redraws through
 * postInvalidate.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solvolio.app.zwtlp.res.Styleable;

public class CircleProgressView extends View {

    private Paint paint;
    private  int       strokeWidth;
    private  int       maxProgress;
    private  int       progress = 0;
    private  int       backgroundColor;
    private  int       progressColor;
    private  int       accentColor;
    private  int       textSize;
    private  boolean   animated;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();


        // get attrs
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CustomProgressBar);
        // set attrs
        maxProgress     = typedArray.getInteger(0, 100);
        // Attributes are read by index within Styleable.CustomProgressBar, and each falls back to
        // the default shown when unset.
        backgroundColor = typedArray.getColor(1, Color.RED);
        progressColor   = typedArray.getColor(2, Color.BLUE);
        accentColor     = typedArray.getColor(4, Color.GREEN);
        textSize        = typedArray.getInteger(6, 25);
        strokeWidth     = typedArray.getInteger(3, 10);
        animated        = typedArray.getBoolean(5, true);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both centre coordinates come from the width, so the ring assumes a square view. The
        // radius keeps the stroke inside it: width 200 and stroke 10 give centre 100 and radius
        // 95.
        int center = getWidth() / 2;
        int radius = center - strokeWidth / 2;

        paint.setColor(backgroundColor);
        paint.setTextSize(textSize);
        // 绘制大圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        canvas.drawCircle(center, center, radius, paint);

        // Truncated to a whole percent, so progress 100 of 300 shows 33%. At 0 no text is drawn.
        int percent = (int) (((float)progress / (float) maxProgress) * 100);

        String progressStr = percent + "%";
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        if(percent != 0){
            Paint textPaint = new Paint();//画笔
            textPaint.setStrokeWidth(0);
            textPaint.setTextSize(40);       //设置字体大小
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(progressStr,
                    (getWidth()/2) - (getWidth()/4),
                    //绘制y轴的Y坐标
                    getWidth()/2+(fontMetrics.bottom-fontMetrics.top)/2-fontMetrics.bottom,
                    textPaint);
        }

        // 绘制圆弧
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);

        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND); //将画笔的笔头处指定成圆形笔头

        // The sweep uses integer maths: progress 25 of 100 gives 90 degrees, a quarter turn from 3
        // o'clock down to 6 o'clock.
        canvas.drawArc(oval, 0, progress * 360 / maxProgress, false, paint);  //根据进度画圆弧
    }

    public void setProgress(final int progress) {

        // Negative values throw IllegalArgumentException. Values above the maximum are clamped and
        // drawn at once, with no animation.
        if(progress >= 0) {
            if(progress > maxProgress) {
                this.progress = maxProgress;
                postInvalidate();
            }

            if (progress <= maxProgress) {
                // Up to the maximum, a new thread raises progress by 1 every 50 ms until it
                // reaches the target, so 0 to 40 takes about 2 seconds. A target below the current
                // value leaves progress unchanged.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        while (CircleProgressView.this.progress < progress) {
                            CircleProgressView.this.progress++;
                            SystemClock.sleep(50);
                            postInvalidate();
                        }
                    }
                }).start();
            }
        } else {
            throw new IllegalArgumentException("进度progress不能小于0");
        }
    }


}
