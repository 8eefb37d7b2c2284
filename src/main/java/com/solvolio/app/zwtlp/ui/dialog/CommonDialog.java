/*
 * Builds a centered confirm/cancel message dialog from one inflated layout and reports which
 * control closed it through a single integer callback. The constructor inflates the view and wires
 * the clicks. The caller then sets text and a listener, and showDialog attaches the view and shows
 * it. The int passed to the two-argument constructor both reaches the superclass and picks which
 * optional parts stay visible. The button paths and an outside touch each call the listener when
 * one is set, and the button paths then dismiss.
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
import com.solvolio.app.zwtlp.tool.util.StringUtil;

public class CommonDialog extends TouchOutsideDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView lineView;
    private View closeView;
    private View dialogView;
    private OnButtonClickListener listener;

    public CommonDialog(Context context) {
        super(context, R.style.mbasedialog_style);
        initView(1);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        initView(theme);
    }

    /**
     * Must run before any setter, since every view field is looked up here. Mode 1 keeps only the
     * content and the confirm button, and mode 2 also keeps the title. Any other value leaves the
     * title, both buttons and the divider between them visible. For example, new CommonDialog(ctx)
     * passes 1, so it shows a single confirm button with no title.
     */
    void initView(int theme) {

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        titleView = (TextView) dialogView.findViewById(R.id.title);
        TextView verticalLine = (TextView) dialogView.findViewById(R.id.vertical_line);
        confirmView = (TextView) dialogView.findViewById(R.id.tv_done);
        cancelView = (TextView) dialogView.findViewById(R.id.tv_cancle);
        contentView = (TextView) dialogView.findViewById(R.id.tv_content);
        lineView = (TextView) dialogView.findViewById(R.id.line);
        closeView = dialogView.findViewById(R.id.close);
        closeView.setOnClickListener(this);


        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);

        if (theme == 1) {
            titleView.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        } else if (theme == 2) {
            verticalLine.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }

    }

    /**
     * Concatenating with an empty string turns a null argument into the visible text null instead
     * of failing.
     */
    public void setContentText(String text) {
        if (contentView != null)
            contentView.setText("" + text);
    }

    public void setContentGravity(int gravity) {
        if (contentView != null)
            contentView.setGravity(gravity);
    }

    public View getCloseView() {
        return closeView;
    }

    public void setSubtitle(String subtitle) {

    }

    /**
     * Relies on the layout holding a view with the line id, since no null check is done here.
     */
    public void hideLine() {
        lineView.setVisibility(View.GONE);
    }

    public void setConfirmText(String name) {
        confirmView.setText(StringUtil.toText(name));
    }

    /**
     * Attaches the inflated view at its wrapped size each time this is called. It then lets both
     * the back key and an outside touch cancel the dialog before showing it.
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
     * Hides the whole inflated layout, buttons included, not only the content text.
     */
    public void hideContent() {
        if (dialogView != null) dialogView.setVisibility(View.GONE);
    }

    // 1 = confirm, 2 = cancel, 0 = any other close
    @Override
    public void onClick(View v) {
        // The listener is told before dismiss runs, and the dialog is dismissed even when no
        // listener is set. The close view falls into the last branch.
        if (v.getId() == R.id.tv_done) {
            if (listener != null) {
                listener.onButtonClick(1);
            }
        } else if (v.getId() == R.id.tv_cancle) {
            if (listener != null) {
                listener.onButtonClick(2);
            }
        } else {
            if (listener != null) {
                listener.onButtonClick(0);
            }
        }
        dismiss();
    }

    /**
     * Unlike onClick, this does not call dismiss itself. It reports 0 after the superclass has
     * handled the touch.
     */
    @Override
    protected void onOutsideTouch() {
        super.onOutsideTouch();
        if (listener != null) {
            listener.onButtonClick(0);
        }
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(int action);
    }
}
