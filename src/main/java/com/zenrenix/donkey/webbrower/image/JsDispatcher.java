/*
 * Routes each request from the web page to a handler chosen by its cmd string. The string is
 * compared with the JSFunctionEnum names in a fixed order, and a cmd that matches none is dropped
 * without a reply. The two image commands go to shared singleton handlers, because their activity
 * and permission results must come back to the same object that holds the request's options. Each
 * other command gets a new handler for every request.
 */
package com.zenrenix.donkey.webbrower.image;

import android.content.Context;

import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsCallback;
import com.zenrenix.donkey.webbrower.listener.JsHandler;
import com.zenrenix.donkey.webbrower.listener.JsInterface;

public class JsDispatcher implements JsInterface {
    Context context;
    public JsDispatcher(Context context){
        this.context=context;
    }
    @Override
    public void dispatch(JsRequest jsRequest, JsBridge listener, JsCallback webviewListener){
        // getCmd must not be null, since each comparison calls equals on it.
        if (jsRequest.getCmd().equals(JSFunctionEnum.getLocation.toString())) {
            JsHandler handler = new GetLocationHandler(listener);
            handler.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.jsLogin.toString())) {
            // jsLogin requests are ignored
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.chooseImage.toString())) {
            // The singleton keeps the listener and context from its first creation, not from this
            // call.
            ChooseImageHandler.getInstance(listener,context).handleRequest(jsRequest);
        }else if (jsRequest.getCmd().equals(JSFunctionEnum.jsShareNet.toString())) {
            // Sharing and login-related handlers also receive webviewListener, the page callback;
            // the others get only the bridge, plus context where they need it.
            JsHandler handler = new ShareNetHandler(listener,webviewListener);
            handler.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.toLogin.toString())) {
            JsHandler handler=new LoginRedirectHandler(listener,context,webviewListener);
            handler.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.zntLogOut.toString())) {
            JsHandler handler=new LogOutHandler(listener,context,webviewListener);
            handler.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.jsMakeCall.toString())) {
            JsHandler handler = new MakeCallHandler(listener,context);
            handler.handleRequest(jsRequest);
        }else if (jsRequest.getCmd().equals(JSFunctionEnum.sweepQrcode.toString())) {
            JsHandler handler = new SweepQrcodeHandler(listener,context);
            handler.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.batchChooseImage.toString())) {
            // Like chooseImage, batchChooseImage uses a singleton, so activity results are
            // delivered to the same photoModel that this request filled in.
            BatchChooseImageHandler.getInstance(listener,context).handleRequest(jsRequest);
        }
    }
}
