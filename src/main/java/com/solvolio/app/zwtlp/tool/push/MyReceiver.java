/*
 * Handles push SDK broadcasts by action, mostly just logging them. A custom message goes to
 * onCustomMessage. An opened notification goes to launchFromNotification, which walks the extras
 * bundle to build a debug dump and pulls "type" and "group" out of the EXTRA JSON. Unless the
 * group is "duihuanjuan", it then restarts the currently shown activity, or MainActivity when none
 * is recorded, passing the notification's extras along. All work in onReceive sits in one try
 * block, so any exception is printed and swallowed rather than escaping the receiver.
 */
package com.solvolio.app.zwtlp.tool.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getExtras can return null; a null bundle makes the bundle reads below throw, which
            // the outer catch swallows.
            Bundle bundle = intent.getExtras();
            Logger.logDebug("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: ");

            // Each branch compares the action string exactly; an action not listed falls through
            // to the final log-only branch.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Logger.logDebug("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

                Logger.logDebug("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                onCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.logDebug("JPush", "[MyReceiver] 接收到推送下来的通知");

                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

                Logger.logDebug("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.logDebug("JPush", "[MyReceiver] 用户点击打开了通知");
                // Only the opened-notification action leads to starting an activity; receipt of a
                // notification is logged but shows nothing extra.
                launchFromNotification(bundle, context);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.logDebug("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent, so a missing flag is logged as
                // disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.logWarn("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.logDebug("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds one log line per extra key, plus one per JSON field inside EXTRA, and decides whether
     * to start an activity from the parsed group. type and group start as "", so an absent or
     * unparsable EXTRA still leads to a launch.
     */
    private static void launchFromNotification(Bundle bundle, Context context) {
        StringBuilder sb = new StringBuilder();
        String type = "";
        String group = "";
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA string is skipped before parsing; a malformed one is
                // caught below and only logged.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.logDebug("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // For EXTRA {"type":"a","group":"duihuanjuan"}, type becomes "a" and group
                        // "duihuanjuan", so no activity is started, though the dump is still
                        // logged.
                        if (myKey.equals("type")) {
                            type = json.optString(myKey);
                        }
                        if (myKey.equals("group")) {
                            group = json.optString(myKey);
                        }
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.logError("JPush", "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString yields null for values that are not strings, so such extras
                // print as null in the dump.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        //打开自定义的Activity
        if (!group.equals("duihuanjuan")) {
            Intent i;
            // Reuses the class of whatever activity App last recorded as current, so the
            // notification reopens the screen the user was on.
            if (App.currentActivity != null) {
                i = new Intent(context, App.currentActivity.getClass());
            } else {
                i = new Intent(context, MainActivity.class);
            }
            // The full notification bundle, EXTRA JSON included, is handed to the target activity
            // to read.
            i.putExtras(bundle);
            // 从广播的上下文启动界面需要新任务标志
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        // Logged after any launch, so the dump appears even when the group suppressed the launch.
        Logger.errorWithCaller(sb.toString());
    }

    private void onCustomMessage(Context context, Bundle bundle) {

    }
}
