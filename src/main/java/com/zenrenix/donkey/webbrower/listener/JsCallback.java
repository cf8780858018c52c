package com.zenrenix.donkey.webbrower.listener;

import com.zenrenix.donkey.webbrower.JSFunctionEnum;

/**
 * What a web screen does for the JavaScript bridge.
 */
public interface JsCallback {
    void initDelegates();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void onShareRequest(String data);

    void onJsFunction(JSFunctionEnum functionEnum, String data);

    void onFinishRequested();
}
