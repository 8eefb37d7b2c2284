/*
 * Shows a centered read-only text dialog whose title and body come from string resources chosen by
 * a numeric id. The constructor inflates and fills the view at once, and showDialog attaches and
 * shows it. The close view dismisses it, and an outside touch goes to the superclass, which may
 * end it.
 */
package com.solvolio.app.zwtlp.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.TouchOutsideDialog;

/**
 * Read-only help dialog whose title and text are picked by the study card's id.
 */
public class StudyDialog extends TouchOutsideDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private View closeView;
    private View dialogView;
    private OnStepSelectedListener listener;
    private int type = 1;

    public StudyDialog(Context context, int cardId) {
        super(context, cardId);
        initView(cardId);
    }

    /**
     * Ids 1 to 6 map to the origin, classification and four step texts, in that order. Any other
     * id keeps whatever title and body the layout itself holds. Line spacing adds nothing and
     * multiplies the normal line height by 1.2.
     */
    void initView(int cardId) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_study, null);
        titleView = (TextView) dialogView.findViewById(R.id.study_title);
        contentView = (TextView) dialogView.findViewById(R.id.study_content);
        closeView = dialogView.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
        contentView.setLineSpacing(0, 1.2f);

        if (cardId == 1) {
            titleView.setText(context.getString(R.string.tarot_origin_title));
            contentView.setText(context.getString(R.string.tarot_origin_content));
        } else if (cardId == 2) {
            titleView.setText(context.getString(R.string.tarot_classify_title));
            contentView.setText(context.getString(R.string.tarot_classify_content));
        } else if (cardId == 3) {
            titleView.setText(context.getString(R.string.tarot_step1_title));
            contentView.setText(context.getString(R.string.tarot_step1_content));
        } else if (cardId == 4) {
            titleView.setText(context.getString(R.string.tarot_step2_title));
            contentView.setText(context.getString(R.string.tarot_step2_content));
        } else if (cardId == 5) {
            titleView.setText(context.getString(R.string.tarot_step3_title));
            contentView.setText(context.getString(R.string.tarot_step3_content));
        } else if (cardId == 6) {
            titleView.setText(context.getString(R.string.tarot_step4_title));
            contentView.setText(context.getString(R.string.tarot_step4_content));
        }

    }

    /**
     * Attaches the view at its wrapped size and allows cancelling by the back key or an outside
     * touch before showing.
     */
    public void showDialog() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
    }

    /**
     * Only the close view is wired to this listener, so any click here just dismisses.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Reports 0 to the step listener when one is set, after the superclass has handled the touch.
     */
    @Override
    protected void onOutsideTouch() {
        super.onOutsideTouch();
        if (listener != null) {
            listener.onStepSelected(0);
        }
    }

    public interface OnStepSelectedListener {
        void onStepSelected(int type);
    }
}
