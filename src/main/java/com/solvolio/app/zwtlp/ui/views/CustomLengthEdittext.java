/*
 * An edit box that caps text by a weighted length: ASCII letters count one and any other character
 * counts two. After each insertion it re-weighs the whole text, cuts it just before the character
 * that passes the limit, puts the cut text back and moves the cursor. The cut text comes back as a
 * shorter replacement, so the reentrant callback returns at the early check.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class CustomLengthEdittext extends EditText {

    public CustomLengthEdittext(Context context) {
        super(context);
    }

    public CustomLengthEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLengthEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Default limit of 10 weighted units; 0 turns the check off.
     */
    private int maxLength = 10;
    int weightedLength = 0;
    String currentText = "";

    @Override
    protected void onTextChanged(CharSequence text,
                                 int start,
                                 int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Deletions can only lower the weight, so they skip the check; so does text set while the
        // superclass constructor runs, before the limit is set.
        if (lengthAfter < lengthBefore || maxLength == 0) {
            return;
        }

        currentText = text.toString();
        weightedLength = 0;
        // Trace with limit 10 and "a12345": the weights run 1, 3, 5, 7, 9, 11, so index 5 passes
        // the limit and "a1234" is kept.
        for (int i = 0; i < currentText.length(); i++) {
            weightedLength++;
            // Digits, spaces and punctuation also weigh two.
            if (!containsLetter(currentText.substring(i, i + 1))) {
                weightedLength++;
            }

            if (weightedLength > maxLength) {
                currentText = currentText.substring(0, i);

               setText(currentText);
               // The cursor goes one past where the edit started, clamped to the end of the kept
               // text.
               int nextStart=start + 1;
               if( nextStart< currentText.length())
                   setSelection(nextStart);
               else
                   setSelection(currentText.length());
                break;
            }
        }
    }

    public boolean containsLetter(String str) {
        // Only one character is passed in, so find tells whether it is an ASCII letter.
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Takes effect at the next insertion; text already present is not rechecked.
     */
    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }

}
