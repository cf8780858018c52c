package com.zenrenix.donkey.util;

import java.net.URI;

/**
 * URL 工具
 */
public class UrlUtils {

	/**
	 * 以 http:// 或 https:// 开头（不区分大小写）
	 */
	public static boolean isHttpUrl(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * 能解析为带 scheme 和 host 的 URL
	 */
	public static boolean isUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			URI uri = new URI(url.trim());
			// "a.com/x" parses, but it has no scheme and no host, so it is rejected.
			return uri.getScheme() != null && uri.getHost() != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 取 url 的 host；没有 scheme 时原样返回
	 */
	public static String getDomain(String url) {
		if (url == null) {
			return null;
		}
		if (!url.contains("://")) {
			return url;
		}
		try {
			String host = new URI(url.trim()).getHost();
			if (host != null) {
				return host;
			}
		} catch (Exception e) {
		}
		// 解析失败时手工截取 scheme 之后到第一个 / : ? # 之前的部分
		String rest = url.substring(url.indexOf("://") + 3);
		int end = rest.length();
		for (char c : new char[]{'/', ':', '?', '#'}) {
			int i = rest.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		return rest.substring(0, end);
	}
}
