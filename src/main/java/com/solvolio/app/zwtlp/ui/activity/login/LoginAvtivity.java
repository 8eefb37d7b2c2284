/*
 * Signs a user in either with phone plus SMS code (tab 0) or with phone plus password (tab 1).
 * loginType follows the selected tab and decides which layout is shown, which pair of fields is
 * read, when the done button is enabled and which parameters login sends. The code send and the
 * login both go through requestManager, and onResponse separates them by request type 1 and 0. On
 * a successful login the member data in the response is copied into UserPrefs and StatPrefs, the
 * push service is started and MainActivity opens. A successful code send starts a 60-second button
 * countdown, stored under "LoginCodeTime", the same way as the reset screen.
 */
package com.solvolio.app.zwtlp.ui.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.entry.LoginEntry;
import com.solvolio.app.zwtlp.tool.custom.PushService;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.util.Hasher;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginAvtivity extends BaseActivity implements TabLayout.OnTabSelectedListener, TextWatcher, View.OnClickListener {
    private TabLayout tabLayout;
    private LinearLayout loginContent;
    private LinearLayout codeLoginLayout, passwordLoginLayout;
    private TextView pwdPhoneEdit, pwdPasswordEdit;
    private TextView codePhoneEdit, codeCodeEdit;
    private TextView regLink, forgetLink;
    private TextView sendCodeButton;
    private Timer timer;
    private TimerTask task;

    /**
     * Equals the selected tab position: 0 means code login and 1 means password login. The start
     * value 0 matches the code layout shown first.
     */
    private int loginType = 0;// 0 oder 1;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_login);
        setTitle("用户登陆");
        tabLayout = findViewById(R.id.tab_login);
        // Tabs are added in this order so that position 0 is code login and position 1 is password
        // login, which onTabSelected copies into loginType.
        tabLayout.addTab(tabLayout.newTab().setText("快捷登陆"));
        tabLayout.addTab(tabLayout.newTab().setText("密码登陆"));
        tabLayout.getTabAt(0).setText("快捷登陆");
        tabLayout.getTabAt(1).setText("密码登陆");
        tabLayout.addOnTabSelectedListener(this);
        loginContent = findViewById(R.id.login_content);

        // Both layouts are inflated into loginContent and only one is visible at a time. The
        // password layout starts hidden to match loginType 0.
        codeLoginLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.line_login_code_layout, null);
        passwordLoginLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.line_login_password_layout, null);
        loginContent.addView(codeLoginLayout);
        loginContent.addView(passwordLoginLayout);
        passwordLoginLayout.setVisibility(View.GONE);

        titleBar.showTitleOnly();
        titleBar.getLeftIcon1().setVisibility(View.VISIBLE);
        titleBar.getTitleRoot().setVisibility(View.VISIBLE);
        titleBar.getTitleRoot().setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar.getLeftIcon1().setImageResource(R.drawable.back_black);

        regLink = findViewById(R.id.login_reg);
        forgetLink = findViewById(R.id.login_forget);
        regLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        pwdPhoneEdit = findViewById(R.id.et_pwd_phone);
        pwdPasswordEdit = findViewById(R.id.et_pwd_pwd);

        codePhoneEdit = findViewById(R.id.et_code_phone);
        codeCodeEdit = findViewById(R.id.et_code_pwd);
        sendCodeButton = findViewById(R.id.txt_send_code);

        // The done button's click is wired here to onLoginListener.
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginListener(v);
            }
        });

        // Prefills from stored values. The password field receives the hash stored under "Pw" by
        // a previous successful login.
        pwdPhoneEdit.setText(StatPrefs.getInstance().getString("phone", ""));
        pwdPasswordEdit.setText(StatPrefs.getInstance().getString("Pw", ""));
        // Every text change in any of the four fields calls updateLoginButton through
        // afterTextChanged.
        pwdPhoneEdit.addTextChangedListener(this);
        pwdPasswordEdit.addTextChangedListener(this);

        codePhoneEdit.setText(StatPrefs.getInstance().getString("phone", ""));
        codePhoneEdit.addTextChangedListener(this);
        codeCodeEdit.addTextChangedListener(this);

        // Seconds since the last successful login code send. A value between 1 and 59 resumes the
        // countdown from there; with no stored time the default 0 yields a huge count, so nothing
        // starts.
        int elapsedSeconds = (int) ((System.currentTimeMillis() - StatPrefs.getInstance().getLong("LoginCodeTime", 0)) / 1000);
        if ((elapsedSeconds > 0) && (elapsedSeconds < 60)) {
            timeinc = elapsedSeconds;
            createTimer();
        }

        // Runs after the prefills so the done button already matches the prefilled fields.
        updateLoginButton();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    public void onSendListener(View v) {

        // Only the code tab reads a phone here. With loginType 1 the phone stays "" and the toast
        // is shown instead of a send.
        String phone = "";

        if (loginType == 0) {
            phone = codePhoneEdit.getText().toString().trim();
        }
        if (StringUtil.isEmpty(phone)) {
            showToastRes(R.string.phone_tip);
            return;
        }

        sendCode(phone);
    }

    private void sendCode(String phone) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // The type sent here is "1", where the reset screen sends "3" to the same code URL.
        params.put("type", "1");

        // Request type 1 marks this as the code send for onResponse.
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.codeSendUrl, params, 1, this));
    }

    public void onLoginListener(View v) {
        String phone = "";
        String msg = "";

        if (loginType == 0) {
            phone = codePhoneEdit.getText().toString().trim();
            msg = codeCodeEdit.getText().toString().trim();
        } else {
            phone = pwdPhoneEdit.getText().toString().trim();
            msg = pwdPasswordEdit.getText().toString().trim();
        }

        // The phone is checked first, then the code or password of the current tab, each with its
        // own toast.
        if (StringUtil.isEmpty(phone)) {
            showToast("手机号不能为空!");
            return;
        }

        if (StringUtil.isEmpty(msg)) {
            if (loginType == 0) {
                showToast("验证码不能为空");
                return;
            }
            if (loginType == 1) {
                showToast("密码不能为空");
                return;
            }
            // Reached only when loginType is neither 0 nor 1, which two tabs never produce.
            return;
        }

        login(phone, msg, loginType);
    }

    public void onForgetListener(View v) {
        navigateTo(ForgetPwAvtivity.class);
    }

    public void onRegListener(View v) {
        navigateTo(RegAvtivity.class);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButton();
    }

    /**
     * Enables the done button only when both trimmed fields of the current tab are non-empty. It
     * is called from initData, afterTextChanged and onTabSelected, so the state follows edits and
     * tab switches.
     */
    private void updateLoginButton() {
        if (loginType == 0) {
            if (codePhoneEdit.getText().toString().trim().length() > 0 && codeCodeEdit.getText().toString().trim().length() > 0) {
                findViewById(R.id.tv_done).setEnabled(true);
            } else {
                findViewById(R.id.tv_done).setEnabled(false);
            }
            return;
        }

        if (loginType == 1) {
            if (pwdPhoneEdit.getText().toString().trim().length() > 0 && pwdPasswordEdit.getText().toString().trim().length() > 0) {
                findViewById(R.id.tv_done).setEnabled(true);
            } else {
                findViewById(R.id.tv_done).setEnabled(false);
            }
            return;
        }
    }

    /**
     * 登陆: 0 为手机号+验证码, 1 为手机号+密码
     */
    private void login(String phone, String confirm, int loginType) {
        showLoading();

        HashMap<String, String> params = new HashMap<>();

        if (loginType == 0) {
            params.put("mobile", phone);
            params.put("code", confirm);
        } else if (loginType == 1) {
            params.put("mobile", phone);
            // The remembered password is kept as the hash the server takes, and sent as it is.
            params.put("password", confirm.equals(StatPrefs.getInstance().getString("Pw", "")) ? confirm : Hasher.hash(confirm));
        } else {
            return;
        }

        // Falls back to "none" when no "imei" value is stored.
        String deviceId = StatPrefs.getInstance().getString("imei", "none");
        // The server's type is loginType + 1: code login sends "1" and password login sends "2".
        params.put("type", Integer.toString(loginType + 1));
        params.put("deviceid", deviceId);


        // Request type 0 marks this as the login for onResponse.
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.loginUrl, params, 0, this));
    }


    @Override
    public void onResponse(String result, HttpRequest request) {
        super.onResponse(result, request);
        dismissLoading();
        // A code other than 200 shows the server's message and stores nothing.
        if (ResponseParser.getResultCode(result) != 200) {
            showToast(ResponseParser.getResultDesc(result));
            return;
        }

        if (request.getType() == 0) {

            // If the parsed entry, its content or its member is null, nothing further happens and
            // the screen stays open.
            LoginEntry loginEntry = ResponseParser.fromJson(result, LoginEntry.class);

            if (loginEntry != null && loginEntry.getContent() != null && loginEntry.getContent().getMember() != null) {
                LoginEntry.ContentBean.MemberBean userInfo = loginEntry.getContent().getMember();
                // Each member field goes through StringUtil.toText before being saved under its
                // key.
                StatPrefs.getInstance().putBoolean("isLogin", true);
                UserPrefs.getInstance().putString("uid", StringUtil.toText(userInfo.getUid()));
                UserPrefs.getInstance().putString("sessionid", StringUtil.toText(userInfo.getSessionid()));
                UserPrefs.getInstance().putString("inactive", StringUtil.toText(userInfo.getInactive()));
                UserPrefs.getInstance().putString("rytoken", StringUtil.toText(userInfo.getToken()));
                UserPrefs.getInstance().putString("sex", StringUtil.toText(userInfo.getSex()));
                // The later write under "birthday" from getSolar_birthday replaces this value.
                UserPrefs.getInstance().putString("birthday", StringUtil.toText(userInfo.getBirthday()));
                UserPrefs.getInstance().putString("headicon", StringUtil.toText(userInfo.getHeadicon()));
                UserPrefs.getInstance().putString("username", StringUtil.toText(userInfo.getUsername()));
                UserPrefs.getInstance().putString("isvip", StringUtil.toText(userInfo.getIsvip()));
                UserPrefs.getInstance().putString("isappvip", StringUtil.toText(userInfo.getAppvip()));
                UserPrefs.getInstance().putString("yuanfen", StringUtil.toText(userInfo.getYuanfen()));
                UserPrefs.getInstance().putString("xjfs_uid", StringUtil.toText(userInfo.getXjfs_uid()));
                UserPrefs.getInstance().putString("xjfs_sessionid", StringUtil.toText(userInfo.getXjfs_sessionid()));
                // Saves the password parameter actually sent, which is the hash that initData
                // prefills and login compares against. A code login sends no "password" key, so
                // HashMap.get passes null here.
                StatPrefs.getInstance().putString("Pw", request.getParams().get("password"));
                UserPrefs.getInstance().putString("birthday", StringUtil.toText(userInfo.getSolar_birthday()));
                UserPrefs.getInstance().putString("lunar_birthday", StringUtil.toText(userInfo.getLunar_birthday()));
                UserPrefs.getInstance().putString("birthdayText", StringUtil.toText(userInfo.getBirthday_string()));
                UserPrefs.getInstance().putString("birthday_str", StringUtil.toText(userInfo.getBirthday_string()));
                UserPrefs.getInstance().putString("birthdayType", StringUtil.toText(userInfo.getBirthday_type()));
                UserPrefs.getInstance().putString("birthday_type", StringUtil.toText(userInfo.getBirthday_type()));
                UserPrefs.getInstance().putString("isleap", StringUtil.toText(userInfo.getIsleap()));
                UserPrefs.getInstance().putString("birthday_leap", StringUtil.toText(userInfo.getIsleap()));
                UserPrefs.getInstance().putString("is_push", StringUtil.toText(userInfo.getIspush()));
                // Sets the push alias first, then starts PushService.
                App.getInstance().setPushAlias();
                Intent service = new Intent(this, PushService.class);
                startService(service);

                // When the response carries a default cesuan entry, its fields are stored.
                // "show_cesuan_input" is true only when its id is 1.
                LoginEntry.ContentBean.DefaultCesuanBean cesuanBean = loginEntry.getContent().getDefaultCesuan();
                if (cesuanBean != null) {
                    StatPrefs.getInstance().putBoolean("defaultCesuan", true);
                    if (cesuanBean.getId() == 1) {
                        StatPrefs.getInstance().putBoolean("show_cesuan_input", true);
                    } else {
                        StatPrefs.getInstance().putBoolean("show_cesuan_input", false);
                    }
                    UserPrefs.getInstance().putString("cesuan_id", StringUtil.toText(cesuanBean.getId()));
                    UserPrefs.getInstance().putString("cesuan_user_name", StringUtil.toText(cesuanBean.getName()));
                    UserPrefs.getInstance().putString("cesuan_headicon", StringUtil.toText(cesuanBean.getHeadicon()));
                    UserPrefs.getInstance().putString("cesuan_user_birth", StringUtil.toText(cesuanBean.getBirthday()));
                    UserPrefs.getInstance().putString("cesuan_user_lunar_birth", StringUtil.toText(cesuanBean.getLunarBirthday()));
                    // This second write under "cesuan_user_birth" replaces the birthday stored
                    // just above with the birthday string.
                    UserPrefs.getInstance().putString("cesuan_user_birth", StringUtil.toText(cesuanBean.getBirthdayString()));
                    UserPrefs.getInstance().putString("cesuan_user_lbirth", StringUtil.toText(cesuanBean.getLBirthdayString()));
                    UserPrefs.getInstance().putString("cesuan_user_birth_type", StringUtil.toText(cesuanBean.getBirthdayType()));
                    UserPrefs.getInstance().putString("cesuan_user_birth_leap", StringUtil.toText(cesuanBean.getIsLeap()));
                    UserPrefs.getInstance().putString("cesuan_user_sex", StringUtil.toText(cesuanBean.getSex()));
                }

                // If either list is null, the method returns with the login data already stored
                // and this screen stays open, with no broadcast.
                if (loginEntry.getContent().getPaylist() == null || loginEntry.getContent().getPricelist() == null)
                    return;
                UserPrefs.getInstance().putStringList("pay_list", loginEntry.getContent().getPaylist());
                UserPrefs.getInstance().putStringList("price_list", loginEntry.getContent().getPricelist());
                UserPrefs.getInstance().putBoolean("refresh_home_data", true);
                App.exitPending = false;
                // The broadcast goes out with only the action set. The same Intent is then given a
                // class and used to start MainActivity.
                Intent intent = new Intent("login_success_refresh");
                sendBroadcast(intent);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                // Closes this activity through App instead of calling finish.
                App.getInstance().finishActivity(LoginAvtivity.class);
            }

        } else if (request.getType() == 1) {
            // Records the send time so initData can resume the countdown. timeinc restarts at 0,
            // so the first tick shows 60.
            StatPrefs.getInstance().putLong("LoginCodeTime", System.currentTimeMillis());
            timeinc = 0;
            createTimer();
            showToast(ResponseParser.getResultDesc(result));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position becomes loginType, so every later read of the fields follows the shown
        // layout.
        loginType = tab.getPosition();
        if (tab.getPosition() == 0) {
            codeLoginLayout.setVisibility(View.VISIBLE);
            passwordLoginLayout.setVisibility(View.GONE);
        } else {
            codeLoginLayout.setVisibility(View.GONE);
            passwordLoginLayout.setVisibility(View.VISIBLE);
        }
        // Re-evaluates the done button for the fields of the newly shown tab.
        updateLoginButton();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /***
     * 倒计时
     */
    private int timeinc = 0;

    private void createTimer() {
        // Any countdown already running is cancelled before a new Timer is made, so only one timer
        // ticks at a time.
        stopCountdown();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread. Ticks 1 to 60 post message 0, and tick 61 posts
                // message 1 to end the countdown.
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
        // The first tick runs at once, then one every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        // Cancels and clears both the timer and the task so later calls find nothing to stop.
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
     * Bound to the thread that creates the activity, so the button is changed there and not on the
     * Timer thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 更新
                    sendCodeButton.setEnabled(false);
                    // Example: timeinc 1 shows 60 and timeinc 60 shows 1.
                    sendCodeButton.setText("  " + (60 - timeinc + 1) + "秒  ");
                    break;
                case 1: // 结束 恢复
                    sendCodeButton.setText("获取验证码");
                    sendCodeButton.setEnabled(true);
                    // Stops the timer after the last tick.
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

    @Override
    public void onClick(View v) {

    }
}
