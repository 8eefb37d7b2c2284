package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in (stubs/) for the JPush SDK, which no registry serves: a push service can't be had
 * here. It keeps the alias the app binds, and delivers nothing; pushes reach the app's receiver
 * only as the broadcasts that JPush would send.
 */
public class JPushInterface {
    private static String alias = "";

    /**
     * Unlike JPush, starts no push service.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static String getAlias() {
        return alias;
    }
}
