/*
 * A text view that applies the same weighted length cap: ASCII letters weigh one, other characters
 * two, and text that passes the limit is cut just before the character that passes it. The limit
 * comes from a styled attribute or setMaxLength, with 10 as the default. The cut text is set back
 * on the view, which calls onTextChanged again with shorter text, so that call returns at the
 * early check.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvolio.app.zwtlp.res.Styleable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class CustomLengthTextview extends TextView {

    public CustomLengthTextview(Context context) {
        super(context);
    }

    public CustomLengthTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after super returns, so the default 10 is already set before
        // attribute 0 is read; text given in the layout is set during super and is not capped.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomLengthTextview);
        // An attribute value of 0 turns the check off.
        maxLength = a.getInteger(0, 10);
        a.recycle();
    }

    public CustomLengthTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomLengthTextview);
        maxLength = a.getInteger(0, 10);
        a.recycle();
    }


    private int maxLength = 10;
    int weightedLength = 0;
    String currentText = "";

    @Override
    protected void onTextChanged(CharSequence text,
                                 int start,
                                 int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Shrinking text cannot exceed the limit, so it is not rechecked; nor is text set while
        // the superclass constructor runs, before the limit is set.
        if (lengthAfter < lengthBefore || maxLength == 0) {
            return;
        }

        currentText = text.toString();
        weightedLength = 0;
        // With limit 6 and "abcd12" the weights run 1, 2, 3, 4, 6, 8, so index 5 passes the limit
        // and "abcd1" is kept.
        for (int i = 0; i < currentText.length(); i++) {
            weightedLength = weightedLength + 1;
            if (!containsLetter(currentText.substring(i, i + 1))) {
                weightedLength++;
            }
            if (weightedLength > maxLength) {
                currentText = currentText.substring(0, i);
                setText(currentText);
                break;
            }
        }
    }

    /**
     * Tests one character; letters from other scripts do not match and weigh two.
     */
    public boolean containsLetter(String str) {
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Applies from the next text change; the current text is not cut again.
     */
    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }

}
