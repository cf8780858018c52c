/*
 * Runs JSON POST requests keyed by a request code; the code ties the progress and result hooks to
 * one request and lets clearTask cancel just that one.
 */
package com.zenrenix.donkey.network.interactor;

import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.network.AsyncTaskMessage;

/**
 * [功能]：接口请求
 */
public interface HttpTaskInteractor {
    void httpPost(int requestCode, String strURL, JSONObject jsonObject);

    void httpPost(int requestCode, String msg, String strURL, JSONObject jsonObject);

    void onPreExecute(int requestCode, String msg);

    void onPostExecute(int requestCode, AsyncTaskMessage message);

    void clearTask(int requestCode);

    void clearAllTask();
}
