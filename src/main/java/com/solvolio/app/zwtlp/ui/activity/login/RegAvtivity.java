/*
 * Registers a new account with a phone number, SMS code and password, then sends the user on to
 * PersMsgActivity. The send-code and done handlers validate input and issue requests of type 1 and
 * type 0. onResponse routes each reply by that type: a code request starts a 60-second resend
 * countdown, and a registration saves the returned member and default profile data into UserPrefs
 * and StatPrefs. runTime is shared state: a Timer thread advances it, and countdownHandler updates
 * the send-code label. The send time stored in RegCodeTime lets a reopened screen resume the
 * countdown.
 */
package com.solvolio.app.zwtlp.ui.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.entry.LoginEntry;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.custom.PushService;
import com.solvolio.app.zwtlp.tool.util.Hasher;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegAvtivity extends BaseActivity {
    private EditText phoneInput, passwordInput, passwordConfirmInput, codeInput;
    private TextView sendCodeText, loginLinkText;
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds elapsed in the current countdown; the label shows 61 minus this value, and reaching
     * 61 ends the countdown.
     */
    private int runTime = 0;
    private String msgText;
    /**
     * Plain password of the registration in flight, kept so the success handler can store its hash
     * once the request returns.
     */
    private String pendingPassword;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_reg);
        setTitle("手机注册");

        phoneInput = (EditText) findViewById(R.id.et_reg_phone);
        passwordInput = (EditText) findViewById(R.id.et_reg_pwd1);
        passwordConfirmInput = (EditText) findViewById(R.id.et_reg_pwd2);
        codeInput = (EditText) findViewById(R.id.et_reg_code);
        sendCodeText = (TextView) findViewById(R.id.txt_send_code);
        loginLinkText = (TextView) findViewById(R.id.txt_to_login);

        loginLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Whole seconds since the last code request. With no stored time the default 0 gives a
        // very large value, so no countdown starts. A send 20 s ago gives 20, so runTime starts at
        // 20 and the first tick shows 40 seconds. Values of 0, or 60 and over, leave the button
        // idle.
        int lastRunTime = (int) ((System.currentTimeMillis() - StatPrefs.getInstance().getLong("RegCodeTime", 0)) / 1000);
        if (lastRunTime > 0 && lastRunTime < 60) {
            runTime = lastRunTime;
            createTimer();
        }

        // Moves the cursor to the end of any text already in the phone field.
        phoneInput.setSelection(phoneInput.getText().toString().length());
        findViewById(R.id.tv_done).setClickable(true);
        msgText = StatPrefs.getInstance().getString("msg", "");
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    public void onDoneListener(View view) {
        String phone = phoneInput.getText().toString().trim();
        String pwd1 = passwordInput.getText().toString().trim();
        String pwd2 = passwordConfirmInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Checks run in this order and only the first failure is shown. Lengths apply to the
        // trimmed passwords, so abc12 (5 characters) is rejected as too short and any 13-character
        // entry as too long.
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
            register(phone, pwd1, code);
        }
    }

    public void onSendListener(View view) {
        String phone = phoneInput.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            showToastRes(R.string.phone_tip);
        } else {
            requestCode(phone);
        }
    }

    public void onLoginListener(View view) {
        navigateTo(LoginAvtivity.class);
    }

    private void register(String phone, String pwd, String code) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // Only the hashed password is sent; the device id falls back to none when no imei value
        // was saved.
        params.put("password", Hasher.hash(pwd));
        params.put("checkcode", code);
        params.put("deviceid", StatPrefs.getInstance().getString("imei", "none"));
        // Set only here, just before the request, so a successful reply always finds the password
        // that was submitted.
        pendingPassword = pwd;
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.registerUrl, params, 0, this));
    }

    private void requestCode(String phone) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", "2");
        // Request type 1 routes the reply to the countdown branch of onResponse.
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.codeSendUrl, params, 1, this));
    }

    @Override
    public void onResponse(String results, HttpRequest httpRequest) {
        super.onResponse(results, httpRequest);
        dismissLoading();
        // The server description is shown for every reply, success or failure, before the result
        // code is checked.
        showToast( ResponseParser.getResultDesc(results));
        if (ResponseParser.getResultCode(results) != 200) {
            return;
        }
        if (httpRequest.getType() == 0) {
            // If the content or member block is missing, nothing is stored and the screen stays
            // open.
            LoginEntry regEntry = ResponseParser.fromJson(results, LoginEntry.class);
            if (regEntry != null && regEntry.getContent() != null && regEntry.getContent().getMember() != null) {
                LoginEntry.ContentBean.MemberBean memberBean = regEntry.getContent().getMember();
                StatPrefs.getInstance().putBoolean("isLogin", true);
                UserPrefs.getInstance().putString("uid",StringUtil.toText(memberBean.getUid()));
                UserPrefs.getInstance().putString("sessionid",StringUtil.toText(memberBean.getSessionid()));
                UserPrefs.getInstance().putString("inactive",StringUtil.toText(memberBean.getInactive()));
                UserPrefs.getInstance().putString("sex",StringUtil.toText(memberBean.getSex()));
                UserPrefs.getInstance().putString("birthday",StringUtil.toText(memberBean.getBirthday()));
                UserPrefs.getInstance().putString("headicon",StringUtil.toText(memberBean.getHeadicon()));
                UserPrefs.getInstance().putString("username",StringUtil.toText(memberBean.getUsername()));
                UserPrefs.getInstance().putString("isvip",StringUtil.toText(memberBean.getIsvip()));
                StatPrefs.getInstance().putString("phone", httpRequest.getParams().get("mobile"));
                StatPrefs.getInstance().putString("Pw", Hasher.hash(pendingPassword));
                // This overwrites the birthday stored above, so the saved birthday is the solar
                // one.
                UserPrefs.getInstance().putString("birthday", StringUtil.toText(memberBean.getSolar_birthday()));
                UserPrefs.getInstance().putString("lunar_birthday",StringUtil.toText( memberBean.getLunar_birthday()));
                UserPrefs.getInstance().putString("birthdayText",StringUtil.toText(memberBean.getBirthday_string()));
                UserPrefs.getInstance().putString("birthday_str",StringUtil.toText( memberBean.getBirthday_string()));
                UserPrefs.getInstance().putString("birthdayType",StringUtil.toText(memberBean.getBirthday_type()));
                UserPrefs.getInstance().putString("birthday_type", StringUtil.toText( memberBean.getBirthday_type()));
                UserPrefs.getInstance().putString("isleap", StringUtil.toText(memberBean.getIsleap()));
                UserPrefs.getInstance().putString("birthday_leap", StringUtil.toText(memberBean.getIsleap()));

                // The default profile block is optional; without it the defaultCesuan flag and
                // cesuan keys are left untouched.
                if (regEntry.getContent().getDefaultCesuan() != null) {
                    StatPrefs.getInstance().putBoolean("defaultCesuan", true);
                    LoginEntry.ContentBean.DefaultCesuanBean defaultCesuanBean = regEntry.getContent().getDefaultCesuan();
                    // The input flag is true only when the default profile id is 1.
                    if (defaultCesuanBean.getId() == 1) {
                        StatPrefs.getInstance().putBoolean("show_cesuan_input", true);
                    } else {
                        StatPrefs.getInstance().putBoolean("show_cesuan_input", false);
                    }
                    UserPrefs.getInstance().putString("cesuan_id", StringUtil.toText(defaultCesuanBean.getId()));
                    UserPrefs.getInstance().putString("cesuan_user_name", StringUtil.toText(defaultCesuanBean.getName()));
                    UserPrefs.getInstance().putString("cesuan_headicon", StringUtil.toText(defaultCesuanBean.getHeadicon()));
                    UserPrefs.getInstance().putString("cesuan_user_birth", StringUtil.toText(defaultCesuanBean.getBirthday()));
                    UserPrefs.getInstance().putString("cesuan_user_lunar_birth", StringUtil.toText(defaultCesuanBean.getLunarBirthday()));
                    // This second write to cesuan_user_birth replaces the birthday with its
                    // display string.
                    UserPrefs.getInstance().putString("cesuan_user_birth", StringUtil.toText(defaultCesuanBean.getBirthdayString()));
                    UserPrefs.getInstance().putString("cesuan_user_lbirth", StringUtil.toText(defaultCesuanBean.getLBirthdayString()));
                    UserPrefs.getInstance().putString("cesuan_user_birth_type", StringUtil.toText(defaultCesuanBean.getBirthdayType()));
                    UserPrefs.getInstance().putString("cesuan_user_birth_leap", StringUtil.toText(defaultCesuanBean.getIsLeap()));
                    UserPrefs.getInstance().putString("cesuan_user_sex", StringUtil.toText(defaultCesuanBean.getSex()));
                }

                App.getInstance().setPushAlias();
                startService(new Intent(this, PushService.class));
                App.exitPending = false;
                // The same Intent is broadcast first and then retargeted to PersMsgActivity, so
                // that activity is started with the login_success_refresh action still set on it.
                Intent intent = new Intent("login_success_refresh");
                sendBroadcast(intent);
                //跳到填写生日性别
                intent.setClass(this, PersMsgActivity.class);
                startActivity(intent);
                //结束当前页面
                App.getInstance().finishActivity(RegAvtivity.class);
            }
        } else if (httpRequest.getType() == 1) {
            //保存当前获取验证码时间
            StatPrefs.getInstance().putLong("RegCodeTime", System.currentTimeMillis());
            // Starting from 0 gives 60 visible seconds: tick 1 shows 60, and tick 61 ends the
            // countdown.
            runTime = 0;
            createTimer();
            showToast(ResponseParser.getResultDesc(results));
        }
    }

    private void createTimer() {
        // Cancels any running countdown first, so two timers never advance runTime together.
        stopCountdown();
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                // Runs on the Timer thread, so label changes go through countdownHandler and do
                // not touch the view here.
                runTime += 1;
                if (runTime == 61) {
                    countdownHandler.sendEmptyMessage(1);
                } else {
                    countdownHandler.sendEmptyMessage(0);
                }
            }
        };
        // The first tick fires at once, then one follows every second.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Clears both references, so a second call does nothing and createTimer can start fresh.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    // 0: countdown tick, 1: countdown finished
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendCodeText.setEnabled(false);
                    // With runTime 1 the label reads 60 seconds; the button stays disabled for the
                    // whole countdown.
                    sendCodeText.setText("  " + (61 - runTime) + "秒  ");
                    break;
                case 1:
                    sendCodeText.setText("获取验证码");
                    sendCodeText.setEnabled(true);
                    // Finishing turns sending back on and stops the timer from within its own
                    // final message.
                    stopCountdown();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no ticks are posted after the screen is gone; RegCodeTime still lets
        // a new screen resume the countdown.
        stopCountdown();
    }
}
