package com.zenrenix.donkey.webbrower.listener;

import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.webbrower.image.JsBridge;

/**
 * Routes a bridge request to its handler.
 */
public interface JsInterface {
    /**
     * listener takes the JsBridge, and webviewListener takes the screen's JsCallback.
     */
    void dispatch(JsRequest jsRequest, JsBridge listener, JsCallback webviewListener);
}
