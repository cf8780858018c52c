/*
 * Handles zntLogOut. It clears stored login data, posts a logout session event, replies r=1 to the
 * page's callback, and then tells the host through onJsFunction. Because returnToJs treats
 * zntLogOut specially, the reply also triggers onFinishRequested on the bridge's callback.
 */
package com.zenrenix.donkey.webbrower.image;

import android.content.Context;

import com.zenrenix.donkey.controller.SessionEventPoster;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsCallback;
import com.zenrenix.donkey.webbrower.listener.JsHandler;

public class LogOutHandler extends BaseJsHandler implements JsHandler {
	Context context;

	JsCallback webviewListener;

	@Override
	public void initCommand() {
		command = JSFunctionEnum.zntLogOut.toString();
	}

	public LogOutHandler(JsBridge listener, Context mContext, JsCallback webviewListener) {
		super(listener);
		this.context = mContext;
		this.webviewListener = webviewListener;
	}

	@Override
	public void handleRequest(JsRequest jsRequestData) {
		LoginManager.clearLoginInfo();
		SessionEventPoster.postLogOut();
		JsReturn jsReturn = new JsReturn();
		jsReturn.setCmd(command);
		// Relies on JsBridge.invoke having registered this command before dispatch.
		jsReturn.setM(RequestRegistry.requests.get(command).getM());
		jsReturn.setR(1);
		sendResult(1, jsReturn);
		// The host is notified only after the reply has been handed to the bridge.
		if (webviewListener != null) {
			webviewListener.onJsFunction(JSFunctionEnum.zntLogOut, "");
		}
	}
}
