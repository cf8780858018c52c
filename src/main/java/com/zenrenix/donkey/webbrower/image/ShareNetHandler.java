/*
 * Handles jsShareNet by passing the request's raw JSON to the host's onShareRequest. This handler
 * sends no reply to the page itself.
 */
package com.zenrenix.donkey.webbrower.image;

import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsCallback;
import com.zenrenix.donkey.webbrower.listener.JsHandler;

public class ShareNetHandler extends BaseJsHandler implements JsHandler {

	@Override
	public void initCommand() {
		command = JSFunctionEnum.jsShareNet.toString();
	}

	public ShareNetHandler(JsBridge listener, JsCallback webviewListener) {
		super(listener);
		this.webviewListener = webviewListener;
	}

	private JsCallback webviewListener;

	@Override
	public void handleRequest(JsRequest jsRequestData) {

		// The callback is used without a null check, so the constructor must be given a non-null
		// one.
		webviewListener.onShareRequest(jsRequestData.getData());
	}
}
