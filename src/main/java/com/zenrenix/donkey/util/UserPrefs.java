/*
 * Keeps per-user strings in the private SharedPreferences file user_prefs, fetched fresh from
 * GlobalApplication.mContext on each call.
 */
package com.zenrenix.donkey.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrenix.donkey.ui.GlobalApplication;

/**
 * 用户信息存储（user_prefs）
 */
public class UserPrefs {
	private static final String NAME = "user_prefs";

	private static SharedPreferences prefs() {
		return GlobalApplication.mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so a following getString sees the new value, but the
		// calling thread waits on disk.
		prefs().edit().putString(key, value).commit();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).commit();
	}
}
