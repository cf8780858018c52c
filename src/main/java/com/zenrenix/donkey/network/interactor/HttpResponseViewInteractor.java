/*
 * Lets a request runner reach a screen's context and hand it each finished request's result.
 */
package com.zenrenix.donkey.network.interactor;

import android.content.Context;

import com.zenrenix.donkey.network.AsyncTaskMessage;

/**
 * [功能]：接口请求的界面：结果经 networkCallBack 回到主线程
 */
public interface HttpResponseViewInteractor {
    Context getContext();

    void networkCallBack(AsyncTaskMessage message);
}
