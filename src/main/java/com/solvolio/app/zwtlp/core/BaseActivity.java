/*
 * Serves as the base for the app's screens. onCreate runs a fixed sequence: status bar setup,
 * request executor creation, screen width measurement, the optional layout, initViews and
 * initData, which subclasses fill in through the hook methods. Setting a layout also creates the
 * title bar and looks up the shared empty view. Lifecycle methods log each transition and report
 * resume and pause to MobclickAgent, and onDestroy cancels HTTP requests tagged with the activity.
 * Helpers show throttled toasts, loading and login dialogs, and read login state from StatPrefs
 * and UserPrefs.
 */
package com.solvolio.app.zwtlp.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.http.client.HttpManager;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.tool.http.RequestExecutor;
import com.solvolio.app.zwtlp.tool.http.HttpCallback;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.custom.TitleBar;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.common.WelcomeActivity;
import com.solvolio.app.zwtlp.ui.activity.login.LoginAvtivity;
import com.solvolio.app.zwtlp.ui.dialog.InitWaitingDialog;
import com.solvolio.app.zwtlp.ui.dialog.LoginDialog;
import com.solvolio.app.zwtlp.ui.dialog.OnButtonClickListener;
import com.solvolio.app.zwtlp.ui.dialog.WaitingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity implements HttpCallback {
    public TitleBar titleBar = null;
    private LoginDialog loginDialog = null;
    /**
     * Placeholder width until onCreate replaces it with the measured screen width.
     */
    protected int screenWidth = 750;
    public View emptyView = null;
    private WaitingDialog loadingDialog;
    private InitWaitingDialog initDialog;
    private Toast toast;
    /**
     * Time in ms of the last toast shown, 0 before any; drives the two-second throttle in
     * showToast.
     */
    long lastToastTime = 0;
    protected RequestExecutor requestManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.print(this.getClass().getName() + "###########进入onCreate");
        super.onCreate(savedInstanceState);
        if (useStatusBar()) {
            setupStatusBar();
        }
        // Created before initViews and initData so subclasses can send requests from them.
        requestManager = new RequestExecutor();
        screenWidth = DisplayUtil.getScreenWidth(this);
        // A zero layout id skips setContentView, leaving titleBar and emptyView null unless the
        // subclass sets a layout itself.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initViews();
        initData();
    }

    //设置顶部状态栏的颜色
    protected void setupStatusBar() {
        Window window = getWindow();
        // Translucency is cleared so the colored bar shows; the color itself is set only from API
        // 21, where setStatusBarColor exists.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));//状态栏的颜色
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation so the title bar and empty_view lookups see this layout; emptyView
        // is null when the layout has no empty_view.
        initTitleBar();
        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    protected void onStart() {
        Logger.print(this.getClass().getName() + "###########进入onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Logger.print(this.getClass().getName() + "###########进入onRestart");
        super.onRestart();
    }

    /**
     * A screen that returns its layout here has it set before initViews.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    protected void onResume() {
        Logger.print(this.getClass().getName() + "###########进入onResume");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.print(this.getClass().getName() + "###########进入onPause");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.print(this.getClass().getName() + "###########进入onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.print(this.getClass().getName() + "###########进入onDestroy");
        // Cancels requests tagged with this activity, then dismisses the loading dialog so its
        // window does not outlive the activity.
        HttpManager.getInstance().cancelTag(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        // An existing title bar is kept unless it has no title view, in which case a new TitleBar
        // is built against the current layout.
        if (titleBar == null || titleBar.getTitleView() == null) {
            titleBar = new TitleBar(this);
        }
    }

    @Override
    public void onResponse(String tag, HttpRequest request) {

    }

    protected void setTitle(String title) {
        // Needs setContentView to have run, since titleBar is null before that; a layout without a
        // title view makes this a no-op.
        if (titleBar.getTitleView() == null) return;
        titleBar.getTitleView().setText(title);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // startActivity only queues the launch, so WelcomeActivity is not yet in the tracked list
        // when finishAllActivities runs, and it survives that call.
        if (App.exitPending) {
            App.exitPending = false;
            startActivity(new Intent(this, WelcomeActivity.class));
            App.getInstance().finishAllActivities();
        } else {
            finish();
        }
    }

    public void onBackListener(View v) {
        onBackPressed();
    }

    protected void navigateTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void sendRequest(String url, HashMap<String, String> params, int sourceId, HttpCallback callback) {
        requestManager.send(new HttpRequest(this, url, params, sourceId, callback));
    }

    public void navigateWithIntent(Class<?> cls, Intent intent) {
        // A non-null intent is started as is and cls is ignored; only a null intent falls back to
        // a plain intent for cls.
        Intent i = new Intent(this, cls);
        if (intent == null) {
            intent = i;
        }
        startActivity(intent);
    }

    //对话框
    public void dismissLoading() {
        // Returns early while the activity is finishing; onDestroy dismisses the dialog in that
        // case.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        // Created lazily and reused; a call while it is already showing does nothing.
        if (loadingDialog == null) {
            loadingDialog = new WaitingDialog(this, R.style.basedialog_style);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    public void dismissInitDialog() {
        if (isFinishing()) {
            return;
        }
        if (initDialog != null) {
            initDialog.dismiss();
        }
    }

    public void showInitDialog() {
        if (isFinishing()) {
            return;
        }
        if (initDialog == null) {
            initDialog = new InitWaitingDialog(this, R.style.baseinit_style);
        }
        if (initDialog.isShowing()) {
            return;
        }
        initDialog.show();
    }

    //弹出Toast 短显示
    public void showToast(String content) {
        if (StringUtil.isEmpty(content)) {
            return;
        }
        synchronized (content) {
            // The first toast always shows; a later one is dropped if less than 2000 ms have
            // passed since the last shown one, even with different text. For example, with toasts
            // at 0, 1500 and 2100 ms, the second is dropped, and the third shows and resets the
            // timer.
            if (lastToastTime == 0) {
                lastToastTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastToastTime < 2 * 1000) {
                    return;
                }
                lastToastTime = System.currentTimeMillis();
            }
            if (StringUtil.isEmpty(content)) {
                return;
            }
            if (toast != null) {
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_SHORT);
            } else {
                Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showToastRes(int rid) {
        showToast(getString(rid));
    }


    public boolean isPushEnabled() {
        // Only the exact string "1" counts as enabled; a missing key gives "" and so false.
        return "1".equals(UserPrefs.getInstance().getString("is_push", ""));
    }

    public boolean isLogin() {
        if (StatPrefs.getInstance() != null) {
            return StatPrefs.getInstance().getBoolean("isLogin", false);
        }
        return false;
    }

    /**
     * 返回是否登录了设备 并有sessionid和uid
     */
    public boolean isDeviceLoggedIn() {

        if (StatPrefs.getInstance() != null) {
            boolean isLogin = StatPrefs.getInstance().getBoolean("isDeviceLogin", false);
            // True only with the isDeviceLogin flag set plus a non-empty uid and session id in
            // UserPrefs.
            return isLogin && !UserPrefs.getInstance().getUid().equals("") && !UserPrefs.getInstance().getSessionId().equals("");
        }
        return false;
    }

    protected void showLoginDialog() {
        // A dialog that is already showing is kept, so repeated calls do not stack dialogs.
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        loginDialog = new LoginDialog(this);
        loginDialog.showDialog();
        loginDialog.setClickListener(new OnButtonClickListener() {

            @Override
            public void onButtonClick(int id) {
                // Button id 1 opens the login screen; other ids are not handled here.
                if (id == 1) {
                    //登录
                    navigateTo(LoginAvtivity.class);
                    return;
                }
            }
        });
    }


    /**
     * Subclasses return false to leave the window's status bar flags untouched.
     */
    protected boolean useStatusBar() {
        return true;
    }
}
