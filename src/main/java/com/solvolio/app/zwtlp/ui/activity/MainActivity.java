/*
 * Main screen holding four tab fragments in a pager, kept in step with four tab buttons. onCreate
 * registers a refresh receiver, reads the starting tab from the "index" extra and raises two
 * UserPrefs refresh flags. It also starts the push service when enabled. initViews requests the
 * update config and builds the pager. The first onResume, or one where refresh_main was set
 * elsewhere, calls selectTab, which marks the button, lazily reloads tabs 0 and 1, posts the title
 * event and moves the pager. The update response may show a dialog that downloads the APK and
 * opens the installer.
 */
package com.solvolio.app.zwtlp.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.http.client.HttpManager;
import com.http.client.callback.FileCallback;
import com.http.client.model.Progress;
import com.http.client.model.Response;
import com.http.client.request.base.Request;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.base.BaseLazyFragment;
import com.solvolio.app.zwtlp.bus.event.TabTitleEvent;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.entry.UpdateAppEntry;
import com.solvolio.app.zwtlp.tool.common.ActionRouter;
import com.solvolio.app.zwtlp.tool.custom.PushService;
import com.solvolio.app.zwtlp.tool.http.HttpCallback;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.util.AppUtils;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.adapter.FragmentListAdapter;
import com.solvolio.app.zwtlp.ui.dialog.CommonDialog;
import com.solvolio.app.zwtlp.ui.dialog.DownloadDialog;
import com.solvolio.app.zwtlp.ui.home.DivinationFragment;
import com.solvolio.app.zwtlp.ui.home.StudyFragment;
import com.solvolio.app.zwtlp.ui.home.TodayFragment;
import com.solvolio.app.zwtlp.ui.home.UserFragment;
import com.solvolio.app.zwtlp.ui.views.ExtViewPager;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主页界面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
    /**
     * Last parsed update-config response, set in onResponse for request type 0.
     */
    private UpdateAppEntry updateEntry;
    /**
     * Registered for "login_success_refresh" in onCreate and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private RefreshReceiver loginReceiver; //接收监听

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private IntentFilter receiverFilter;

    private ExtViewPager viewPager;
    private FragmentListAdapter<BaseLazyFragment> pagerAdapter;

    /**
     * tabIds and tabTitleIds are indexed by tab position and must follow the order fragments are
     * added in initViews.
     */
    private int[] tabIds = {R.id.home_index1, R.id.home_index2, R.id.home_index3, R.id.home_index4};
    public int[] tabTitleIds = {R.string.main_tab_txt1, R.string.main_tab_txt2, R.string.main_tab_txt3,R.string.main_tab_txt4};
    private View[] tabViews; // 视图

    /**
     * Tab to select, taken from the launch intent and overwritten by tab clicks; getTabTitle
     * indexes tabTitleIds with it, so it must stay in 0–3.
     */
    private int selectedTab = 0;
    /**
     * Static, so it is shared by every MainActivity instance and survives this one.
     */
    public static int  selectedIndex = 0;/// 当前选中的index

    /**
     * Starts at 0, so the first back press always shows the toast instead of exiting.
     */
    private long lastBackPressTime;


    /**
     * Non-null only while a download runs; downloadUpdate refuses to start a second one until
     * success or error clears it.
     */
    private DownloadDialog progressDialog = null;
    private String apkFileName = "";
    /**
     * Filled from the update config before downloadUpdate reads it as the download address.
     */
    public String apkUrl = "";

    /**
     * True until the first onResume finishes; selectTab uses it to skip the home reload on that
     * first selection.
     */
    private boolean firstResume = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginReceiver = new RefreshReceiver();
        receiverFilter = new IntentFilter("login_success_refresh");
        this.registerReceiver(loginReceiver, receiverFilter);
        // Defaults to tab 0 when the intent has no "index" extra.
        selectedTab = getIntent().getIntExtra("index", 0); //打开第几个页面
        //是否开启推送
        if (isPushEnabled()) {
            startService(new Intent(this, PushService.class));
        }
        // Both flags start raised. Because firstResume blocks the home reload on the first
        // selection, refresh_home_data stays set until tab 0 is chosen again later.
        UserPrefs.getInstance().putBoolean("refresh_home_data", true);
        UserPrefs.getInstance().putBoolean("refresh_devination", true);

        firstResume = true;
    }

    @Override
    protected void initViews() {

        // Sent before the pager exists; the reply arrives in onResponse as request type 0.
        loadAppConfig();
        viewPager = (ExtViewPager) findViewById(R.id.vp_main_pager);
        viewPager.setInterceptTouchEvent(false);
        pagerAdapter = new FragmentListAdapter<>(getSupportFragmentManager());
        pagerAdapter.addFragment(TodayFragment.newInstance());
        pagerAdapter.addFragment(DivinationFragment.newInstance());
        pagerAdapter.addFragment(StudyFragment.newInstance());
        pagerAdapter.addFragment(UserFragment.newInstance());


        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (four) keeps every page created, instead of dropping
        // those far from the current one.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        tabViews = new View[tabIds.length];
        // Each tab view must carry a string tag holding its index, because onClick parses that
        // tag.
        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = findViewById(tabIds[i]);
            tabViews[i].setOnClickListener(this);
        }

    }

    @Override
    protected void onResume() {
        // Read before super.onResume so the static index matches the page actually shown.
        selectedIndex = viewPager.getCurrentItem();
        super.onResume();
        // The flag is cleared before selecting, so one refresh_main request causes one
        // reselection.
        if (firstResume || StatPrefs.getInstance().getBoolean("refresh_main", false)) {
            StatPrefs.getInstance().putBoolean("refresh_main", false);
            selectTab(selectedTab);
        }
        firstResume = false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions so its permission callbacks on this activity run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //点击Tab callback
    @Override
    public void onClick(View v) {
        // Assigning selectedTab before the call lets getTabTitle inside selectTab use the clicked
        // tab; a non-numeric tag throws NumberFormatException.
        selectTab(selectedTab = Integer.valueOf((String) v.getTag()));
    }

    /**
     * Clears every tab's selected state, marks the chosen one and runs that tab's lazy refresh. It
     * then posts a TabTitleEvent and moves the pager only if it is on another page.
     */
    public void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i].setSelected(false);
        }
        switch (index) {
            case 0: {
                tabViews[index].setSelected(true);
                // Reloads home data only once per raised flag, and never during the first resume;
                // the flag is cleared before loadData runs.
                if (UserPrefs.getInstance().getBoolean("refresh_home_data", false) && !firstResume) {
                    UserPrefs.getInstance().putBoolean("refresh_home_data", false);
                    ((TodayFragment)pagerAdapter.getFragments().get(0)).loadData();
                }
                break;
            }
            case 1: {
                tabViews[index].setSelected(true);
                // The flag is not cleared here, so while it stays set, every selection of tab 1
                // requests the data again.
                if (UserPrefs.getInstance().getBoolean("refresh_devination", false)) {
                    ((DivinationFragment)pagerAdapter.getFragments().get(1)).requestDivinationData();
                }
                break;
            }
            case 2: {
                tabViews[index].setSelected(true);
                break;
            }
            case 3: {
                tabViews[index].setSelected(true);
                break;
            }
        }
        // The title comes from selectedTab, not index; both callers here set selectedTab to the
        // index first.
        EventBus.getDefault().post(new TabTitleEvent(this.getTabTitle()));
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }


    }

    public String getTabTitle() {
        return this.getString(tabTitleIds[selectedTab]);
    }




    ///////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////     网络请求代码      ////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载应用配置
     */
    private void loadAppConfig() {

        // Paired with dismissLoading at the start of onResponse.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        // Type 0 marks this as the update-config request when its reply comes back.
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.updateAppUrl, params, 0, this));

    }

    private void submitPackageStatus(String type, String market, String packname, String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("market", market);
        params.put("packagename", packname);
        params.put("status", status);
        // Type 5 has no branch in onResponse, so its reply is only checked for status.
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.packageStatusUrl, params, 5, this));
    }

    @Override
    public void onResponse(String response, HttpRequest request) {
        Logger.errorWithCaller(request.getFullUrl());
        dismissLoading();
        int status = ResponseParser.getResultCode(response);

        // Any result code other than 200 ends handling for every request type, after the loading
        // indicator is dismissed.
        if (status != 200) return;


        if (request.getType() == 0) { // app 配置

            updateEntry = ResponseParser.fromJson(response, UpdateAppEntry.class);
            if (updateEntry == null || updateEntry.getContent() == null) return;
            int appVersionCode = AppUtils.getVersionCode(this);
            // A code version that is not numeric throws NumberFormatException from this callback.
            int newVersionCode = Integer.parseInt(StringUtil.toText(updateEntry.getContent().getCodeVersion()));
            // Saved before the version check, so the version text is stored even when no update is
            // offered.
            StatPrefs.getInstance().putString("VersionInfo", StringUtil.toText(updateEntry.getContent().getCurinfo()));
            // With installed code 12 and server code 13 the dialog is shown; a server code of 12
            // or lower returns here.
            if (appVersionCode >= newVersionCode) return;
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setConfirmText("下载更新");
            dialog.setContentText(StringUtil.toText(updateEntry.getContent().getInfo()));
            dialog.setContentGravity(Gravity.LEFT);
            dialog.showDialog();

            apkUrl = StringUtil.toText(updateEntry.getContent().getUrl());

            final String forced = StringUtil.toText(updateEntry.getContent().getForced());
            final String url = StringUtil.toText(updateEntry.getContent().getUrl());

            // For a forced update, outside touches and the close button are disabled and the key
            // listener consumes every key, back included, so the dialog cannot be dismissed.
            if (forced.equals("1")) {
                dialog.setCanceledOnTouchOutside(false); // 点击外部不取消
                dialog.getCloseView().setVisibility(View.GONE); // 不能关闭
                /// 拦截所有按键事件
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
            }

            dialog.setListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int which) {
                    // Only button 1 acts; any other button does nothing beyond what the dialog
                    // does itself.
                    if (which == 1) {
                        if (url.equals("")) {
                            String ref = ActionRouter.getMarketStatus(MainActivity.this);
                            // The market status string is split on a literal '|' and must have at
                            // least three parts. For "a|b|c", the market is "a", the package name
                            // "b" and the status "c", reported with type "4".
                            String refs[] = ref.split("[|]");
                            submitPackageStatus("4", refs[0], refs[1], refs[2]);

                        } else {
                            downloadUpdate(forced);
                        }
                    }


                }
            });


            return;
        }
        if (request.getType() == 1) {

        }

    }

    /**
     * 下载应用
     */
    private void downloadUpdate(final String forced) {
        // Ignores repeat calls while a download dialog exists; success and error both reset it to
        // null.
        if (progressDialog != null) return ;
        progressDialog = new DownloadDialog(this);

        // A forced download dialog swallows every key, so back cannot close it.
        if (forced.equals("1")) { // 强制更新，拦截事件
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });

        }
        progressDialog.showDownload();
        // Named by the current millisecond time, so each download writes a new file in the temp
        // dir.
        apkFileName = System.currentTimeMillis() + ".apk";
        HttpManager.<File>get(apkUrl).tag(this).execute(new FileCallback(App.getTempDir(), apkFileName) {

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onCacheSuccess(Response<File> response) {
                super.onCacheSuccess(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Response<File> response) {
                progressDialog.dismiss();
                progressDialog = null;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //大于7.0使用此方法
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.solvolio.app.zwtlp.fileProvider", response.body());
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    // Below API 24 the plain file URI is still accepted.
                    intent.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                // For a forced update, App.onTerminate is called right after the installer is
                // launched.
                if (forced.equals("1")) { //强制更新下载完成
                    App.getInstance().onTerminate();
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                Logger.errorWithCaller("下载进度:" + progress.currentSize + "%");
                // fraction runs from 0 to 1, so 0.375 shows as 37 (the int cast truncates).
                progressDialog.updateProgress((int) (progress.fraction * 100), "下载进度:" + (int) (progress.fraction * 100) + "%", progress.speed);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // Clearing the dialog here lets a later confirm start a fresh download attempt.
                progressDialog.dismiss();
                progressDialog = null;
            }
        });
    }

    @Override // 双击返回退出程序
    public void onBackPressed() {
            // Two presses within 2000 ms exit: a press at t and another at t+1500 finishes the
            // activity, while one at t+2500 shows the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                this.finish();
            } else {
                showToast("再次点击退出程序");
                lastBackPressTime = System.currentTimeMillis();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       unregisterReceiver(loginReceiver);
    }
}
