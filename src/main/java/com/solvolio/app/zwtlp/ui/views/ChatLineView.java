/*
 * Draws a bar chart: one bar per value, each value taken as a percent of the plot height, with the
 * number above the bar and an optional label below. All sizes come from the screen size read at
 * construction. onMeasure sets the view to the full screen width and a third of the screen height,
 * whatever the measure specs are. onDraw paints the axes, an eleven-step scale and the bars, then
 * a translucent gradient over the whole plot area.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 绘制折线图
*/
public class ChatLineView extends View{

    private Context context;
    private Paint paint;


    int viewWidth = 0;
    int viewHeight = 0;

    int chartWidth = 0;
    int chartHeight = 0;

    int linePadding = 0;//bar之间的距离

    /**
     * Fixed pixel margins: the plot starts 100 px from the left and 40 px from the top.
     */
    int paddingLeft = 100;
    int paddingTop = 40;

    int gridStep = 0;
    int barWidth = 0;
    private List<Integer> values = new ArrayList<>();
    private List<String> labels = new ArrayList<>();

    /**
     * Bars take their colour by index, so at most five values can be drawn.
     */
    private int []barColors = new int[]{Color.YELLOW,Color.BLUE,Color.CYAN,Color.GRAY,Color.GREEN};


    public ChatLineView(Context context) {
        super(context);
        this.context = context;
        initDimensions();
    }

    public ChatLineView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initDimensions();

    }

    private void initDimensions(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        viewWidth = wm.getDefaultDisplay().getWidth();
        viewHeight = wm.getDefaultDisplay().getHeight();

        // With a 1080 x 1920 screen: chartWidth 880, chartHeight 480, gridStep 48, barWidth 88 and
        // linePadding 73.
        chartWidth = viewWidth- (paddingLeft * 2);
        chartHeight = viewHeight/4;
        gridStep = chartHeight/10;
        barWidth = chartWidth / 10;
        linePadding = chartWidth/12;

        paint = new Paint();
        paint.setStrokeWidth( DisplayUtil.dip2px(getContext(), 0.5f));
        paint.setColor(getResources().getColor(R.color.main_green));
        paint.setTextSize(DisplayUtil.sp2px(context, 12));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight/3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawXAxis(canvas);
        drawYAxis(canvas);
        drawGrid(canvas);
        drawBars(canvas);
        // Drawn last, so its translucent fill (alpha 100 of 255) lies over the axes, scale and
        // bars.
        drawBackground(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public void drawXAxis(Canvas canvas){
        // Axes use colorPrimary. The earlier paint colour is restored so the scale keeps the
        // colour set by setColorList.
        int previousColor = paint.getColor();
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        canvas.drawLine(paddingLeft, chartHeight+paddingTop, paddingLeft+chartWidth,chartHeight+paddingTop,paint);
        paint.setColor(previousColor);
    }

    public void drawYAxis(Canvas canvas){

        int previousColor = paint.getColor();
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        canvas.drawLine(paddingLeft, paddingTop,paddingLeft, chartHeight+paddingTop,paint);
        paint.setColor(previousColor);
    }

    public void drawBackground(Canvas canvas){

        Paint paint = new Paint();
        paint.setStrokeWidth(0);
        paint.setColor(context.getResources().getColor(R.color.main_green));
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(100);

        Shader shader = new LinearGradient((paddingLeft+chartWidth)/2, chartHeight+paddingTop, (paddingLeft+chartWidth)/2+paddingLeft,paddingTop, context.getResources().getColor(R.color.main_green),Color.WHITE, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRect(paddingLeft, paddingTop, paddingLeft+chartWidth, chartHeight+paddingTop, paint);
    }

    public void drawBars(Canvas canvas){

        List<Map<String, Comparable>> pathList = new ArrayList<>();

        if(values!=null && values.size()>0){

            for(int k=0;k<values.size();k++){

                Paint paint = new Paint();
                paint.setColor(barColors[k]);
                paint.setTextSize(DisplayUtil.sp2px(context, 12));


                //draw bars
                int start = paddingLeft + linePadding + linePadding*k + barWidth *k;
                // Bars run left to right, each one gap plus one bar width from the last; with the
                // example sizes the first spans x 173 to 261. A value of 50 puts the top at 480 -
                // 240 + 40 = 280, halfway up the plot, and values above 100 rise past the plot
                // top.
                int top = chartHeight - (chartHeight*values.get(k))/100+paddingTop;
                // Each bar stops 2 px above the x axis.
                canvas.drawRect(start, top, linePadding + linePadding*k + barWidth + barWidth*k + paddingLeft, chartHeight+paddingTop-2, paint);

                //add text
                canvas.drawText(""+String.valueOf(values.get(k)), start+(barWidth/4), top-20, paint);

                // Once labels are set, every value needs a label at the same index. The label is
                // centred under its bar, with its baseline one top padding below the axis.
                if(labels.size() > 0){
                    paint.setTextAlign (Paint.Align. CENTER) ;
                    canvas.drawText(labels.get(k), start + (barWidth / 2), chartHeight+paddingTop+paddingTop,paint);
                }


                Map<String, Comparable> point = new HashMap<>();
                int x = start+(barWidth/2);
                int y = top;
                point.put("x", x);
                point.put("y", y);
                pathList.add(point);
            }
        }

    }

    public void drawGrid(Canvas canvas){
        int size = 10;
        for(int k=0;k<=size;k++){
            // Eleven ticks, 0 to 100 in steps of 10, rise from the axis one gridStep apart. Their
            // numbers start 50 px left of the y axis.
            int start = chartHeight + paddingTop - (gridStep*k);

            canvas.drawLine(paddingLeft, start,paddingLeft+5, start,paint);
            //add value
            canvas.drawText(""+(k*10), paddingLeft - 50, start,paint);
        }
    }

    /**
     * Changes only the gap between bars; bar width keeps its screen-based value.
     */
    public void  setLinePaddWidth(int padd){
        linePadding = padd;
        invalidate();
    }
    /**
     * 设置折线图
     * */
    public void setChatLineView(List<Integer>values){
        // The values are copied, so the caller's list is left as it is.
        this.values = new ArrayList<>(values);
        invalidate();
    }
    /**
     * 设置折线图下的文字
     * */
    public void setChatLineText(List<String>labels){
        this.labels = new ArrayList<>(labels);
        invalidate();
    }
    /**
     * 设置折线图颜色
     * */
    public void setColorList( int color){
       // Sets every bar to one colour, and the main paint too, so the scale ticks and numbers
       // change as well; the axes stay colorPrimary.
       for (int k=0 ;k<barColors.length;k++){
           barColors[k]= color;
       }
        paint.setColor(color);
       invalidate();
    }

    public void setDefault(int size) {

    }
}
