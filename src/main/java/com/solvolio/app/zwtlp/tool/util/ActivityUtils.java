/*
 * Static helpers around Android system services and the package manager. Several of them turn a
 * missing service, package, permission or charset into false, an empty string or a no-op instead
 * of throwing. Activities can be started from any Context because the intents add
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.solvolio.app.zwtlp.tool.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.solvolio.app.zwtlp.core.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ActivityUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getString(int resId) {
        // Resolves through the application instance, so it works without an Activity.
        return App.getInstance().getString(resId);
    }

    /**
     * UTF-8 URL编码，null编码为空串
     */
    public static String urlEncode(String text) {
        try {
            // null becomes "" before encoding; spaces become "+", so "a b" gives "a+b".
            return URLEncoder.encode(StringUtil.toText(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this fallback is not expected to run.
            return "";
        }
    }

    /**
     * 本应用的进程是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both the service and its process list can be null, and either case reads as not in the
        // foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches only the process whose name equals the package name, so a process named
            // "pkg:remote" is skipped.
            if (process.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND, for example visible, gives
                // false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0: only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // null when the package is missing or has no launch activity, and then nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开应用市场的详情页；marketPackage为空时由系统选择市场。返回是否打开成功
     */
    public static boolean openAppMarket(Context context, String packageName, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!StringUtil.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        // Returns false instead of throwing when no market handles the uri, or when the named
        // market is not installed.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 设备IMEI；没有权限或取不到时返回空串
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // RuntimeException covers a SecurityException when the permission is missing and a
            // null service; a null device id becomes "".
            return StringUtil.toText(tm.getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 传给H5页面的id编码（URL安全的Base64）
     */
    public static String encodeId(String id) {
        // Uses '-' and '_' and omits padding and line breaks, so "1" gives "MQ" rather than
        // "MQ==".
        return Base64.encodeToString(StringUtil.toText(id).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
