package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in (stubs/) for Umeng analytics, which no registry serves: the calls the app makes, with
 * nothing sent anywhere.
 */
public class MobclickAgent {
    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }
}
