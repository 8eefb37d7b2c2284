/*
 * Draws a ring chart centred in the view: a filled outline circle, five pie slices sized by
 * percentValues, then a white disc over the middle. Slices start at 270 degrees, the top, and run
 * clockwise, each taking its percent of 360 degrees. The defaults 20, 10, 40, 10 and 20 add up to
 * the full circle.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;

public class ArcCircleView extends View{

    private Context context;

    private Paint paint;
    private RectF arcBounds;
    private float[] percentValues;
    private int viewWidth;
    private int viewHeight;


    public ArcCircleView(Context context) {
        super(context);
        this.context = context;

        initPaint();
    }

    public ArcCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint(){

        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.my_star_card_name_color));
        paint.setStrokeWidth(1);
        arcBounds = new RectF();

        percentValues = new float[]{20, 10, 40, 10, 20};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(viewWidth/2,viewHeight/2);

        int[] colors = new int[]{
                context.getResources().getColor(R.color.five_1),
                context.getResources().getColor(R.color.five_2),
                context.getResources().getColor(R.color.five_3),
                context.getResources().getColor(R.color.five_4),
                context.getResources().getColor(R.color.five_5)
        };
        // Only the width sets the radius. The slices sit 3 sp inside half the width, and the
        // outline circle reaches 2 sp beyond them, showing as a ring.
        float radius = viewWidth/2- DisplayUtil.sp2px(context,3);
        arcBounds.set(-radius,-radius,radius,radius);

        //draw outline
        paint.setColor(context.getResources().getColor(R.color.my_star_card_name_color));
        canvas.drawCircle(0,0,radius+ DisplayUtil.sp2px(context, 2),paint);

        float start = 270;
        for(int k=0;k<percentValues.length;k++){
            float per = percentValues[k];
            // A value of 40 becomes 144 degrees, and the next slice starts where this one ends.
            float angle = 360*per/100;

            paint.setColor(colors[k]);

            canvas.drawArc(arcBounds,start,angle,true,paint);

            start += angle;
        }

        //draw with middle circle
        paint.setColor(Color.WHITE);
        // The disc's radius is one sixth of the width, which turns the pie into a ring.
        canvas.drawCircle(0,0,viewWidth/6,paint);
    }

    public void setValues(float[] values){
        // Values are copied into the existing five-entry array. Fewer values leave the remaining
        // old entries in place, and more than five throw ArrayIndexOutOfBoundsException.
        for(int k=0;k<values.length;k++){
            percentValues[k] = values[k];
        }
        invalidate();
    }
}
