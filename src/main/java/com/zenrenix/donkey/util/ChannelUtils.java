/*
 * Reads the channel name from the app's manifest meta-data, giving "" when it is absent or
 * unreadable.
 */
package com.zenrenix.donkey.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道工具
 */
public class ChannelUtils {

	/**
	 * 读取 application meta-data 中的 UMENG_CHANNEL，没有时返回 ""
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get("UMENG_CHANNEL");
				if (value != null) {
					// toString covers values the platform stores as non-strings, such as a numeric
					// channel read back as an Integer.
					return value.toString();
				}
			}
		} catch (Exception e) {
			Logger.logError("getChannel failed: " + e.getMessage());
		}
		return "";
	}
}
