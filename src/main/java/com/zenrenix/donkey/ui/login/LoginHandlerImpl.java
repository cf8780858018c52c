/*
 * Reads the response's result code. For 0 it merges user info through LoginManager and reports
 * success; for any other code it forwards the server message under key "m". Both outcomes are
 * posted through a Handler, so the listener is called from the message loop rather than inside
 * handleResponse.
 */
package com.zenrenix.donkey.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.network.AsyncTaskMessage;

public class LoginHandlerImpl implements LoginHandler {
	/**
	 * Overwritten on every handleResponse call, so queued messages reach the most recent listener.
	 */
	LoginListener listener;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (listener != null) {
				if (msg.what == 0) {
					listener.onSuccess();
				} else {
					Bundle data = msg.getData();
					String strMsg = data.getString("m");
					listener.onError(strMsg);
				}
			}
		}
	};

	@Override
	public void handleResponse(AsyncTaskMessage message, LoginListener listener) {
		this.listener = listener;
		if (message.result.r == 0) {
			LoginManager.mergeUserInfo(message);
			handler.sendEmptyMessage(0);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("m", message.result.m);// 存放数据
			Message msg = new Message();
			msg.setData(bundle);// mes利用Bundle传递数据
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

}
