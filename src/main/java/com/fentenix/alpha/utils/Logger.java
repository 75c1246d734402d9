/*
 * Static wrappers that send every message to Android's Log under one fixed tag. Several names
 * share a level: info, log and logInfo all write at INFO, debug and logDebug at DEBUG, and the
 * three-argument log joins tag and method into the message text.
 */
package com.fentenix.alpha.utils;

import android.util.Log;

/**
 * SDK 日志输出
 */
public class Logger {
	private static final String TAG = "FenteNix";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void log(String tag, String method, String msg) {
		Log.i(TAG, tag + "." + method + ": " + msg);
	}
}
