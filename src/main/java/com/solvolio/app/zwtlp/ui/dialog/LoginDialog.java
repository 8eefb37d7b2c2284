/*
 * A centered login prompt that reports the user's choice through OnButtonClickListener. Done
 * reports 1; cancel, close and a touch outside all report 0, and clicks inside always dismiss the
 * dialog. showDialog attaches the inflated view and shows it.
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

public class LoginDialog  extends TouchOutsideDialog implements View.OnClickListener {

    private View contentView;
    private TextView doneText;
    private TextView contentText;
    private TextView cancelText;
    private View closeView;

    public LoginDialog(Context context) {
        super(context);

    }

    @Override
    protected void initView() {
        super.initView();
        // Inflated with no parent, so the size comes from the layout params in showDialog.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
        doneText = (TextView) contentView.findViewById(R.id.tv_done);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancle);
        closeView=contentView.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        doneText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
    }

    public void setContent(String msg) {
        if (contentText != null) {
            contentText.setText("" + msg);
        }

    }


    public void showDialog() {
        ViewGroup.LayoutParams layoutParams;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();

    }

    @Override
    public void onClick(View v) {
        // Only done sends 1; cancel and close both send 0, and the dialog is dismissed either way.
        if (v.getId() == R.id.tv_done) {
            if (dismissListener != null) {
                dismissListener.onButtonClick(1);
            }
        } else {
            if (dismissListener != null) {
                dismissListener.onButtonClick(0);
            }
        }
        dismiss();
    }

    @Override
    protected void onOutsideTouch() {
        super.onOutsideTouch();
        if (dismissListener != null) {
            dismissListener.onButtonClick(0);
        }
    }

    public void setClickListener(OnButtonClickListener clickListener) {
        this.dismissListener = clickListener;
    }

    /**
     * Needs initView to have run first, because cancelText is null before then.
     */
    public void hideCancel(){
        cancelText.setVisibility(View.GONE);
    }
}
