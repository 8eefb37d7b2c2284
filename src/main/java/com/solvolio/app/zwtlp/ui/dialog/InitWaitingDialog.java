/*
 * A waiting dialog that the user cannot cancel by touch or the system cancel path. The back key
 * still dismisses it while dismissOnBackPress is true, which is the default.
 */
package com.solvolio.app.zwtlp.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;

/**
 * 复合进度条  不可取消的进度条
 */
public class InitWaitingDialog extends ProgressDialog {


    private TextView messageText;

    String message = "";
    boolean dismissOnBackPress = true;
    boolean keepOpen = false;


    public InitWaitingDialog(Context context, int theme) {

        super(context, theme);
        // Disabling cancel here does not stop the back key, because onBackPressed is overridden
        // below.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

    }

    @Override
    public void onBackPressed() {
        if (dismissOnBackPress) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_init_waiting);
        messageText = (TextView) findViewById(R.id.message);
        // The message is applied only in onCreate, so it must be set before the dialog is first
        // shown.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
    }


}
