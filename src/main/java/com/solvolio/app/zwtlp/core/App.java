/*
 * Sets up process-wide state when the application starts: the default pull-to-refresh header and
 * footer, storage directories, the HTTP client with its common parameters, and the push and WeChat
 * SDKs. A lifecycle callback keeps a list of live activities and a pointer to the last resumed
 * one, and posts foreground and background events on the default EventBus. The "Others" HTTP
 * parameter is a pipe-separated device description cached in StatPrefs. It is rebuilt when it is
 * missing or when the stored version differs from AppSettings.versionCode. When server roots were
 * cached by an earlier config fetch, onCreate copies them into AppSettings and rebuilds the
 * endpoint URLs.
 */
package com.solvolio.app.zwtlp.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.http.client.HttpManager;
import com.http.client.cache.CacheMode;
import com.http.client.model.RequestParams;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.event.AppBackgroundEvent;
import com.solvolio.app.zwtlp.event.AppForegroundEvent;
import com.solvolio.app.zwtlp.entry.RecommendEntry;
import com.solvolio.app.zwtlp.tool.custom.PushService;
import com.solvolio.app.zwtlp.tool.util.ActivityUtils;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;
import com.solvolio.app.zwtlp.tool.util.FileUtils;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.dialog.LoginDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {
    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Registered from the static initializer, so both creators exist as soon as the
                // App class loads, before any activity inflates a SmartRefreshLayout; each layout
                // then gets a MaterialHeader tinted with colorPrimaryDark and a ClassicsFooter.
                return new MaterialHeader(context).setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context);
            }
        });

    }

    /**
     * Every activity created and not yet destroyed, in creation order; filled by
     * onActivityCreated, pruned by onActivityDestroyed, and walked by finishActivity,
     * finishAllActivities and getTopActivity.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    public static RecommendEntry recommendEntry;
    public static IWXAPI wxApi;
    private static App instance;
    private static String tempDir, logDir, crashDir;
    /**
     * Last resumed activity; when it is destroyed it falls back to the newest remaining tracked
     * activity, and it is null once none remain.
     */
    public static Activity currentActivity;
    /**
     * Read and cleared by BaseActivity.onBackPressed, where true sends the user to WelcomeActivity
     * and finishes every tracked activity.
     */
    public static boolean exitPending = false;
    static LoginDialog progressDialog;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing secondary dex files here lets
        // classes outside the main dex load during startup.
        MultiDex.install(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this object for anything that runs during the rest of
        // startup.
        instance = this;
        // Must run before initHttp, because the device header built there includes clientType.
        readChannelId();//读取友盟渠道号
        initPaths();
        // The client is initialized before initHttp adds the common parameters to it.
        HttpManager.getInstance().init(this);
        initHttp();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        AppConfig.AppSettings.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        AppConfig.AppSettings.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (UserPrefs.getInstance().getUid() != null && !UserPrefs.getInstance().getUid().equals("")) {
            attachContext(this);
        }

        //监听App前台后台事件
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes every occurrence of the destroyed activity; i-- rechecks the same index
                // after a removal shifts the next element into it.
                for (int i = 0; i < activities.size(); i++) {
                    if (activity == activities.get(i)) {
                        activities.remove(i--);
                    }
                }
                // The current pointer moves only when the destroyed activity is the current one.
                if (currentActivity != null && currentActivity == activity) {
                    if (activities.size() > 0) {
                        // With [A, B, C] tracked and C current, destroying C leaves [A, B] and
                        // makes B current.
                        currentActivity = activities.get(activities.size() - 1);
                    } else {
                        currentActivity = null;
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                // Posted on every resume, including moves between screens inside the app, so
                // subscribers can receive it many times in a row.
                EventBus.getDefault().post(new AppForegroundEvent());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Posts the background event only when ActivityUtils.isAppForeground reports false
                // after this stop.
                if (!ActivityUtils.isAppForeground(activity)) {
                    //App转入后台
                    EventBus.getDefault().post(new AppBackgroundEvent());
                }
            }
        });
        //以前没有读取网络配置并且有缓存
        if (!AppConfig.AppSettings.configLoaded && !StringUtil.isEmpty(StatPrefs.getInstance().getString("HttpRoot", ""))) {
            // Roots cached from an earlier config fetch replace the defaults; resetApiConfig must
            // follow because ApiUrls instance fields are built from the roots when constructed.
            AppConfig.AppSettings.configLoaded = true;
            AppConfig.AppSettings.httpRoot = StringUtil.toText(StatPrefs.getInstance().getString("HttpRoot", ""));
            AppConfig.AppSettings.h5Root = StringUtil.toText(StatPrefs.getInstance().getString("HttpH5Root", ""));
            AppConfig.AppSettings.h5ShareRoot = StringUtil.toText(StatPrefs.getInstance().getString("HttpH5ShareRoot", ""));
            AppConfig.AppSettings.resourceRoot = StringUtil.toText(StatPrefs.getInstance().getString("HttpResourceRoot", ""));
            AppConfig.AppSettings.resetApiConfig();
        }
    }

    private void readChannelId() {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the meta-data entry is missing or not an integer, so
            // clientType becomes "0" in that case; a missing package is only logged and keeps the
            // default.
            AppConfig.AppSettings.clientType = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static App getInstance() {
        return instance;
    }

    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void initHttp() {
        // The header parameters are added first, then the Appid; headerParams may rebuild and
        // store the device header as a side effect.
        HttpManager.getInstance().setCacheMode(CacheMode.NO_CACHE)//全局是否缓存
                .addCommonParams(headerParams())//全局自定义Header标识
                .addCommonParams(appIdParams());//全局自定义参数
    }

    /**
     * 更新HTTP头部数据
     */
    public void updateHttpHeaders() {
        //强制更新
        refreshHttpHeader();
        // Unlike getNetHeader, this path rebuilds the header unconditionally, then adds the stored
        // value again as the "Others" common parameter.
        RequestParams netParams = new RequestParams();
        String netHead = StatPrefs.getInstance().getString("NET_HTTP_HEAD", "");
        netParams.put("Others", StringUtil.toText(netHead));
        Logger.errorWithCaller("HTTP重新自定义头部:" + StringUtil.toText(netHead));
        HttpManager.getInstance().addCommonParams(netParams);
    }

    /* 设置每次都需要的头部参数*/
    public RequestParams appIdParams() {
        RequestParams params = new RequestParams();
        params.put("Appid", "YOUR_APP_ID");
        return params;
    }

    /**
     * 返回网络请求的自定义头部
     */
    public RequestParams headerParams() {
        RequestParams params = new RequestParams();
        // getNetHeader is called twice, once for the parameter and once for the log line; the
        // first call stores the current VersionCode, so the second finds a match and does not
        // rebuild.
        params.put("Others", StringUtil.toText(this.getNetHeader()));
        Logger.errorWithCaller("HTTP自定义头部:" + StringUtil.toText(this.getNetHeader()));
        return params;
    }

    /**
     * 取得网络自定义头部
     */
    public String getNetHeader() {
        String netHead = StatPrefs.getInstance().getString("NET_HTTP_HEAD", "");
        String oldVersion = StatPrefs.getInstance().getString("VersionCode", "");
        // Rebuilds when nothing is stored or the stored VersionCode differs. For example, a stored
        // "0" against versionCode "1" rebuilds once and stores "1", so later calls reuse the
        // cached string.
        if (StringUtil.isEmpty(netHead) || (!oldVersion.equals(AppConfig.AppSettings.versionCode))) {
            refreshHttpHeader();
            StatPrefs.getInstance().putString("VersionCode", AppConfig.AppSettings.versionCode);
        }
        // Reads back from storage instead of returning a local, so the result is whatever
        // refreshHttpHeader last wrote.
        return StatPrefs.getInstance().getString("NET_HTTP_HEAD", "");
    }

    private void refreshHttpHeader() {
        String os = StringUtil.defaultIfEmpty("Android", "none");
        // The device identifier field comes from the "imei" preference, with "none" when it has
        // never been stored.
        String mac = StatPrefs.getInstance().getString("imei", "none");
        String vps = StringUtil.defaultIfEmpty("1.0.0", "none");
        String vpt = StringUtil.defaultIfEmpty(AppConfig.AppSettings.versionCode, "none");
        String appWhere = StringUtil.defaultIfEmpty(AppConfig.AppSettings.clientType, "none");
        String osv = StringUtil.defaultIfEmpty(android.os.Build.VERSION.RELEASE, "none");
        String device = StringUtil.defaultIfEmpty(android.os.Build.BRAND, "none");
        String model = StringUtil.defaultIfEmpty(android.os.Build.MODEL, "none");
        // Screen size written as width*height, for example 1080*1920.
        String location = StringUtil.defaultIfEmpty(DisplayUtil.getScreenWidth(this) + "*" + DisplayUtil.getScreenHeight(this), "none");
        String language = StringUtil.defaultIfEmpty(this.getResources().getConfiguration().locale.getLanguage(), "none");
        // Ten fields joined by "|" in a fixed order: os, os version, client type, device id,
        // 1.0.0, versionCode, brand, model, screen size, language. For example:
        // Android|9|1001|none|1.0.0|1|Brand|Model|1080*1920|zh.
        StringBuilder sb = new StringBuilder(os).append("|");
        sb.append(osv).append("|");
        sb.append(appWhere).append("|");
        sb.append(mac).append("|");
        sb.append(vps).append("|");
        sb.append(vpt).append("|");
        sb.append(device).append("|");
        sb.append(model).append("|");
        sb.append(location).append("|");
        sb.append(language);
        String header = sb.toString();
        // Stored rather than returned; getNetHeader and updateHttpHeaders read it back from
        // NET_HTTP_HEAD.
        StatPrefs.getInstance().putString("NET_HTTP_HEAD", header);
    }

    /**
     * Creates the directories named in AppConfig.StoragePaths and keeps some of the paths in
     * static fields for the getters.
     */
    private void initPaths() {
        tempDir = AppConfig.StoragePaths.tempDir;
        FileUtils.createDirs(tempDir);
        logDir = AppConfig.StoragePaths.logDir;
        FileUtils.createDirs(logDir);
        crashDir = AppConfig.StoragePaths.imgDir;
        FileUtils.createDirs(AppConfig.StoragePaths.crashDir);
    }

    public static String getTempDir() {
        // Falls back to the constant when initPaths has not run yet, so callers get the same path
        // either way.
        if (tempDir == null) {
            return AppConfig.StoragePaths.tempDir;
        } else {
            return tempDir;
        }
    }

    public void setPushAlias() {
        // Both setting and clearing use sequence number 1; the alias is the stored uid passed
        // through StringUtil.toText.
        JPushInterface.setAlias(App.getInstance(), 1, StringUtil.toText(UserPrefs.getInstance().getUid()));
    }

    /**
     * 清除推送别名
     */
    public void clearPushAlias() {
        JPushInterface.setAlias(App.getInstance(), 1, "");
    }

    /**
     * Matches the exact runtime class, so subclasses of cls are not finished. finish only requests
     * destruction, so entries leave the list later through onActivityDestroyed.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls)
                activity.finish();
        }
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public Activity getTopActivity() {
        // Returns the most recently created live activity; throws IndexOutOfBoundsException when
        // the list is empty.
        return activities.get(activities.size() - 1);
    }

    /**
     * Clears user preferences, removes the push alias, sets isLogin to false in StatPrefs and
     * stops PushService; other StatPrefs values, such as the cached header, stay.
     */
    public void logout() {
        UserPrefs.getInstance().clearAll();
        App.getInstance().clearPushAlias();
        StatPrefs.getInstance().putBoolean("isLogin", false);
        stopService(new Intent(App.this, PushService.class));
    }

    public void attachContext(Context context) {
    }


}
