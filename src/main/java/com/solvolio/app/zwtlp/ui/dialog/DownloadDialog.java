/*
 * A centered download dialog with a progress bar on a 0–100 scale, a message and an optional speed
 * line. updateProgress is called repeatedly to show percent, message and speed, and formatSpeed
 * turns bytes per second into the largest whole unit above one.
 */
package com.solvolio.app.zwtlp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;

public class DownloadDialog extends Dialog {
    private Context context;
    private View contentView;
    private TextView contentText;
    private TextView speedText;
    private ProgressBar progressBar;
    private int screenWidth = 0;

    public DownloadDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        this.context = context;
        initViews();
    }

    /**
     * Called from the constructor, so all views exist before any update.
     */
    void initViews() {
        screenWidth = DisplayUtil.getScreenWidth(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_down_file, null);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        speedText = (TextView) contentView.findViewById(R.id.tv_name);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_down_progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        getWindow().setGravity(Gravity.CENTER);
    }

    public void showDownload() {
        ViewGroup.LayoutParams layoutParams;
        // The dialog is 100 px narrower than the screen; on a 1080 px screen that is 980 px.
        layoutParams = new ViewGroup.LayoutParams(screenWidth - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
        // After show(), an outside touch no longer closes the dialog, but the back key still
        // cancels it because it stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param speed   下载速度
     */
    public void updateProgress(final int percent, String msg, final long speed) {
        // percent is taken directly on the 0–100 scale set in initViews.
        progressBar.setProgress(percent);
        contentText.setText(msg);
        // A speed of -1 hides the speed text until a real speed is known.
        if (speed == -1) {
            speedText.setVisibility(View.GONE);
        } else {
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(formatSpeed(speed));
        }
    }

    /**
     * Uses integer division and picks the first unit whose value is above 1. For example,
     * 3,145,728 gives 3MB/s, while 1,048,576 gives MB = 1, which is not above 1, so it shows
     * 1024KB/s. A speed of 1,500 gives KB = 1, so it shows 1500B/s.
     */
    private String formatSpeed(long speed) {
        String speedTips = "";
        final long sizeUnitMB = speed / (1024 * 1024);// 表示下载速度MB/S
        if (sizeUnitMB > 1) {
            speedTips = sizeUnitMB + "MB/s";
        } else {
            final long sizeUnitKB = speed / 1024;// 表示下载速度KB/S
            if (sizeUnitKB > 1) {
                speedTips = sizeUnitKB + "KB/s";
            } else {
                speedTips = speed + "B/s";
            }
        }
        return speedTips;
    }
}
