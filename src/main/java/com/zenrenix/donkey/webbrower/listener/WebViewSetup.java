package com.zenrenix.donkey.webbrower.listener;

import com.zenrenix.donkey.webbrower.image.JsBridge;

/**
 * Prepares a WebView: settings, the ticket cookie and the bridge.
 */
public interface WebViewSetup {
    void configure();

    void syncCookie(String url);

    void addJsBridge(String url, JsBridge jsBridge);
}
