/*
 * Wraps android.util.Log and prefixes each message with a stored caller method, file and line.
 * isEnabled returns false here in every case, so nothing is written.
 */
package com.solvolio.app.zwtlp.tool.util;

import android.util.Log;

public class Logger {
	/**
	 * Shared static caller details. Only the WithCaller methods refresh them, so the tag-based
	 * methods reuse whatever caller was captured last.
	 */
	static String callerFile;
	static String callerMethod;
	static int callerLine;

	public static void print(String msg) {
		if (!isEnabled()) {
			return;
		}
		System.out.println(msg);
	}

	private static String buildMessage(String text) {
		return new StringBuffer().append(callerMethod).append("(")
				.append(callerFile).append(":").append(callerLine).append(")")
				.append(text).toString();
	}

	private static void captureCaller(StackTraceElement[] stackTrace) {
		// Index 0 is the logging method that created the Throwable, so index 1 is the code that
		// called errorWithCaller or infoWithCaller.
		callerFile = stackTrace[1].getFileName();
		callerMethod = stackTrace[1].getMethodName();
		callerLine = stackTrace[1].getLineNumber();
	}

	public static void errorWithCaller(String msg) {
		if (!isEnabled())
			return;

		captureCaller(new Throwable().getStackTrace());
		Log.e(callerFile, buildMessage(msg));
	}

	public static void logError(String tag, String msg) {
		if (!isEnabled()) {
			return;
		}
		Log.e(tag, buildMessage(msg));
	}

	public static void infoWithCaller(String msg) {
		if (!isEnabled()) {
			return;
		}
		captureCaller(new Throwable().getStackTrace());
		Log.i(callerFile, buildMessage(msg));
	}

	public static void logDebug(String tag, String msg) {
		if (!isEnabled()) {
			return;
		}
		Log.d(tag, buildMessage(msg));
	}

	public static void logWarn(String tag, String msg) {
		if (!isEnabled()) {
			return;
		}
		Log.w(tag, buildMessage(msg));
	}
	
	/**
	 * Single switch for all output; returning false makes every method above return before
	 * logging.
	 */
	public static boolean isEnabled(){
		return false;
	}
}
