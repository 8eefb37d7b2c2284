/*
 * Shows a full-width bottom sheet of share options and sends the configured page to WeChat through
 * the app-wide API object when an option is tapped. Setters fill the headline, description, link
 * and thumbnail fields. onOptionSelected reads those fields at tap time, so setter calls made
 * while the sheet is open still take effect. initView inflates the view that showDialog later
 * attaches, so it must have run before showDialog. The confirm button reports to both a confirm
 * listener and the option listener, then dismisses.
 */
package com.solvolio.app.zwtlp.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.TouchOutsideDialog;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class ShareDialog extends TouchOutsideDialog implements View.OnClickListener {

    private TextView confirmView;
    private String title;
    private LinearLayout optionsLayout;


    private View view;
    private String subtitle = "";
    private String message = "";
    private int iconRes = R.mipmap.ic_m_share;
    private String shareText = "";
    private String shareTitle = "";
    private OnConfirmListener confirmListener;
    private Activity activity;
    private String iconUrl = "";

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Option listeners are bound to whatever children the content layout holds at inflation,
        // so options added to it later get no handler.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        confirmView = (TextView) view.findViewById(R.id.tv_done);
        optionsLayout = (LinearLayout) view.findViewById(R.id.content_view);

        confirmView.setOnClickListener(this);

        // Each option sends its request and then dismisses, without calling the option listener.
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            optionsLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // each option view carries its index in its tag
                    String tag = StringUtil.toText(v.getTag());
                    int index = StringUtil.toInt(tag);
                    onOptionSelected(index);
                    dismiss();
                }
            });
        }
    }

    /**
     * Builds the message from fields: message is the page link, title the headline, and subtitle
     * the description. The thumbnail is decoded from iconRes on every call. Any index other than 0
     * goes to the timeline scene, not only 1. The transaction is the current time in milliseconds
     * as text, so two requests in the same millisecond share one.
     */
    private void onOptionSelected(int index) {
        // A web page to WeChat: index 0 to a chat, 1 to the timeline.
        WXMediaMessage media = new WXMediaMessage(new WXWebpageObject(message));
        media.title = title;
        media.description = subtitle;
        media.setThumbImage(BitmapFactory.decodeResource(context.getResources(), iconRes));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = media;
        req.scene = index == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        App.wxApi.sendReq(req);
    }

    /**
     * The first argument becomes the description, not the headline; the headline comes only from
     * setTitleText.
     */
    public void setShareInfo(String title, String message, String shareTitle) {
        this.subtitle = title;
        this.message = message;
        this.shareTitle = shareTitle;
    }

    /**
     * Widens the window to the full screen width and pins it to the bottom. Zeroing the decor view
     * padding removes the window's default inset so the sheet reaches the edges. Outside touches
     * do not cancel it, while the back key still does.
     */
    public void showDialog() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, layoutParams);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        show();
    }

    /**
     * A tap on the confirm button calls the confirm listener first and then the option listener
     * with 1. Anything else routed here reports 0. Both paths dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_done) {
            if (confirmListener != null) confirmListener.onConfirm();
            if (dismissListener != null)
                dismissListener.onButtonClick(1);
        } else {
            if (dismissListener != null)
                dismissListener.onButtonClick(0);
        }
        dismiss();
    }

    public void setTitleText(String text) {
        this.title = text;
    }


    /**
     * Reports 0 to the option listener once the superclass has handled the touch; no dismiss
     * happens here.
     */
    @Override
    protected void onOutsideTouch() {
        super.onOutsideTouch();
        if (dismissListener != null) {
            dismissListener.onButtonClick(0);
        }
    }

    /**
     * Stores into the inherited dismissListener field, which onClick and onOutsideTouch read.
     */
    public void setOptionListener(OnButtonClickListener listener) {
        this.dismissListener = listener;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public interface OnConfirmListener {
        void onConfirm();
    }
}
