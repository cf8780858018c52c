package com.zenrenix.donkey.webbrower.listener;

import android.content.Intent;

import com.zenrenix.donkey.model.js.JsReturn;

/**
 * The bridge the page calls, and its way back to the page.
 */
public interface JsInvoker {
    void invoke(String request);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void returnToJs(JsReturn jsReturn);
}
