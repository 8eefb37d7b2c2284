/*
 * A frame holding one large 70sp text view that starts as "0", trimmed so the glyphs fill the
 * frame with less empty space. At creation the text is pulled up by the font's bottom metric
 * through a negative top margin. When the frame is attached, the text is measured at its natural
 * size and the frame height is set to that height minus twice the descent.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FillTextView extends FrameLayout {
    private Context context = null;
    private TextView textView;
    /**
     * Captured at the 70sp size set at creation; later changes to the size are not reflected.
     */
    Paint.FontMetrics fontMetrics ;


    public FillTextView(Context context) {
        super(context);
        this.context = context;
        initTextView();
    }

    public FillTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextView();
    }

    public FillTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initTextView();
    }

    private void initTextView() {
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
        textView.setText("0");
        addView(textView);

        fontMetrics = textView.getPaint().getFontMetrics();
        int bottom = (int) fontMetrics.bottom;
        FrameLayout.LayoutParams layoutParams=(LayoutParams) textView.getLayoutParams();
        // The negative margin shifts the text up by the space the font reserves below its lowest
        // glyphs.
        layoutParams.topMargin=-bottom;
    }

    public void setText(String value) {
        if (textView == null) {
            return;
        }
        // Null values are ignored and the previous text stays.
        if (value != null) {
            textView.setText(value);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unspecified specs give the text's natural size.
        int widthMeasureSpec=MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec=MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        int textHeight = textView.getMeasuredHeight();
        // E.g. a measured height of 200 and a descent of 20 give a frame height of 160; the frame
        // needs layout params from its parent at this point.
        getLayoutParams().height = (int) (textHeight-fontMetrics.descent*2);
    }
}
