/*
 * Draws a dashed figure inside the view's bounds: a triangle plus one extra line between anchor
 * points on the border. onSizeChanged computes twelve anchor points around the edge and builds
 * four paths from them, starting at index. setIndex rebuilds the paths once points exist, and
 * onDraw only strokes the stored paths with the dashed paint.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;

public class ZGLineView extends View {
    private Context context;
    private int baseSize = 0;
    //起点的index
    private int index = 5;
    private Paint paint;
    //这些点分别是正方形4条边的1/4点、3/4点以及4个角
    private Point[] points = null;
    //要绘制的4条线
    private Path[] paths = new Path[4];

    public ZGLineView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ZGLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ZGLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        baseSize = DisplayUtil.getScreenWidth(context);

        paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.zg_line_blue));
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes of 15 px separated by gaps of 5 px.
        paint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //四等分点
        int dw = w / 4, dh = h / 4;
        // Points are rebuilt only when the size really changes, but buildPaths runs every time.
        if (points == null || w != oldw || h != oldh) {
            points = new Point[12];
            //底部3个点
            points[0] = new Point(dw * 3, h);
            points[1] = new Point(dw, h);
            points[2] = new Point(0, h);
            //左侧3个点
            points[3] = new Point(0, dh * 3);
            points[4] = new Point(0, dh);
            points[5] = new Point(0, 0);
            //顶部3个点
            points[6] = new Point(dw, 0);
            points[7] = new Point(dw * 3, 0);
            points[8] = new Point(w, 0);
            //右侧3个点
            points[9] = new Point(w, dh);
            points[10] = new Point(w, dh * 3);
            points[11] = new Point(w, h);
        }
        buildPaths();
    }

    /**
     * Requires points to be set, so setIndex calls it only after the first layout.
     */
    private void buildPaths() {
        Path path;
        //得到各点坐标
        Point p1 = points[index];
        // With index 5 and a 400x400 view, p1 is (0,0), p2 is points[9] = (400,100), p3 is
        // points[1] = (100,400) and p4 is points[11] = (400,400). That gives a triangle from the
        // top-left corner plus the full diagonal.
        Point p2 = points[Math.abs(index + 4) % 12];
        Point p3 = points[Math.abs(index + 8) % 12];
        Point p4 = points[Math.abs(index + 6) % 12];
        //p1到p2
        path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        paths[0] = path;
        //p1到p3
        path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p3.x, p3.y);
        paths[1] = path;
        //p2到p3
        path = new Path();
        path.moveTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        paths[2] = path;
        //p1到p4
        path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p4.x, p4.y);
        paths[3] = path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first size change, because only buildPaths fills the paths.
        if (this.paths == null || this.paths[0] == null) {
            return;
        }
        int len = this.paths.length;
        for (int i = 0; i < len; i++) {
            canvas.drawPath(this.paths[i], paint);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        // Before the first layout there are no points; onSizeChanged builds the paths then.
        if (points != null) {
            buildPaths();
        }
        invalidate();
    }
}
