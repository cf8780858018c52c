/*
 * Shows short or long toasts from text or a string resource id, always through
 * GlobalApplication.mContext, so callers need no context of their own.
 */
package com.zenrenix.donkey.util;

import android.widget.Toast;

import com.zenrenix.donkey.ui.GlobalApplication;

/**
 * Toast 工具
 */
public class ToastUtils {

	public static void showShort(String msg) {
		Toast.makeText(GlobalApplication.mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String msg) {
		Toast.makeText(GlobalApplication.mContext, msg, Toast.LENGTH_LONG).show();
	}

	public static void showShortRes(int resId) {
		Toast.makeText(GlobalApplication.mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongRes(int resId) {
		Toast.makeText(GlobalApplication.mContext, resId, Toast.LENGTH_LONG).show();
	}
}
