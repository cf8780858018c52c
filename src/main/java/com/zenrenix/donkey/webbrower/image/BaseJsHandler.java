/*
 * Base for handlers that answer commands sent by a web page. The constructor calls initCommand, so
 * each subclass has its command name set before any request arrives. Results and errors are packed
 * into a JsReturn and posted to resultHandler. That handler forwards a reply only while its
 * command is still in RequestRegistry.requests, and removes the entry as it does, so each
 * registered command is answered at most once. buildResponse wraps the reply in the JSON envelope
 * that is handed to the bridge's returnToJs.
 */
package com.zenrenix.donkey.webbrower.image;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.util.StringUtils;

public abstract class BaseJsHandler{
    String command="";
    JsBridge listener;
    public BaseJsHandler(JsBridge listener) {
        this.listener = listener;
        initCommand();
    }
    public abstract void initCommand();
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this handler; replies sent from upload pool threads reach returnToJs on that
     * thread.
     */
    private Handler resultHandler=new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JsReturn jsReturn = (JsReturn) msg.getData().getSerializable("JsReturn");
            if (RequestRegistry.requests.containsKey(jsReturn.getCmd())) {
                RequestRegistry.requests.remove(jsReturn.getCmd());
                if (listener != null) {
                    listener.returnToJs(buildResponse(jsReturn));
                }
            }
        }
    };
    public   void sendResult(int what,JsReturn jsReturn) {

        Bundle data = new Bundle();
        data.putSerializable("JsReturn",jsReturn);
        Message message = new Message();
        message.what = what;
        message.setData(data);
        resultHandler.sendMessage(message);
    }
    /**
     * The reply's m value is copied from the pending registry entry, so the registry lookup below
     * must succeed before the reply is built.
     */
    void sendErrorWithCode(String error, int errorCode, String cmd) {
        // A command no longer registered (answered, denied or cleared with its screen) gets no
        // reply; resultHandler would drop it anyway.
        if (RequestRegistry.requests.get(cmd) == null) {
            return;
        }
        JsReturn jsReturn = new JsReturn();
        jsReturn.setCmd(cmd);
        jsReturn.setErrorCode(errorCode);
        jsReturn.setM(RequestRegistry.requests.get(cmd).getM());
        jsReturn.setError(error.toString());
        jsReturn.setR(0);
        sendResult(0, jsReturn);
    }

    /**
     * An error code of -1 makes buildResponse take its error branch whenever the message is
     * non-empty.
     */
    void sendError(String error, String cmd) {
        sendErrorWithCode(error, -1, cmd);
    }
    //返回数据格式化
    public JsReturn buildResponse(JsReturn jsReturn) {
        // code carries r, for example 1 on success and 0 on error.
        JSONObject ParentJson = new JSONObject();
        ParentJson.put("code", jsReturn.getR());
        // The error branch needs errorCode <= 0 and a non-empty message. For example,
        // sendError("x", cmd) yields {"code":0,"error":{"errorCode":-1,"msg":"x"}}, while a
        // success with r 1 and data {"uploadUrl":"u"} yields {"code":1,"data":{"uploadUrl":"u"}}.
        // The else branch requires data to be a JSON string.
        if (jsReturn.getErrorCode() <= 0 && StringUtils.isNotEmpty(jsReturn.getError())) {
            JSONObject ErrorJson = new JSONObject();
            ErrorJson.put("errorCode", jsReturn.getErrorCode());
            ErrorJson.put("msg", jsReturn.getError());
            ParentJson.put("error", ErrorJson);
        } else {
            ParentJson.put("data", JSONObject.parse(jsReturn.getData()));
        }
        jsReturn.setData(ParentJson.toString());
        return jsReturn;
    }
}
