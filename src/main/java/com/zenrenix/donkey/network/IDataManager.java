/*
 * Builds the JSON request envelope: the version under "v" and a "d" object holding attrs and, when
 * given, domains.
 */
package com.zenrenix.donkey.network;

import com.alibaba.fastjson.JSONObject;

/**
 * [功能]：接口请求数据结构
 */
public class IDataManager {

    /**
     * 拼装IRequest 结构
     */
    public static JSONObject getIRequest(int rVersion, JSONObject attrs,
                                         JSONObject domains) {
        // Example: getIRequest(1, null, null) gives {"v":1,"d":{"attrs":{}}}; null attrs becomes
        // an empty object, while null domains leaves the key out.
        JSONObject obj = new JSONObject();
        obj.put("v", rVersion);

        JSONObject d = new JSONObject();
        if (attrs == null) {
            attrs = new JSONObject();
        }
        d.put("attrs", attrs);

        if (domains != null) {
            d.put("domains", domains);
        }
        obj.put("d", d);

        return obj;
    }
}
