/*
 * Handles jsMakeCall. handleRequest reads phoneNo from the request's raw JSON and, if the value is
 * non-empty, passes it in a message to the handler. The handler replies r=1 to the page and then
 * opens the dialer with that number. An empty or missing number, or any parsing exception,
 * produces an error reply instead.
 */
package com.zenrenix.donkey.webbrower.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.StringUtils;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsHandler;

public class MakeCallHandler extends BaseJsHandler implements JsHandler {
	Context context;

	@Override
	public void initCommand() {
		command = JSFunctionEnum.jsMakeCall.toString();
	}

	public MakeCallHandler(JsBridge listener, Context mContext) {
		super(listener);
		context = mContext;
	}

	@Override
	public void handleRequest(JsRequest jsRequestData) {
		try {

			String phoneNumber = "";
			// getData holds the full JSON that JsBridge.invoke received.
			JSONObject jsonObject = JSON.parseObject(jsRequestData.getData());
			// Without phoneNo the number stays empty, so the request ends with js_call_error_2.
			if (jsonObject.containsKey("phoneNo")) {
				phoneNumber = jsonObject.getString("phoneNo");
			}
			Logger.logDebug(phoneNumber);

			if (StringUtils.isNotEmpty(phoneNumber)) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("phoneNumber", phoneNumber);
				msg.setData(bundle);
				msg.what = 0;
				handler.sendMessage(msg);

			} else {
				sendError(context.getString(R.string.js_call_error_2), command);
			}
		} catch (Exception e) {
			sendError(context.getString(R.string.js_call_error_1), command);

		}

	}

	/**
	 * The reply is sent before the dialer starts. ACTION_DIAL only opens the dialer with the
	 * number filled in, for example tel:123456; it does not place the call.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			JsReturn jsReturn = new JsReturn();
			jsReturn.setCmd(command);
			Logger.logError(command);
			jsReturn.setM(RequestRegistry.requests.get(command).getM());
			jsReturn.setR(1);
			sendResult(1, jsReturn);

			String phoneNumber = msg.getData().getString("phoneNumber");
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			context.startActivity(intent);
		};
	};
}
