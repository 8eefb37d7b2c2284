/*
 * Changes the user's password. onDoneListener checks the three inputs, requestModifyPw sends
 * hashes of the old and new passwords, and on a 200 reply onResponse stores the hash of the new
 * password under "Pw", hides the keyboard and closes.
 */
package com.solvolio.app.zwtlp.ui.activity.user;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.util.Hasher;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;

import java.util.HashMap;

public class ModifyPwAvtivity extends BaseActivity {

    private EditText oldPwEdit, newPwEdit, confirmPwEdit;
    /**
     * Holds the new password in plain form between the request and the reply, so its hash can be
     * stored once the server accepts it.
     */
    private String requestedPw;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_modifypw);
        setTitle(getString(R.string.change_pw));
        oldPwEdit = (EditText) findViewById(R.id.et_pw1);
        newPwEdit = (EditText) findViewById(R.id.et_pw2);
        confirmPwEdit = (EditText) findViewById(R.id.et_pw3);
    }

    public void onDoneListener(View view) {
        // Inputs are trimmed, so surrounding spaces neither count toward the length nor reach the
        // hash.
        String oldPw = oldPwEdit.getText().toString().trim();
        String newPw = newPwEdit.getText().toString().trim();
        String confirmPw = confirmPwEdit.getText().toString().trim();
        if (StringUtil.isEmpty(oldPw)) {
            showToastRes(R.string.pw_tip5);
            return;
        } else if (StringUtil.isEmpty(newPw)) {
            showToast("请再次输入密码");
            return;
        } else if (newPw.length() < 6) {
            showToast("您输入的密码不能少于6位!");
            return;
        } else if (newPw.length() > 12) {
            showToast("密码由6-12位数字或字母组成!");
            return;
        } else if (!newPw.equals(confirmPw)) {
            showToast("两次输入密码不相同");
        } else {
            requestModifyPw(oldPw, newPw);
        }
    }

    private void requestModifyPw(String oldPw, String newPw) {
        showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oldpassword", Hasher.hash(oldPw));
        params.put("newpassword", Hasher.hash(newPw));
        requestedPw = newPw;
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.changePassUrl, params, 0, this));
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        super.onResponse(result, request);
        dismissLoading();
        // The server's description is shown whether the change succeeded or not.
        showToast(ResponseParser.getResultDesc(result));
        if (ResponseParser.getResultCode(result) == 200) {
            if (request.getType() == 0) {
                StatPrefs.getInstance().putString("Pw", Hasher.hash(requestedPw));
                hideKeyboard(this);
                finish();
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
