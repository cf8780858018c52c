/*
 * Stores app-wide string settings in the private SharedPreferences file main_prefs, fetched fresh
 * from GlobalApplication.mContext on each call.
 */
package com.zenrenix.donkey.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrenix.donkey.ui.GlobalApplication;

/**
 * 应用级配置存储（main_prefs）
 */
public class MainPrefs {
	private static final String NAME = "main_prefs";

	private static SharedPreferences prefs() {
		return GlobalApplication.mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so a read right after putString or remove sees the change,
		// but the calling thread waits on disk.
		prefs().edit().putString(key, value).commit();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).commit();
	}
}
