/*
 * Splash screen that checks storage and phone-state permissions, records the device IMEI in
 * StatPrefs and runs a chain of server requests before opening the main screen. Every request
 * carries a type number and all replies come to onResponse, which branches on it: config (0) is
 * cached and leads to lock info (2) when a user or device is logged in, or to device login (1)
 * otherwise, and device login stores member data then also requests lock info. The lock info reply
 * stores the pay and price lists and calls goToMain. When the current IMEI differs from the stored
 * one while a user or device is logged in, an IMEI change request (3 or 5) is sent first, and its
 * reply clears isDeviceLogin and restarts the flow. StatPrefs keys "imei", "update_imei" and
 * "is_open_permission" carry this state between callbacks and across resumes.
 */
package com.solvolio.app.zwtlp.ui.activity.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.entry.ConfigEntry;
import com.solvolio.app.zwtlp.entry.LockInfoEntry;
import com.solvolio.app.zwtlp.entry.LoginEntry;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.common.PermissionChecker;
import com.solvolio.app.zwtlp.tool.custom.PushService;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.ActivityUtils;
import com.solvolio.app.zwtlp.tool.util.FileUtils;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 首屏
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * The config request is retried once: the first non-200 reply drops this from 1 to 0 and
     * resends, and the next one only shows a toast.
     */
    private int retryCount = 1;

    public PermissionChecker permissionHelper;
    /**
     * Set in onCreate so the onResume that follows creation skips the permission re-check; every
     * onResume clears it at the end.
     */
    private boolean skipResume;
    private ImageView loadingImage;
    private String filePath;
    /**
     * Config content kept so goToMain can open the advert screen.
     */
    private ConfigEntry.ContentBean advert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the splash is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", AppConfig.AppSettings.clientType));
        setContentView(R.layout.activity_welcome);
        checkPermissions();
        skipResume = true;
        loadingImage = (ImageView)(findViewById(R.id.loading));
        // Shows the loading image URL cached by a previous config reply; on a first launch the key
        // is empty and the layout's own image stays.
        if(!StatPrefs.getInstance().getString("loading_img_web", "").equals("") && loadingImage != null) {
            ImageLoader.loadImage(this, StatPrefs.getInstance().getString("loading_img_web", ""), loadingImage);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on later resumes with the flag set, and clears the flag at once so each set is
        // handled one time.
        if(StatPrefs.getInstance().getBoolean("is_open_permission", false) && !skipResume) {
            StatPrefs.getInstance().putBoolean("is_open_permission", false);
            boolean isPermissionAll = true;
            if(permissionHelper.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                // "none" is the marker used throughout for "no IMEI known", both for a failed read
                // and for an empty stored key.
                String imei = StringUtil.defaultIfEmpty(ActivityUtils.getImei(this), "none");
                if(StatPrefs.getInstance().getString("imei", "none").equals("none")) {
                    StatPrefs.getInstance().putString("imei", imei);
                    App.getInstance().updateHttpHeaders();
                } else {
                    if(!StatPrefs.getInstance().getString("imei", "none").equals(imei)) {
                        // With nobody logged in the new IMEI is adopted at once; otherwise the old
                        // one stays in "imei", the new one waits in "update_imei", and a type 5
                        // request asks the server to switch, with isPermissionAll false so
                        // checkPermissions waits for that reply.
                        if(!isLogin() && !isDeviceLoggedIn()) {
                            StatPrefs.getInstance().putString("imei", imei);
                            StatPrefs.getInstance().putString("update_imei", "none");
                            App.getInstance().updateHttpHeaders();
                        } else {
                            StatPrefs.getInstance().putString("update_imei", imei);
                            isPermissionAll = false;
                            requestImeiRebind(StatPrefs.getInstance().getString("imei", "none"), imei);
                        }
                    }
                }
            }
            if(isPermissionAll) {
                checkPermissions();
            }
        }
        skipResume = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Under code 1 a grant creates the temp directory; under code 2 a grant reads the IMEI.
        // Either path ends in requestConfig or an IMEI change request.
        if(requestCode == 1) {
            // Only the first result is checked; an empty array, as on a cancelled dialog, counts
            // as a denial.
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                createTempDir();
                if(permissionHelper.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                    if(StatPrefs.getInstance().getString("imei", "none").equals("none")) {
                        String imei = StringUtil.defaultIfEmpty(ActivityUtils.getImei(this), "none");
                        StatPrefs.getInstance().putString("imei", imei);
                        App.getInstance().updateHttpHeaders();
                    }
                    requestConfig();
                }
            } else if(permissionHelper.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                if(StatPrefs.getInstance().getString("imei", "none").equals("none")) {
                    String imei = StringUtil.defaultIfEmpty(ActivityUtils.getImei(this), "none");
                    StatPrefs.getInstance().putString("imei", imei);
                    App.getInstance().updateHttpHeaders();
                }
                requestConfig();
            }
        } else if(requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                String imei = StringUtil.defaultIfEmpty(ActivityUtils.getImei(this), "none");
                if(StatPrefs.getInstance().getString("imei", "none").equals("none")) {
                    StatPrefs.getInstance().putString("imei", imei);
                    App.getInstance().updateHttpHeaders();
                    requestConfig();
                } else {
                    // A changed IMEI with a user or device logged in goes through a type 3
                    // request, whose reply switches the stored IMEI and re-requests config.
                    if(!StatPrefs.getInstance().getString("imei", "none").equals(imei)) {
                        String oldImei = StatPrefs.getInstance().getString("imei", "none");
                        if(!isLogin() && !isDeviceLoggedIn()) {
                            StatPrefs.getInstance().putString("imei", imei);
                            StatPrefs.getInstance().putString("update_imei", "none");
                            App.getInstance().updateHttpHeaders();
                            requestConfig();
                        } else {
                            StatPrefs.getInstance().putString("update_imei", imei);
                            requestImeiUpdate(oldImei, imei);
                        }
                    } else {
                        requestConfig();
                    }
                }
            } else {
                // When this permission is denied the config request is still sent.
                if(StatPrefs.getInstance().getString("imei", "none").equals("none")) {
                    String imei = StringUtil.defaultIfEmpty(ActivityUtils.getImei(this), "none");
                    StatPrefs.getInstance().putString("imei", imei);
                    App.getInstance().updateHttpHeaders();
                }
                requestConfig();
            }
        }
    }

    /**
     * Builds a new PermissionChecker each call. From Android 6 (M) on, permissions are granted at
     * runtime, so config is requested here only when both checks pass; below M the IMEI is read
     * directly and config always follows.
     */
    private void checkPermissions() {
        permissionHelper = new PermissionChecker(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(permissionHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                createTempDir();
                if(permissionHelper.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                    requestConfig();
                }
            }
        } else {
            if(StatPrefs.getInstance().getString("imei", "none").equals("none")) {
                String imei = StringUtil.defaultIfEmpty(ActivityUtils.getImei(this), "none");
                StatPrefs.getInstance().putString("imei", imei);
                App.getInstance().updateHttpHeaders();
            }
            createTempDir();
            requestConfig();
        }
    }

    /**
     * Remembers the temp path in filePath and creates the directories.
     */
    public void createTempDir(){
        filePath = AppConfig.StoragePaths.tempDir;
        FileUtils.createDirs(filePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Type 0; the reply caches config and chooses the next request.
     */
    public void requestConfig() {
        showInitDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        requestManager.send(new HttpRequest(this, AppConfig.apiConfig.appConfigUrl , map, 0, this));
    }

    /**
     * Type 1; identifies the device by the stored IMEI, which may be "none".
     */
    private void requestLoginDevice() {
        showInitDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceid", StatPrefs.getInstance().getString("imei", "none"));
        requestManager.send(new HttpRequest(this, AppConfig.ApiUrls.loginTempUrl , map, 1, this));
    }

    /**
     * Type 3; the reply promotes "update_imei" to "imei" and re-requests config.
     */
    private void requestImeiUpdate(String oldImei, String newImei) {
        showInitDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("old_imei", oldImei);
        map.put("new_imei", newImei);
        requestManager.send(new HttpRequest(this, AppConfig.ApiUrls.modifyImeiUrl , map, 3, this));
    }

    /**
     * Same URL as type 3, but type 5 makes the reply rerun checkPermissions instead of
     * requestConfig.
     */
    private void requestImeiRebind(String oldImei, String newImei) {
        showInitDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("old_imei", oldImei);
        map.put("new_imei", newImei);
        requestManager.send(new HttpRequest(this, AppConfig.ApiUrls.modifyImeiUrl , map, 5, this));
    }

    /**
     * Type 2; its reply stores the price lists and leaves for the main screen.
     */
    private void requestLockInfo() {
        showInitDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        requestManager.send(new HttpRequest(this, AppConfig.ApiUrls.lockInfoUrl , map, 2, this));
    }

    @Override
    public void onResponse(String response, HttpRequest request) {
        super.onResponse(response, request);
        // Dismissed before branching because every path either stops here or sends a new request
        // that shows it again.
        dismissInitDialog();
        // Only the config response is logged; the device login response carries the session id
        if(request.getType() == 0) {
            Logger.errorWithCaller("config返回值：" + response);
        }

        // On failure only config is retried; for every other type the splash stays without a
        // further request.
        if(ResponseParser.getResultCode(response) != 200) {
            showToast(ResponseParser.getResultDesc(response));
            if(request.getType() == 0) {
                if(retryCount > 0) {
                    retryCount--;
                    requestConfig();
                } else {
                    showToast("");
                }
            } else {
                showToast("");
            }
            return;
        }
        if(request.getType() == 0) {
            ConfigEntry entry = ResponseParser.fromJson(response,ConfigEntry.class);
            // A reply without content returns without a further request, leaving the splash on
            // screen.
            if(entry == null || entry.getContent() == null) {
                return;
            }
            //获取并缓存配置
            StatPrefs.getInstance().putString("status", StringUtil.toText(entry.getContent().getStatus()));
            // These roots come from AppSettings, not from the reply, and are stored alongside the
            // config values.
            StatPrefs.getInstance().putString("HttpRoot", AppConfig.AppSettings.httpRoot);
            StatPrefs.getInstance().putString("HttpH5Root", AppConfig.AppSettings.h5Root);
            StatPrefs.getInstance().putString("HttpH5ShareRoot", AppConfig.AppSettings.h5ShareRoot);
            StatPrefs.getInstance().putString("HttpResourceRoot", AppConfig.AppSettings.resourceRoot);

            StatPrefs.getInstance().putString("online", StringUtil.toText(entry.getContent().getOnline()));

            // Read back in onCreate on the next launch to show the loading image.
            StatPrefs.getInstance().putString("loading_img_web", StringUtil.toText(entry.getContent().getLoading_img()));
            StatPrefs.getInstance().putString("show_pay_tip1", StringUtil.toText(entry.getContent().getPay_tip1()));
            StatPrefs.getInstance().putString("unlock_price", StringUtil.toText(entry.getContent().getUnlock_price()));
            StatPrefs.getInstance().putString("unlock_desc", StringUtil.toText(entry.getContent().getUnlock_desc()));
            StatPrefs.getInstance().putString("default_banner", StringUtil.toText(entry.getContent().getDefault_banner()));

            App.recommendEntry = entry.getContent().getRecommend();
            advert = entry.getContent();
            AppConfig.AppSettings.resetApiConfig();
            // A logged-in user or an already logged-in device skips device login and goes straight
            // to lock info.
            if(isLogin()) {
                requestLockInfo();
            } else {
                if(isDeviceLoggedIn()) {
                    requestLockInfo();
                } else {
                    requestLoginDevice();
                }
            }
        } else if(request.getType() == 1) {
            LoginEntry entry = ResponseParser.fromJson(response,LoginEntry.class);
            if(entry == null || entry.getContent() == null || entry.getContent().getMember() == null) {
                return;
            }
            //存储用户信息
            LoginEntry.ContentBean.MemberBean member = entry.getContent().getMember();
            // Marks the device as logged in; the type 3 and type 5 replies set it back to false.
            StatPrefs.getInstance().putBoolean("isDeviceLogin", true);
            UserPrefs.getInstance().putString("uid", StringUtil.toText(member.getUid()));
            UserPrefs.getInstance().putString("sessionid", StringUtil.toText(member.getSessionid()));
            UserPrefs.getInstance().putString("inactive", StringUtil.toText(member.getInactive()));
            UserPrefs.getInstance().putString("isvip", StringUtil.toText(member.getIsvip()));
            UserPrefs.getInstance().putString("is_push", StringUtil.toText(member.getIspush()));
            App.getInstance().setPushAlias();
            //启动组件
            startService(new Intent(WelcomeActivity.this, PushService.class));

            // Without a default profile in the reply none of the cesuan keys are written and the
            // earlier values remain.
            if(entry.getContent().getDefaultCesuan() != null) {
                StatPrefs.getInstance().putBoolean("defaultCesuan", true);
                LoginEntry.ContentBean.DefaultCesuanBean defaultCesuan = entry.getContent().getDefaultCesuan();
                // Example: id 1 sets show_cesuan_input true; any other id, such as 2, sets it
                // false.
                if(defaultCesuan.getId() == 1) {
                    StatPrefs.getInstance().putBoolean("show_cesuan_input", true);
                } else {
                    StatPrefs.getInstance().putBoolean("show_cesuan_input", false);
                }
                UserPrefs.getInstance().putString("cesuan_id", StringUtil.toText(defaultCesuan.getId()));
                UserPrefs.getInstance().putString("cesuan_user_name", StringUtil.toText(defaultCesuan.getName()));
                UserPrefs.getInstance().putString("cesuan_headicon", StringUtil.toText(defaultCesuan.getHeadicon()));
                UserPrefs.getInstance().putString("cesuan_user_birth", StringUtil.toText(defaultCesuan.getBirthday()));
                UserPrefs.getInstance().putString("cesuan_user_lunar_birth", StringUtil.toText(defaultCesuan.getLunarBirthday()));
                UserPrefs.getInstance().putString("cesuan_user_birth", StringUtil.toText(defaultCesuan.getBirthdayString()));
                UserPrefs.getInstance().putString("cesuan_user_lbirth", StringUtil.toText(defaultCesuan.getLBirthdayString()));
                UserPrefs.getInstance().putString("cesuan_user_birth_type", StringUtil.toText(defaultCesuan.getBirthdayType()));
                UserPrefs.getInstance().putString("cesuan_user_birth_leap", StringUtil.toText(defaultCesuan.getIsLeap()));
                UserPrefs.getInstance().putString("cesuan_user_sex", StringUtil.toText(defaultCesuan.getSex()));
            }
            requestLockInfo();
        } else if(request.getType() == 2) {
            LockInfoEntry entry = ResponseParser.fromJson(response,LockInfoEntry.class);
            // All four parts must be present or the splash stays without opening the main screen.
            if(entry == null || entry.getContent() == null || entry.getContent().getPaylist() == null || entry.getContent().getPricelist() == null) {
                return;
            }
            UserPrefs.getInstance().putStringList("pay_list", entry.getContent().getPaylist());
            UserPrefs.getInstance().putStringList("price_list", entry.getContent().getPricelist());
            goToMain();
        } else if(request.getType() == 3) {
            // The pending IMEI becomes the stored one and the pending slot is reset to "none"
            // before headers are rebuilt.
            String newImei = StatPrefs.getInstance().getString("update_imei", "none");
            StatPrefs.getInstance().putString("imei", newImei);
            StatPrefs.getInstance().putString("update_imei", "none");
            App.getInstance().updateHttpHeaders();
            StatPrefs.getInstance().putBoolean("isDeviceLogin", false);
            requestConfig();
        } else if(request.getType() == 4) {
            // Like type 3 but keeps the device login flag and goes straight to lock info.
            String newImei = StatPrefs.getInstance().getString("update_imei", "none");
            StatPrefs.getInstance().putString("imei", newImei);
            StatPrefs.getInstance().putString("update_imei", "none");
            App.getInstance().updateHttpHeaders();
            requestLockInfo();
        } else if(request.getType() == 5) {
            String newImei = StatPrefs.getInstance().getString("update_imei", "none");
            StatPrefs.getInstance().putString("imei", newImei);
            StatPrefs.getInstance().putString("update_imei", "none");
            App.getInstance().updateHttpHeaders();
            StatPrefs.getInstance().putBoolean("isDeviceLogin", false);
            // Reruns the permission checks, which in turn request config when they pass.
            checkPermissions();
        }
    }

    private void goToMain() {
        // Resets the "first_" flags for both permissions once startup has completed.
        StatPrefs.getInstance().putBoolean("first_"+Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        StatPrefs.getInstance().putBoolean("first_"+Manifest.permission.READ_PHONE_STATE, false);
        startActivity(new Intent(this, MainActivity.class));
        // the configured advert shows over the main screen
        if (advert != null && !StringUtil.isEmpty(advert.getImg_url())) {
            // Passes the image, link and H5 link from the config content as extras.
            Intent adv = new Intent(this, AdvActivity.class);
            adv.putExtra("img", advert.getImg_url());
            adv.putExtra("url", advert.getUrl());
            adv.putExtra("h5url", advert.getH5_url());
            startActivity(adv);
        }
        // Finishing the splash keeps the back key from returning to it.
        finish();
    }
}
