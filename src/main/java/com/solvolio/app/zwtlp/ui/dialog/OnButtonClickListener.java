/*
 * Receives the result code chosen by a dialog button, such as 1 for done and 0 for close in
 * ConfirmDialog and LoginDialog.
 */
package com.solvolio.app.zwtlp.ui.dialog;

public interface OnButtonClickListener {
    void onButtonClick(int code);
}
