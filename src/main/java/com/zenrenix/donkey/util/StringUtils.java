/*
 * String helpers: emptiness checks for any object through its toString, and lookup of a string
 * resource by name through GlobalApplication.mContext.
 */
package com.zenrenix.donkey.util;

import android.content.Context;

import com.zenrenix.donkey.ui.GlobalApplication;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或 toString() 为空串时为空
	 */
	public static boolean isEmpty(Object obj) {
		// Whitespace counts as content, so " " is not empty.
		return obj == null || obj.toString().length() == 0;
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/**
	 * 按名称读取字符串资源，不存在时返回 ""
	 */
	public static String getConfigValue(String name) {
		Context context = GlobalApplication.mContext;
		if (context == null || isEmpty(name)) {
			return "";
		}
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// getIdentifier returns 0 for an unknown name, which maps to "" just like a missing
		// context or name.
		if (id == 0) {
			return "";
		}
		return context.getString(id);
	}
}
