/*
 * Shows a centered dialog with a title, a text view and confirm and cancel buttons, and hands back
 * the text view's current text with the chosen action. The constructor inflates and wires the
 * view, setters fill the title and text, and showDialog attaches and shows it. Each close path
 * reads the text at that moment, so the listener gets the final value for every action.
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

public class TextEditDialog extends TouchOutsideDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView lineView;
    private View closeView;
    private View dialogView;
    private OnTextResultListener listener;

    public TextEditDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        initDialogView();
    }


    /**
     * The close view is optional, so a layout without it still works. The confirm and cancel
     * buttons must exist.
     */
    void initDialogView() {

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_textedit, null);
        titleView = (TextView) dialogView.findViewById(R.id.title);
        confirmView = (TextView) dialogView.findViewById(R.id.tv_done);
        cancelView = (TextView) dialogView.findViewById(R.id.tv_cancle);
        contentView = (TextView) dialogView.findViewById(R.id.tv_content);
        lineView = (TextView) dialogView.findViewById(R.id.line);
        closeView = dialogView.findViewById(R.id.close);
        if (closeView != null)
            closeView.setOnClickListener(this);


        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
    }


    /**
     * Empty-string concatenation makes a null title show as the text null.
     */
    public void setTitleText(String title) {
        if (titleView != null)
            titleView.setText("" + title);
    }

    public void setContentText(String text) {
        if (contentView != null)
            contentView.setText("" + text);
    }


    public void showDialog() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(dialogView, layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
    }

    // 1 = confirm, 2 = cancel, 0 = any other close
    @Override
    public void onClick(View v) {
        // The text is read before the listener runs and before dismiss, so it reflects the view as
        // the user left it. Even cancel (2) carries it.
        String text = contentView.getText().toString();
        if (v.getId() == R.id.tv_done) {
            if (listener != null) {
                listener.onTextResult(1, text);
            }
        } else if (v.getId() == R.id.tv_cancle) {
            if (listener != null) {
                listener.onTextResult(2, text);
            }
        } else {
            if (listener != null) {
                listener.onTextResult(0, text);
            }
        }
        dismiss();
    }

    /**
     * Reads the text only when a listener is set, and does not dismiss here.
     */
    @Override
    protected void onOutsideTouch() {
        super.onOutsideTouch();
        if (listener != null) {
            String text = contentView.getText().toString();
            listener.onTextResult(0, text);
        }
    }


    public void setListener(OnTextResultListener listener) {
        this.listener = listener;
    }

    public interface OnTextResultListener {
        void onTextResult(int action, String text);
    }
}
