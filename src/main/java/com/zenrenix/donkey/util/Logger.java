/*
 * Writes debug, info and error lines to logcat under one tag, each gated by
 * SettingsManager.debugLog(), so nothing is logged while that returns false.
 */
package com.zenrenix.donkey.util;

import android.util.Log;

import com.zenrenix.donkey.network.SettingsManager;

/**
 * 日志工具，仅在调试日志开启时输出
 */
public class Logger {
	private static final String TAG = "donkey";

	public static void logDebug(String msg) {
		if (SettingsManager.debugLog()) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void logInfo(String msg) {
		if (SettingsManager.debugLog()) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void logError(String msg) {
		if (SettingsManager.debugLog()) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
