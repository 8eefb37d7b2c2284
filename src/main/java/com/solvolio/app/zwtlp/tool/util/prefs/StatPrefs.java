/*
 * Exposes one shared preference store named "tj", created from the application instance when the
 * class loads; PushService reads its "online" and "isLogin" values.
 */
package com.solvolio.app.zwtlp.tool.util.prefs;

import android.content.Context;

import com.solvolio.app.zwtlp.core.App;
import com.solvolio.app.zwtlp.core.PrefsHelper;

/**
 * 统计用偏好设置
 */
public class StatPrefs extends PrefsHelper {
	private static StatPrefs instance = new StatPrefs(App.getInstance());
	
	
	private StatPrefs(Context context) {
		super(context, "tj");// 存储文件名
	}

	public static StatPrefs getInstance() {
		return instance;
	}
}
