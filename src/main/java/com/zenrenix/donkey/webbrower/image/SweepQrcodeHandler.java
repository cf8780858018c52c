/*
 * Handles sweepQrcode by starting CaptureActivity and replying r=1 to the page at once, through a
 * Handler bound to the thread that constructs this object. The reply only confirms the launch; no
 * scan result is returned here.
 */
package com.zenrenix.donkey.webbrower.image;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zenrenix.donkey.OCR.CaptureActivity;
import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsHandler;

public class SweepQrcodeHandler extends BaseJsHandler implements JsHandler {
	Context context;

	@Override
	public void initCommand() {
		command = JSFunctionEnum.sweepQrcode.toString();
	}

	public SweepQrcodeHandler(JsBridge listener, Context mContext) {
		super(listener);
		this.context = mContext;
	}

	@Override
	public void handleRequest(JsRequest jsRequestData) {
		// Moves the activity launch off the JavaScript bridge thread onto the handler's looper.
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			Intent intent = new Intent(context, CaptureActivity.class);
			// The context must be able to start activities; the Intent carries no new-task flag.
			context.startActivity(intent);
			JsReturn jsReturn = new JsReturn();
			jsReturn.setCmd(command);
			jsReturn.setM(RequestRegistry.requests.get(command).getM());
			jsReturn.setR(1);
			sendResult(1, jsReturn);

		};
	};

}
