/*
 * Reports a response parse failure to the analytics service, sending the request JSON as the event
 * label, or "" when the request is null.
 */
package com.zenrenix.donkey.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件上报
 */
public class EventUtils {

	/**
	 * 上报响应解析失败事件，附带请求内容
	 */
	public static void reportEvent(Context context, JSONObject request) {
		String value = request == null ? "" : request.toJSONString();
		MobclickAgent.onEvent(context, "response_parse_error", value);
	}
}
