/*
 * Runs a background Android service that repeatedly sends a PushRequest while the stored login
 * flag is true, skipping the send when the network is unavailable and then sleeping for the poll
 * interval. onCreate reads the interval in seconds from the stat preferences. It starts a polling
 * thread when the static active flag is false. onDestroy clears the static running flag, so the
 * loop ends after its current sleep. The running and active flags are static, so the service
 * instance and its polling thread share them.
 */
package com.solvolio.app.zwtlp.tool.custom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solvolio.app.zwtlp.tool.push.PushRequest;
import com.solvolio.app.zwtlp.tool.util.ActivityUtils;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;

/**
 * 定时推送
 */
public class PushService extends Service {
	/**
	 * Milliseconds between polls; onCreate replaces this with the stored "online" seconds times
	 * 1000, so "30" becomes 30000.
	 */
	public static long pollIntervalMs = 60 * 1000;
	private static boolean running = true;
	/**
	 * Set by the polling thread while its loop runs and checked by onCreate before it starts
	 * another loop.
	 */
	private static boolean active = false;
	protected StatPrefs prefs;
	

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = StatPrefs.getInstance();
		// The default is "60" seconds; a stored value that toInt reads as zero or less, including
		// unparsable text, leaves the current interval unchanged.
		String s = prefs.getString("online", "60");
		if (StringUtil.toInt(s) > 0) {
			pollIntervalMs = StringUtil.toInt(s) * 1000;
		}
		Logger.logError("PushService", "onCreate() executed");
		running = true;
		if (!active) {
			startPolling();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logError("PushService", "onStartCommand() executed");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		Logger.logError("PushService", "onDestroy() executed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.logError("PushService", "onBind() executed");
		return null;
	}
	

	
	/**
	 * 判断用户是否登录
	 */
	public boolean isLoggedIn(){
		if(null!=this.prefs){
			return this.prefs.getBoolean("isLogin",false);
		}else{
			return false;
		}
	}

	public void startPolling() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Both conditions are checked only before each pass, so a logout or destroy takes
				// effect after the current sleep ends.
				while (running && isLoggedIn()) {
					active = true;
					if (ActivityUtils.isNetworkAvailable(PushService.this)) {
						new PushRequest().send(PushService.this);
					}
					try {
						Thread.sleep(pollIntervalMs);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				active = false;
			}
		}).start();
	}
}
