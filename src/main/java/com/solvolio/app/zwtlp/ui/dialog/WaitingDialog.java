/*
 * A waiting dialog whose cancel behaviour the caller controls. The back key dismisses it only
 * while dismissOnBackPress is true. When the dialog is created, the package-private fields decide
 * its message and background, so they must be set before the first show.
 */
package com.solvolio.app.zwtlp.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;

/**
 * 复合进度条 可以设置取消或者不可取消
 */
public class WaitingDialog extends ProgressDialog {


    private TextView messageText;

    String message = "";
    boolean dismissOnBackPress = true;
    boolean transparentBackground = false;


    public WaitingDialog(Context context, int theme) {

        super(context, theme);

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
        setContentView(R.layout.dialog_waiting);
        messageText = (TextView) findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        // A transparent background clears the content background. Otherwise the window is asked
        // for full width and height with a tinted background.
        if(transparentBackground){
            findViewById(R.id.view_content).setBackgroundResource(R.color.transparent);
        }else{
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21 (Lollipop), so it is added
            // only there.
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            findViewById(R.id.view_content).setBackgroundResource(R.color.black_20_transparent);
        }
    }


}
