/*
 * A static map from command name to the JsRequest last registered for it, shared by JsBridge and
 * the handlers. JsBridge checks for a key to drop repeated calls, and handlers read the reply
 * target m from the entry. Both contains methods test the same key.
 */
package com.zenrenix.donkey.webbrower.image;

import com.zenrenix.donkey.model.js.JsRequest;

import java.util.HashMap;

public class RequestRegistry {

	public static boolean containsRequest(JsRequest jsRequest) {
		return requests.containsKey(jsRequest.getCmd());
	}

	public static boolean containsCommand(String cmd) {
		return requests.containsKey(cmd);
	}

	public static HashMap<String, JsRequest> requests = new HashMap<String, JsRequest>();

}
