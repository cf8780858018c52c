/*
 * Process-wide static trace state that TraceUploader reads, saves and replaces.
 */
package com.umeng.socialize.trace;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraceData {

    public static boolean enabled = false;
    public static boolean uploading = false;
    public static JSONObject config = new JSONObject();

    /**
     * 每条记录为一个数组, 下标 1 为发送请求的时间戳
     */
    @SuppressWarnings("unused")
    public static JSONArray traces = new JSONArray();
    @SuppressWarnings("unused")
    public static JSONArray pendingTraces = new JSONArray();

}
