package com.zenrenix.donkey.webbrower.image;

import android.content.Context;

import com.zenrenix.donkey.model.js.JsRequest;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsCallback;
import com.zenrenix.donkey.webbrower.listener.JsHandler;
import com.zenrenix.donkey.webbrower.listener.JsInterface;

/**
 * Routes each bridge request to its handler by matching cmd. Unmatched commands, and jsLogin, get
 * no reply.
 */
public class JsDispatcher implements JsInterface {
    Context context;
    public JsDispatcher(Context context){
        this.context=context;
    }
    @Override
    public void dispatch(JsRequest jsRequest, JsBridge listener, JsCallback webviewListener){
        if (jsRequest.getCmd().equals(JSFunctionEnum.getLocation.toString())) {
            JsHandler jsInterfactor = new GetLocationHandler(listener);
            jsInterfactor.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.jsLogin.toString())) {
            // jsLogin requests are ignored
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.chooseImage.toString())) {
            // The image handlers are shared instances because their activity results arrive later
            // through callbacks. The other handlers are created fresh for each request.
            ChooseImageHandler.getInstance(listener,context).handleRequest(jsRequest);
        }else if (jsRequest.getCmd().equals(JSFunctionEnum.jsShareNet.toString())) {
            JsHandler jsInterfactor = new ShareNetHandler(listener,webviewListener);
            jsInterfactor.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.toLogin.toString())) {
            JsHandler jsInterfactor=new LoginRedirectHandler(listener,context,webviewListener);
            jsInterfactor.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.zntLogOut.toString())) {
            JsHandler jsInterfactor=new LogOutHandler(listener,context,webviewListener);
            jsInterfactor.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.jsMakeCall.toString())) {
            JsHandler jsInterfactor = new MakeCallHandler(listener,context);
            jsInterfactor.handleRequest(jsRequest);
        }else if (jsRequest.getCmd().equals(JSFunctionEnum.sweepQrcode.toString())) {
            JsHandler jsInterfactor = new SweepQrcodeHandler(listener,context);
            jsInterfactor.handleRequest(jsRequest);
        }
        else if (jsRequest.getCmd().equals(JSFunctionEnum.batchChooseImage.toString())) {
            BatchChooseImageHandler.getInstance(listener,context).handleRequest(jsRequest);
        }
    }
}
