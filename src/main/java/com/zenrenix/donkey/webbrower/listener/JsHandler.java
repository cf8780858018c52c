package com.zenrenix.donkey.webbrower.listener;

import com.zenrenix.donkey.model.js.JsRequest;

/**
 * Handles one bridge command.
 */
public interface JsHandler {
    void handleRequest(JsRequest jsRequestData);
}
