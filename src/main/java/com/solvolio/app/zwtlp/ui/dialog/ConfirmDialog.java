/*
 * A centered confirm dialog built from its own layout, which reports the user's choice through
 * OnButtonClickListener. Done reports 1, cancel reports 2, and the close view or a touch outside
 * reports 0. Clicks inside always dismiss the dialog afterwards. showDialog is the call that
 * attaches the inflated view and shows it, and the setters check for null because their views
 * exist only after initView has run.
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
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;

public class ConfirmDialog extends TouchOutsideDialog implements View.OnClickListener {

    private View contentView;
    private TextView doneText;
    private TextView contentText;
    private TextView cancelText;
    private TextView vipDescText;
    private View closeView;

    public ConfirmDialog(Context context) {
        super(context);

    }

    @Override
    protected void initView() {
        // The view is inflated with no parent, so its size comes from the layout params given in
        // showDialog.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        doneText = (TextView) contentView.findViewById(R.id.tv_done);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancle);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        closeView = contentView.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        vipDescText = (TextView) contentView.findViewById(R.id.vip_desc);
        doneText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
    }


    public void setContent(String msg) {
        if (contentText != null) {
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of throwing.
            contentText.setText("" + msg);
        }

    }

    public void setContentGravity(int gravity) {
        if (contentText != null) {
            contentText.setGravity(gravity);
        }
    }

    public View getCloseView() {
        return closeView;
    }

    public void setVipVisible(boolean visible) {
        // The VIP text is shown only when the caller asks for it and the stored user is a VIP;
        // otherwise it is removed from the layout.
        if (UserPrefs.getInstance().isVip() && visible) {
            vipDescText.setVisibility(View.VISIBLE);
        } else {
            vipDescText.setVisibility(View.GONE);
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
        // Done sends 1, cancel sends 2, and the close view (or any other view given this listener)
        // sends 0. The dialog is dismissed in every case, even when no listener is set.
        if (v.getId() == R.id.tv_done) {
            if (dismissListener != null) {
                dismissListener.onButtonClick(1);
            }
        } else if (v.getId() == R.id.tv_cancle) {
            if (dismissListener != null) {
                dismissListener.onButtonClick(2);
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
        // Stored in the inherited dismissListener field that onClick and onOutsideTouch read.
        this.dismissListener = clickListener;
    }

}
