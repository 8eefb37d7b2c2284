/*
 * Resets a forgotten password by phone number. One request asks the server to send a verification
 * code, and a second sends the phone, the hashed new password and that code. Both go through
 * requestManager with this activity as callback, and onResponse tells them apart by request type.
 * A successful code send stores its time under "ForgetCodeTime" and starts a 60-second countdown
 * on the send button. A Timer counts the seconds and posts each tick to a Handler that changes the
 * button, and initData resumes the countdown when the screen is reopened within that minute.
 */
package com.solvolio.app.zwtlp.ui.activity.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.util.Hasher;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwAvtivity extends BaseActivity {

    private EditText phoneEdit, newPwdEdit, confirmPwdEdit, codeEdit;
    private TextView sendCodeButton;
    private Timer timer;
    private TimerTask task;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_forgetpw);
        setTitle("重置密码");
        phoneEdit = findViewById(R.id.et_forget_phone);
        newPwdEdit = findViewById(R.id.et_forget_pwd1);
        confirmPwdEdit = findViewById(R.id.et_forget_pwd2);
        codeEdit = findViewById(R.id.et_forget_code);
        sendCodeButton = findViewById(R.id.txt_send_code);

        // Seconds since the last successful code send. With no stored time the default 0 makes
        // this the whole epoch in seconds, far above 60, so no countdown starts. Example: a send
        // 25 s ago gives 25, timeinc starts at 25, and the first tick shows 60 - 26 + 1 = 35.
        int elapsedSeconds = (int) ((System.currentTimeMillis() - StatPrefs.getInstance().getLong("ForgetCodeTime", 0)) / 1000);
        if ((elapsedSeconds > 0) && (elapsedSeconds < 60)) {
            timeinc = elapsedSeconds;
            createTimer();
        }
        // Puts the cursor after any text already in the phone field.
        phoneEdit.setSelection(phoneEdit.getText().toString().length());
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    public void onDoneListener(View v) {
        String phone = phoneEdit.getText().toString().trim();
        String pwd1 = newPwdEdit.getText().toString().trim();
        String pwd2 = confirmPwdEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();


        // Checks run in this order and stop at the first failure with a single toast. Length is
        // checked on the trimmed first password only, and the second must match it exactly.
        // Example: "abc12" has 5 characters and stops at the under-6 check.
        if (StringUtil.isEmpty(phone)) {
            showToast("请输入手机号码");
        } else if (StringUtil.isEmpty(code)) {
            showToast("请输入验证码!");
        } else if (StringUtil.isEmpty(pwd1)) {
            showToast("请输入密码");
        } else if (pwd1.length() < 6) {
            showToast("您输入的密码不能少于6位!");
        } else if (pwd1.length() > 12) {
            showToast("密码由6-12位数字或字母组成!");
        } else if (StringUtil.isEmpty(pwd2)) {
            showToast("请再次输入密码");
        } else if (!pwd1.equals(pwd2)) {
            showToast("您两次输入的密码不一致，请重新输入!");
        } else {
            resetPassword(phone, pwd1, code);
        }
    }

    public void onSendListener(View v) {
        String phone = phoneEdit.getText().toString().trim();

        if (StringUtil.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }

        sendCode(phone);
    }

    private void resetPassword(String phone, String pwd, String code) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // Only Hasher's hash of the new password goes into the request.
        params.put("password", Hasher.hash(pwd));
        params.put("checkcode", code);

        // Request type 0 marks this as the reset for onResponse.
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.findPasswordUrl, params, 0, this));
    }

    private void sendCode(String phone) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // Request type 0 in the HttpRequest below is the reset and 1 is the code send.
        // onResponse branches on these numbers.
        params.put("type", "3");

        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.codeSendUrl, params, 1, this));
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        super.onResponse(result, request);
        dismissLoading();

        // The server's description is shown for both success and failure.
        showToast(ResponseParser.getResultDesc(result));

        // Any result code other than 200 ends here, so a failed send starts no countdown.
        if (ResponseParser.getResultCode(result) != 200) {
            return;
        }

        if (request.getType() == 0) {
            // A successful reset closes this screen.
            finish();

        } else if (request.getType() == 1) {
            // The stored time lets initData resume the countdown later. timeinc restarts at 0, so
            // the first tick shows 60.
            StatPrefs.getInstance().putLong("ForgetCodeTime", System.currentTimeMillis());
            timeinc = 0;
            createTimer();
            showToast(ResponseParser.getResultDesc(result));
        }
    }

    /***
     * 倒计时
     */
    private int timeinc = 0;

    private void createTimer() {

        // A new timer is made on each call, after the countdown already running is cancelled.
        stopCountdown();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so the view is changed only through the
                // handler. Ticks 1 to 60 update the text, and tick 61 ends the countdown.
                timeinc++;
                if (timeinc == 61) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        };

        startCountdown();

    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // No initial delay, so the first tick updates the button at once; after that a tick comes
        // every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        // Cancels both timer and task so no further ticks arrive. Setting them to null lets a
        // later call skip them.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * The Handler is created without a Looper argument, so it binds to the thread that builds the
     * activity, and handleMessage runs there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 更新
                    sendCodeButton.setEnabled(false);
                    // Example: when timeinc is 60 the text reads 1 second; the next tick, 61,
                    // restores the button.
                    sendCodeButton.setText("  " + (60 - timeinc + 1) + "秒  ");
                    break;
                case 1: // 结束 恢复
                    sendCodeButton.setText("获取验证码");
                    sendCodeButton.setEnabled(true);
                    // Stops the timer after the final tick.
                    stopCountdown();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no ticks are posted after the activity is destroyed.
        stopCountdown();
    }
}
