/*
 * Sends JSON POST requests with OkHttp and delivers each parsed reply to the view's
 * networkCallBack, keyed by request code. httpPost can show a progress dialog through
 * onPreExecute, attaches login ticket cookies, enqueues the call and records it in taskMap. The
 * OkHttp callback parses the body into an IResponse and calls onPostExecute from a new thread.
 * onPostExecute closes the dialog opened for the same code, drops cancelled and code-3 results,
 * and posts the rest through a Handler. clearTask and clearAllTask cancel recorded calls, whose
 * failures are then discarded.
 */
package com.zenrenix.donkey.network.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.ApiUrls;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.util.CookieStore;
import com.zenrenix.donkey.util.DeviceUtils;
import com.zenrenix.donkey.util.EventUtils;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.StringUtils;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.network.IResponse;
import com.zenrenix.donkey.network.interactor.HttpResponseViewInteractor;
import com.zenrenix.donkey.network.interactor.HttpTaskInteractor;
import com.zenrenix.donkey.ui.GlobalApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * [功能]：接口请求实现类
 */
public class HttpTaskInteractorImpl implements HttpTaskInteractor {

    /**
     * View that supplies the Context (cast to Activity) and receives each result via
     * networkCallBack.
     */
    HttpResponseViewInteractor netWorkView;
    protected MaterialDialog mProgressDialog;
    /**
     * Request code whose progress dialog is showing; 0 when none is open.
     */
    private int openCode = 0;
    /**
     * Enqueued calls by request code, kept so they can be cancelled; in this class entries leave
     * only through clearTask or clearAllTask, and a reused code replaces the earlier entry.
     */
    protected HashMap<Integer, Call> taskMap = new HashMap<Integer, Call>();

    public HttpTaskInteractorImpl(HttpResponseViewInteractor netWorkView) {
        this.netWorkView = netWorkView;
    }

    @Override
    public void httpPost(final int requestCode, String strURL,
                         JSONObject jsonObject) {
        // An empty message means onPreExecute shows no dialog.
        httpPost(requestCode, "", strURL, jsonObject);
    }

    @Override
    public void httpPost(final int requestCode, String msg, final String strURL,
                         final JSONObject jsonObject) {
        if (jsonObject != null) {
            Logger.logInfo("requestCode " + requestCode + "=" + jsonObject.toString());
        }
        // Shows the progress dialog, if any, before the request is built and enqueued.
        onPreExecute(requestCode, msg);

        Logger.logError("URL:" + strURL);

        RequestBody body;

        // A null body object sends an empty body; the media type is null, so the type comes from
        // the explicit Content-Type header.
        if (jsonObject != null) {
            body = RequestBody.create(
                    null, jsonObject.toString());
        } else {
            body = RequestBody.create(
                    null, "");
        }
        // User-Agent comes from DeviceUtils for the view's context; the JSON content type is
        // declared on every request, including the empty-body one.
        Request request = new Request.Builder()
                .url(strURL)

                .post(body)
                .header("User-Agent", DeviceUtils.buildUserAgent(netWorkView.getContext()))
                .addHeader("Content-Type", "application/json")
                .build();

        // Sends the ticket cookies of the login as it stands now, when logged in with a user;
        // otherwise no cookies.
        final List<Cookie> ticketCookies = LoginManager.isLoggedIn()
                && LoginManager.getLoginInfo() != null
                && LoginManager.getLoginInfo().getUserInfo() != null ?
                CookieStore.getInstance().buildTicketCookies(LoginManager.getLoginInfo().getUserInfo().getToken()) : (new ArrayList<Cookie>());

        // A new client per request, each with 30-second connect, read and write timeouts and a
        // cookie jar bound to this request's URL and ticket cookies.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {

                    @Override
                    public void saveFromResponse(HttpUrl url,
                                                 List<Cookie> cookies) {
                        Logger.logError("httpPost-cookie-1");
                        // Only replies from the password-login URL are stored; cookies from every
                        // other endpoint are dropped.
                        if (cookies != null) {
                            Logger.logError("httpPost-cookie-2");
                            // 仅保存密码登录接口返回的cookie
                            if (ApiUrls.loginByPwdUrl.equals(strURL)) {
                                Logger.logError("httpPost-cookie-3");
                                CookieStore.getInstance().saveCookies(cookies);
                            }
                        } else {
                            Logger.logError("httpPost-cookie-is null");
                        }
                    }

                    // Returns the list built before the call, so a login change during the request
                    // does not alter what is sent.
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return ticketCookies;
                    }
                }).build();

        final Call call = client.newCall(request);

        // Callbacks run on an OkHttp thread; both paths hand the result to onPostExecute from a
        // fresh thread.
        call.enqueue(new Callback() {
                   @Override
                   public void onFailure(Call call, IOException e) {
                       String error = "error====" + e.toString();

                       Logger.logError(error);
                       // A failure gets a default IResponse: r -1 and the network-error message.
                       final AsyncTaskMessage message = new AsyncTaskMessage();
                       message.requestCode = requestCode;
                       message.result = new IResponse();
                       // Calls cancelled through clearTask, clearAllTask or a dialog dismissal are
                       // flagged, so onPostExecute drops them silently.
                       if (call.isCanceled()) {
                           message.result.isCancle = true;
                       }
                       new Thread(new Runnable() {
                           @Override
                           public void run() {
                               onPostExecute(requestCode, message);
                           }
                       }).start();
                   }

                   @Override
                   public void onResponse(Call call, Response response)
                           throws IOException {
                       String result = "";
                       // The whole body is read as text and used as is, with no decoding.
                       String base64Content = response.body().string();

                       final AsyncTaskMessage message = new AsyncTaskMessage();
                       message.requestCode = requestCode;
                       Logger.logInfo("responseInfo.base64Content = "
                               + base64Content);

                       result = base64Content;//不加密

                       Logger.logInfo("responseInfo.RSA.result = "
                               + result);

                       IResponse ir = null;
                       try {
                           Logger.logInfo("responseInfo.result = "
                                   + result);
                           // fastjson fills the matching fields; the body's "code" and optional
                           // "exception" values are then copied into r and m.
                           ir = JSONObject.parseObject(result, IResponse.class);
                           // An empty body skips this block; if parsing gave null, onPostExecute
                           // later substitutes code -100.
                           if (StringUtils.isNotEmpty(result)) {
                               org.json.JSONObject jsonObject_return = new org.json.JSONObject(result);
                               if (jsonObject_return.has("exception")) {
                                   ir.m = jsonObject_return.getString("exception");
                               }
                               // getInt throws when "code" is missing or not a number, which leads
                               // into the catch below.
                               ir.r = jsonObject_return.getInt("code");
                           }
                       } catch (Exception e1) {
                           // Any parse error reports the request JSON through EventUtils and sends
                           // a default IResponse (r -1) instead.
                           EventUtils.reportEvent(netWorkView.getContext(), jsonObject);
                           ir = new IResponse();
                           e1.printStackTrace();
                       }

                       message.result = ir;

                       new Thread(new Runnable() {

                           @Override
                           public void run() {
                               onPostExecute(requestCode, message);
                           }
                       }).start();
                   }
               }
        );
        // Stored only after enqueue, so a reply for this code may already be on its way.
        taskMap.put(requestCode, call);
    }

    // 发送请求前
    @Override
    public void onPreExecute(final int requestCode, String msg) {
        // Needs a non-empty message and a context that is a non-finishing Activity; otherwise no
        // dialog is shown and openCode is unchanged.
        if (!TextUtils.isEmpty(msg) && !((Activity) netWorkView.getContext()).isFinishing()) {
            // A message containing "uncancel" is shown with the marker removed, e.g.
            // "Saving...uncancel" shows "Saving...", and the user cannot cancel it. Any dismissal
            // of the other kind of dialog, by the user or by onPostExecute, calls clearTask for
            // this code.
            if (msg.contains("uncancel")) {
                mProgressDialog = new MaterialDialog.Builder(netWorkView.getContext())
                        .cancelable(false)
                        .content(msg.replace("uncancel", ""))
                        .progress(true, 0).show();
            } else {
                mProgressDialog = new MaterialDialog.Builder(netWorkView.getContext())
                        .content(msg).progress(true, 0).dismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        clearTask(requestCode);
                    }
                }).show();
            }
            // Only the latest dialog is tracked; a second dialog replaces both mProgressDialog and
            // openCode.
            openCode = requestCode;
        }
    }

    /**
     * Bound to the looper of the thread that constructs this object, so networkCallBack runs on
     * that thread.
     */
    Handler asyncTaskMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads back the message that onPostExecute put in the Bundle; delivery is skipped if
            // it is missing or the view is null.
            AsyncTaskMessage message = (AsyncTaskMessage) msg.getData().getSerializable("AsyncTaskMessage");
            if (message != null && netWorkView != null) {
                netWorkView.networkCallBack(message);
            }
        }
    };

    @Override
    public void onPostExecute(final int requestCode, final AsyncTaskMessage message) {

        // Dismisses only when this reply belongs to the request that opened the dialog; openCode
        // resets to 0 only if a showing dialog was dismissed.
        if (openCode == requestCode) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                openCode = 0;
            }
        }
        // Nothing is delivered once the Activity is finishing.
        if (!((Activity) netWorkView.getContext()).isFinishing()) {
            Message msg_handler = new Message();
            Bundle msg_data = new Bundle();
            try {
                if (message.result != null) {
                    // Replies with code 3 are dropped without any callback.
                    if (message.result.r == 3) {
                        return;
                    }
                    // Cancelled calls are dropped as well.
                    if (message.result.isCancle) {
                        return;
                    }
                    msg_data.putSerializable("AsyncTaskMessage", message);
                    msg_handler.setData(msg_data);
                    asyncTaskMessageHandler.sendMessage(msg_handler);

                } else {
                    // A missing result becomes r -100 with the data-null message and is still
                    // delivered.
                    message.result = new IResponse();
                    message.result.r = -100;
                    message.result.m = GlobalApplication.mContext.getString(R.string.error_network_data_null);
                    msg_data.putSerializable("AsyncTaskMessage", message);
                    msg_handler.setData(msg_data);
                    asyncTaskMessageHandler.sendMessage(msg_handler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearTask(int requestCode) {
        // Cancels the call if one is recorded, then removes the entry; an unknown code changes
        // nothing.
        Call task = taskMap.get(Integer.valueOf(requestCode));
        if (task != null) {
            task.cancel();
        }
        taskMap.remove(Integer.valueOf(requestCode));
    }

    @Override
    public void clearAllTask() {
        // Cancels every recorded call first and clears the map afterwards, since removing entries
        // inside the keySet loop would break the iterator.
        Iterator<Integer> iterator = taskMap.keySet().iterator();
        Integer key = null;
        Call task = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            task = taskMap.get(key);
            if (task != null) {
                task.cancel();
            }
        }
        taskMap.clear();
    }
}
