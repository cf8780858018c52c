/*
 * Turns a login response into a success or error callback on the listener.
 */
package com.zenrenix.donkey.ui.login;

import com.zenrenix.donkey.network.AsyncTaskMessage;

public interface LoginHandler {

	public interface LoginListener {
		void onError(String e);

		void onSuccess();
	}

	public void handleResponse(AsyncTaskMessage message,
			LoginListener listener);

}
