/*
 * Connects page JavaScript to native handlers. invoke parses the JSON sent by the page into a
 * JsRequest, ignores it if its command is already in RequestRegistry, and otherwise registers it
 * and hands it to JsDispatcher. Handlers reply through returnToJs, which builds a javascript: URL
 * calling znt.fn[...] with the data and posts it to the WebView. onActivityResult forwards
 * activity results to both image-picking handlers.
 */
package com.zenrenix.donkey.webbrower.image;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.StringUtils;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsCallback;
import com.zenrenix.donkey.webbrower.listener.JsInterface;
import com.zenrenix.donkey.webbrower.listener.JsInvoker;

public class JsBridge implements JsInvoker {
	Context context;
	WebView webView;
	JsCallback webviewListener;

	public JsBridge(Context mContext, WebView webview, JsCallback listener) {
		this.context = mContext;
		this.webView = webview;
		this.webviewListener = listener;
	};

	/**
	 * 接收一段json,解析为JsRequest对象,如果该方法已经被调用,并且JsRequest尚未被处理完成，则不处理该JS的调用
	 * 
	 */
	@Override
	@JavascriptInterface
	public void invoke(String request) {
		Logger.logInfo("webview-------invoke:" + request);
		// The whole raw JSON is also kept as data, so handlers can read their own parameters
		// (MakeCallHandler reads phoneNo from it).
		JsRequest jsRequest = JSONObject.parseObject(request, JsRequest.class);
		jsRequest.setData(request);
		// Duplicates are detected by command name alone, so a second call to the same command is
		// dropped while its entry remains registered.
		if (RequestRegistry.containsRequest(jsRequest)) {
			Logger.logInfo("webview-------invoke:" + jsRequest.getCmd() + ";JS请求，请勿重复提交");
		} else {
			if (jsRequest.getCmd().equals(JSFunctionEnum.jsShareNet.toString())) {
			}
			if (!RequestRegistry.containsCommand(jsRequest.getCmd())) {
				RequestRegistry.requests.put(jsRequest.getCmd(), jsRequest);
			}

			JsInterface jsInterface = new JsDispatcher(context);
			jsInterface.dispatch(jsRequest, this, webviewListener);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every activity result is passed to both handlers, batch first.
		BatchChooseImageHandler.getInstance(this, context).onActivityResult(requestCode, resultCode, intent);
		ChooseImageHandler.getInstance(this, context).onActivityResult(intent, requestCode, resultCode);
	}

	/**
	 * 将结果处理后，返回给JS
	 */
	@Override
	public synchronized void returnToJs(JsReturn jsReturn) {
		try {

			webviewListener.dismissLoadingDialog();
			// The patterns match a literal backslash followed by n or r, as found in JSON text.
			// For example, the data text "a\nb" becomes "a。b" before it is sent to the page.
			String strData = jsReturn.getData().replaceAll("\\\\n", "。").replaceAll("\\\\r", "。");
			StringBuilder fn = new StringBuilder("znt.fn");
			// m is split on dots and each segment is quoted. For example, m "user.cb" gives
			// znt.fn["user"]["cb"]; a null m gives znt.fn["null"].
			for (String part : String.valueOf(jsReturn.getM()).split("\\.")) {
				fn.append('[').append(toJsString(part)).append(']');
			}
			final String weburl = "javascript:" + fn + "(" + toJsString(strData) + ")";
			Logger.logError(weburl);

			// Empty data produces no page call, but the login and logout check below still runs.
			if (webView != null && StringUtils.isNotEmpty(strData)) {
				webView.post(new Runnable() {

					@Override
					public void run() {
						synchronized (this) {

							if (webView != null && weburl != null) {
								webView.loadUrl(weburl);
							}

						}

					}

				});

			}

			// After replying to toLogin or zntLogOut, the host is asked to finish.
			if (jsReturn.getCmd().equals(JSFunctionEnum.toLogin.toString()) || jsReturn.getCmd().equals(JSFunctionEnum.zntLogOut.toString())) {
				webviewListener.onFinishRequested();
			}
		} catch (Exception ext) {
			ext.printStackTrace();
		}
	}

	/**
	 * JSON-quotes the value. It then escapes % so the javascript: URL survives URL decoding, and
	 * escapes U+2028 and U+2029, which older JavaScript treats as line terminators inside string
	 * literals.
	 */
	private static String toJsString(String value) {
		return JSON.toJSONString(value).replace("%", "\\u0025").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

}
