/*
 * Handles toLogin by opening LoginActivity and replying r=1 to the page, then notifying the host.
 * handleRequest only posts a message, and the handler does the work on the looper it is bound to.
 * The reply also makes returnToJs request that the host finish.
 */
package com.zenrenix.donkey.webbrower.image;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.ui.login.LoginActivity;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsCallback;
import com.zenrenix.donkey.webbrower.listener.JsHandler;

public class LoginRedirectHandler extends BaseJsHandler implements JsHandler {
	Context context;

	public JsCallback webviewListener;

	@Override
	public void initCommand() {
		command = JSFunctionEnum.toLogin.toString();
	}

	public LoginRedirectHandler(JsBridge listener, Context mContext, JsCallback webviewListener) {
		super(listener);
		this.context = mContext;
		this.webviewListener = webviewListener;
	}

	@Override
	public void handleRequest(JsRequest jsRequestData) {
		// JavascriptInterface calls arrive on a WebView background thread, so the work is moved
		// onto the handler's looper thread.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Bound to the looper of the thread that constructs this handler object; any message, whatever
	 * its what, runs the same steps.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(context, LoginActivity.class);

			context.startActivity(intent);
			JsReturn jsReturn = new JsReturn();
			jsReturn.setCmd(command);
			// m is read from the entry JsBridge.invoke stored under toLogin.
			jsReturn.setM(RequestRegistry.requests.get(command).getM());
			jsReturn.setR(1);
			sendResult(1, jsReturn);
			if (webviewListener != null) {
				webviewListener.onJsFunction(JSFunctionEnum.toLogin, "");
			}

		};
	};
}
