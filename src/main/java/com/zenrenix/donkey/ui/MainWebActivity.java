/*
 * Hosts the app's main web page in a WebView and runs the session and sharing work around it. On
 * create it builds the views and delegates, asks for a location fix, verifies the login token and
 * checks for a newer app version. `networkCallBack` routes each server reply by request code, and
 * `messageHandler` turns replies into dialogs: what 10003 shows the update dialog and what 10004
 * shows the logout notice. Share requests from the page open a platform menu, and the Umeng
 * outcome is written back to the page through `jsBridge`. When the page has no history, back sends
 * the task to the background instead of closing the activity.
 */
package com.zenrenix.donkey.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.ApiUrls;
import com.zenrenix.donkey.common.config.AppConfig;
import com.zenrenix.donkey.controller.SessionEventPoster;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.dialog.ShareMenuDialog;
import com.zenrenix.donkey.util.DeviceUtils;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.NetworkUtils;
import com.zenrenix.donkey.util.StringUtils;
import com.zenrenix.donkey.util.ToastUtils;
import com.zenrenix.donkey.util.UrlUtils;
import com.zenrenix.donkey.model.app.AppNewVersion;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.model.login.LoginInfo;
import com.zenrenix.donkey.model.login.LoginUserInfo;
import com.zenrenix.donkey.model.login.SharePublicAccountModel;
import com.zenrenix.donkey.model.map.LocationInfo;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.webbrower.BaseWebView;
import com.zenrenix.donkey.webbrower.BrowserUtils;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.image.BatchChooseImageHandler;
import com.zenrenix.donkey.webbrower.image.GetLocationHandler;
import com.zenrenix.donkey.webbrower.image.ChooseImageHandler;
import com.zenrenix.donkey.webbrower.image.JsBridge;
import com.zenrenix.donkey.webbrower.image.RequestRegistry;
import com.zenrenix.donkey.webbrower.image.WebViewConfigurator;
import com.zenrenix.donkey.webbrower.listener.LocationHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class MainWebActivity extends BaseWebView implements View.OnClickListener {

    /**
     * Menu opened by `showShareDialog`. `dismissShareDialog` closes it after any share callback
     * arrives.
     */
    public Dialog shareDialog;
    //分享回调状态
    private boolean shareCallbackReceived = false;
    /**
     * 回调的分享结果：1.微信 2.微信朋友圈 3.QQ  4.短信接口 5.QQ空间
     */
    private int shareTarget;
    /**
     * Starts as an empty object so it is never null before the first fix, and is replaced by the
     * callback in `initLocation`.
     */
    LocationInfo locationInfo;
    MaterialDialog versionDialog;
    MaterialDialog logoutDialog;
    /**
     * Zero-length array used only as a monitor, so token verify and refresh requests are built and
     * sent one at a time.
     */
    byte[] sessionLock = new byte[0];
    /**
     * Stays false until the first verify reply (request code 1) arrives. `onCreate` verifies while
     * it is false and `onResume` only once it is true. The first resume after creation therefore
     * sends no second verify unless the reply has already come back.
     */
    boolean tokenChecked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentLayout(R.layout.activity_main_web, R.color.bg_header);
        // Must run before `initLocation`, because the location handler is built from the
        // `jsBridge` created in `initDelegates`.
        initComponents();

        locationInfo = new LocationInfo();
        initLocation();

        if(!tokenChecked) {
            loadUserInfo();
        }
        // The reply arrives as request code 3 in `networkCallBack`.
        checkAppVersion();
    }

    @Override
    protected void onResume() {
        if(tokenChecked) {
            loadUserInfo();
        }

        super.onResume();
    }

    @Override
    public void networkCallBack(AsyncTaskMessage message) {
        // Codes match the `sendRequest` calls: 1 verify token, 2 refresh token, 3 version check.
        // Logout uses 100, which has no case, so its reply is ignored.
        switch (message.requestCode){
            case 1:
                tokenChecked = true;
                // r -1 asks for a token refresh, -2 ends the session locally and queues the logout
                // notice, and 0 means the token is valid. Any other value only logs the server
                // message.
                switch (message.result.r) {
                    case -1:
                        refreshToken();
                        break;
                    case -2:
                        LoginManager.clearLoginInfo();
                        SessionEventPoster.postLogOut();
                        // The notice is built in `messageHandler`, not here, so the dialog is
                        // created on the handler's thread.
                        messageHandler.sendEmptyMessage(10004);
                        break;

                    case 0:
                        // Do nothing
                        break;
                    default:
                        Logger.logError(message.result.m);
                }
                break;
            case 2:
                // Only a TOKENID attribute is used: it replaces the token in the stored login
                // info, which is then saved again. A reply without attrs or without that key
                // changes nothing.
                if (message.result.r == 0) {
                    JSONObject attrsObj = message.result.attrs;
                    if (attrsObj != null) {
                        if (attrsObj.containsKey("TOKENID")) {
                            String token = attrsObj.getString("TOKENID");
                            LoginInfo loginInfo = LoginManager.getLoginInfo();
                            LoginUserInfo userInfo = loginInfo.getUserInfo();
                            userInfo.setToken(token);

                            LoginManager.saveLoginInfo(loginInfo);
                        }
                    }
                }
                break;

            case 3:
                if (message.result.r == 0) {
                    // The attrs JSON travels as a string in a Bundle and is parsed back into
                    // `AppNewVersion` by `messageHandler` case 10003.
                    Bundle bundle = new Bundle();
                    bundle.putString("attrs", message.result.attrs.toString());

                    Message msg = new Message();
                    msg.setData(bundle);
                    msg.what = 10003;
                    messageHandler.sendMessage(msg);

                }
                break;
        }
    }



    @Override
    public Context getContext() {
        return MainWebActivity.this;
    }

    @Override
    protected void initComponents() {
        // The order matters. `initViews` creates `webView`, `initIntentData` sets `pendingUrl`,
        // `initDelegates` wraps `webView`, and `initWebView` needs the configurator, `jsBridge`
        // and `pendingUrl`.
        initViews();
        initIntentData();
        initDelegates();
        initWebView();
        updateLayoutVisibility();
        initListeners();
    }

    @Override
    protected void initListeners() {
        // A tap reloads `pendingUrl` only when the network is available. Otherwise the tap does
        // nothing and the error layout stays visible.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    contentLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    //刷新重新加载
                    webView.loadUrl(pendingUrl);
                }
            }
        });
    }

    @Override
    protected void initIntentData() {
        intent = getIntent();

        pendingUrl = ApiUrls.goodsSupplyUrl;
        if (intent != null) {
            pendingUrl = intent.getStringExtra("url");
            Logger.logInfo("url_load===" + pendingUrl);
        }

        pendingUrl = ApiUrls.goodsSupplyUrl;
        Logger.logInfo("url_load===" + pendingUrl);
    }

    @Override
    public void initDelegates() {
        // Both delegates wrap the WebView created in `initViews`, so that method must have run
        // first.
        webViewConfigurator = new WebViewConfigurator(webView, context);
        jsBridge = new JsBridge(context, webView, this);
    }

    @Override
    public void showLoadingDialog() {
        // A single progress dialog is reused while it exists. `dismissLoadingDialog` nulls it, so
        // the next call builds a fresh one.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(context)
                    .content(R.string.webview_js_invoke_title)
                    .progress(true, 0).show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View view) {

    }

    protected void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorLayout = (LinearLayout) findViewById(R.id.webview_not_net_layout);

        // The WebView is created in code and added to the container, filling it in both
        // directions.
        webView = new WebView(MainWebActivity.this);
        contentLayout.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected void initWebView() {
        webView.setWebViewClient(new BaseWebView.WebViewClientImpl());
        webView.setWebChromeClient(new BaseWebView.ChromeClientImpl());

        if (webView != null) {
            // Any download link is handed to the system as an ACTION_VIEW intent, so another app
            // handles the file instead of the WebView.
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    MainWebActivity.this.startActivity(intent);
                }
            });
        }

        webViewConfigurator.configure();
        // Cookies are synced and the bridge is registered before `loadUrl`, so the first page load
        // already has both.
        webViewConfigurator.syncCookie(pendingUrl);
        webViewConfigurator.addJsBridge(pendingUrl, jsBridge);  //添加JsBridge
        webView.loadUrl(pendingUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed both to the page bridge and to the Umeng share API, which needs it
        // to finish share flows started from this activity.
        jsBridge.onActivityResult(requestCode, resultCode, data);
        //回调,友盟分享后处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Clears the static registry of pending page requests and the image handler instances, so
        // they do not outlive this activity.
        RequestRegistry.requests.clear();
        BatchChooseImageHandler.clearInstance();
        ChooseImageHandler.clearInstance();
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    /**
     * Handles what 10003 (update dialog from the version check) and what 10004 (logout notice).
     * Any other what is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 10003:

                    String jsonData = msg.getData().getString("attrs");
                    final AppNewVersion appNewVersion = JSONObject.parseObject(jsonData, AppNewVersion.class);
                    String desc = appNewVersion.getDesc();
                    // An empty description falls back to the default update text.
                    if (StringUtils.isEmpty(desc)) {
                        desc = getString(R.string.dialog_app_version_content);
                    }

                    // A forced update offers only confirm: it opens the download and finishes the
                    // activity. Otherwise a cancel button also appears and the activity stays.
                    // Neither dialog can be dismissed by tapping outside it.
                    if (appNewVersion.isForce()) {
                        versionDialog = new MaterialDialog.Builder(context)
                                .title(R.string.dialog_app_version_title)
                                .content(desc)
                                .cancelable(false)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        BrowserUtils.openDownload(appNewVersion.getAppUrl(), context);
                                        finish();
                                    }
                                }).show();
                    } else {
                        versionDialog = new MaterialDialog.Builder(context)
                                .title(R.string.dialog_app_version_title)
                                .content(desc)
                                .cancelable(false)
                                .positiveText(R.string.confirm)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(
                                            @NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        BrowserUtils.openDownload(appNewVersion.getAppUrl(), context);
                                    }
                                }).negativeText(R.string.cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Do nothing
                                    }
                                })
                                .show();
                    }

                    break;
                case 10004:

                    // Shown only while the session flag is set; the flag is cleared here.
                    if (AppConfig.sessionActive) {
                        AppConfig.sessionActive = false;

                        // One logout dialog is kept and shown again only when it is not already
                        // showing. It has no positive callback, so confirm just closes it.
                        if (logoutDialog == null) {
                            logoutDialog = new MaterialDialog.Builder(context)
                                    .title(R.string.dialog_title)
                                    .content(R.string.dialog_logout_content)
                                    .cancelable(false)
                                    .positiveText(R.string.confirm)
                                    .show();
                        } else {
                            if (!logoutDialog.isShowing()) {
                                logoutDialog.show();
                            }
                        }
                    }

                    break;
            }
        }
    };


    /**
     * Menu positions 0 to 4 map to WEIXIN, WEIXIN_CIRCLE, QQ, SMS and QZONE, and every share
     * reports through `shareListener`. One `UMImage` is built per menu and reused by every
     * platform that sends an image.
     */
    private void showShareDialog(final SharePublicAccountModel model) {
        final UMImage umImage = new UMImage(context, model.getImgurl());
        shareDialog = new ShareMenuDialog(context, new ShareMenuDialog.ShareItemListener() {
            @Override
            public void onShareItemSelected(int position) {
                switch (position) {
                    case 0:
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                                //传入平台
                                .setCallback(shareListener)//回调监听器
                                .withMedia(umImage)
                                .withText(model.getContent())
                                .withTitle(model.getTitle())
                                .withTargetUrl(model.getUrl())
                                .share();
                        break;
                    case 1:
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)//回调监听器
                                .withMedia(umImage)
                                .withText(model.getContent())
                                .withTitle(model.getTitle())
                                .withTargetUrl(model.getUrl())
                                .share();
                        break;
                    case 2:
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)//回调监听器
                                .withMedia(umImage)
                                .withText(model.getContent())
                                .withTitle(model.getTitle())
                                .withTargetUrl(model.getUrl())
                                .share();
                        break;
                    case 3:
                        // 短信分享：标题与链接拼接为文本
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SMS)
                                .setCallback(shareListener)//回调监听器
                                .withText(model.getTitle() + model.getUrl())
                                .share();
                        break;
                    case 4:
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(shareListener)//回调监听器
                                .withMedia(umImage)
                                .withText(model.getContent())
                                .withTitle(model.getTitle())
                                .withTargetUrl(model.getUrl())
                                .share();
                        break;
                }

            }
        });
        shareDialog.show();
        // The dismiss listener fires on every close, including closes from `dismissShareDialog`.
        // Callbacks set the flag first, so only a close with no callback sends a failure. The flag
        // is then reset so the next menu starts fresh.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override

            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                if (!shareCallbackReceived) {
                    sendShareError(-1, "分享失败");
                }
                shareCallbackReceived = false;
            }
        });
    }
    //分享回传给js
    private void sendShareError(int code, String msg) {
        JsReturn jsReturn = new JsReturn();
        jsReturn.setCmd(JSFunctionEnum.jsShareNet.toString());
        if (RequestRegistry.requests.get(JSFunctionEnum.jsShareNet.toString()) != null) {
            jsReturn.setM(RequestRegistry.requests.get(JSFunctionEnum.jsShareNet.toString()).getM());
        }
        jsReturn.setR(0);
        jsReturn.setErrorCode(code);
        jsReturn.setError(msg);
        if (RequestRegistry.requests.containsKey(jsReturn.getCmd())) {
            RequestRegistry.requests.remove(jsReturn.getCmd());
            if (jsBridge != null) {
                jsBridge.returnToJs(buildJsReturnJson(jsReturn));
            }
        }
    }

    //分享的成功时回调js
    private void sendShareSuccess() {
        JsReturn jsReturn = new JsReturn();
        jsReturn.setCmd(JSFunctionEnum.jsShareNet.toString());
        if (RequestRegistry.requests.get(JSFunctionEnum.jsShareNet.toString()) != null) {
            jsReturn.setM(RequestRegistry.requests.get(JSFunctionEnum.jsShareNet.toString()).getM());
        }
        // Data is the target code as text, for example "3" after a QQ share. `buildJsReturnJson`
        // parses it as JSON, so the page receives the number 3.
        jsReturn.setR(1);
        jsReturn.setData(shareTarget + "");   //分享目标：1.微信 2.微信朋友圈 3.QQ  4.短信接口 5.QQ空间

        if (RequestRegistry.requests.containsKey(jsReturn.getCmd())) {
            RequestRegistry.requests.remove(jsReturn.getCmd());
            if (jsBridge != null) {
                jsBridge.returnToJs(buildJsReturnJson(jsReturn));
            }
        }
    }

    //根据返回的Code做处理
    private JsReturn buildJsReturnJson(JsReturn jsReturn) {
        JSONObject ParentJson = new JSONObject();
        ParentJson.put("code", jsReturn.getR());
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Only the first back event of a press (repeat count 0) steps back in page history. With
        // no history, or for any other key, default handling applies, and that leads back to
        // `onBackPressed` below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack() && event.getRepeatCount() == 0) {
            webView.goBack();// 返回前一个页面
            isBack = true;
            Logger.logInfo("webview==================goBack->url:" + pendingUrl);
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }

        return isBack;
    }

    @Override
    public void onShareRequest(String data) {
        // Expects a JSON object with title, desc, imgUrl and link. An empty field or an imgUrl
        // rejected by `isHttpUrl` replies with an error and shows a toast. Valid input is packed
        // into a model and posted to `shareHandler`, which builds the menu.
        JSONObject jsonObjParent = JSON.parseObject(data);

        String title = jsonObjParent.getString("title");
        String desc = jsonObjParent.getString("desc");
        String imgUrl = jsonObjParent.getString("imgUrl");
        String link = jsonObjParent.getString("link");

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(link)) {
            sendShareError(-1, "分享参数错误，所有参数为必填项!");
            ToastUtils.showShort("分享参数错误，所有参数为必填项!");
        } else if (!UrlUtils.isHttpUrl(imgUrl)) {
            sendShareError(-1, "分享参数错误，imgUrl参数必填以http开头!");
            ToastUtils.showShort("分享参数错误，imgUrl参数必填以http开头!");
        } else {
            if (desc.equals("")) desc = title;
            final SharePublicAccountModel shareModel = new SharePublicAccountModel();
            shareModel.setContent(desc);
            shareModel.setTitle(title);
            shareModel.setImgurl(imgUrl);
            shareModel.setUrl(link);

            shareHandler.obtainMessage(0, shareModel).sendToTarget();
        }
    }

    /**
     * Each message carries a `SharePublicAccountModel` in obj and opens the share menu for it.
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showShareDialog(((SharePublicAccountModel) msg.obj));
        }
    };
    //关闭分享窗口
    private void dismissShareDialog() {
        // 如有分享窗口出现，则关闭分享窗口
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Maps the platform name to the target codes listed at `shareTarget`. Any other
            // platform leaves the previous value in place.
            if (platform.name().equals("WEIXIN")) {
                shareTarget = 1;
            } else if (platform.name().equals("WEIXIN_CIRCLE")) {
                shareTarget = 2;
            } else if (platform.name().equals("QQ")) {
                shareTarget = 3;
            } else if (platform.name().equals("SMS")) {
                shareTarget = 4;
            } else if (platform.name().equals("QZONE")) {
                shareTarget = 5;
            }

            // Set before the menu is dismissed, so its dismiss listener does not also report a
            // failure.
            shareCallbackReceived = true;

            sendShareSuccess();
            dismissShareDialog();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Both error and cancel reply with r 0 and code -1, differing only in the message
            // text.
            shareCallbackReceived = true;
            sendShareError(-1, platform.name() + "分享失败");
            dismissShareDialog();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareCallbackReceived = true;
            sendShareError(-1, platform.name() + "取消分享");
            dismissShareDialog();
        }
    };
    @Override
    public void onJsFunction(JSFunctionEnum functionEnum, String data) {

        Logger.logInfo("main----------bingerJsInteraceHander--functionEnum:" + functionEnum.toString());
        // Only toLogin acts, by logging out. Other functions are just logged.
        if (functionEnum.toString().equals(JSFunctionEnum.toLogin.toString())) {
            logout();
        }
    }

    private void initLocation() {
        // The location request goes through `jsBridge`, so this must run after `initDelegates`.
        // Errors show as a toast, and a fix replaces `locationInfo`.
        new GetLocationHandler(jsBridge).requestLocation(new LocationHandler.LocationCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }

            @Override
            public void onLocation(LocationInfo info) {
                locationInfo = info;
            }
        });
    }

    /**
     * 启动加载用户信息
     */
    private synchronized void loadUserInfo() {
        // Runs only for a logged-in user. The current time in milliseconds is signed and sent with
        // the user id. Any exception is printed and swallowed, so no verify reply follows and
        // `tokenChecked` stays as it was.
        if(LoginManager.isLoggedIn()) {
            try {
                synchronized (sessionLock) {
                    JSONObject attrsObj = new JSONObject();
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    attrsObj.put("sign", LoginManager.getSign(timestamp));
                    attrsObj.put("userId", LoginManager.getLoginInfo().getUserInfo().getBoId());
                    attrsObj.put("timestamp", timestamp);

                    sendRequest(1, ApiUrls.verifyTokenUrl, attrsObj);
                }
            } catch (Exception ext) {
                ext.printStackTrace();
            }
        }
    }

    private synchronized void refreshToken() {
        if(LoginManager.isLoggedIn()) {
            synchronized (sessionLock) {
                try {
                    // Sends no attrs. A successful reply carries the new TOKENID, stored under
                    // request code 2.
                    sendRequest(2, ApiUrls.updateTokenUrl, null);
                } catch (Exception ext) {
                    ext.printStackTrace();
                }
            }
        }
    }

    public void logout() {
        try {
            // Local login data is cleared straight after sending, without waiting for the reply,
            // which has no handler.
            sendRequest(100, ApiUrls.deleteTokenUrl, null);

            // Clear the local profile, regardless of server response
            LoginManager.clearLoginInfo();
            SessionEventPoster.postLogOut();
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private void checkAppVersion() {
        JSONObject attrsObj = new JSONObject();
        // Sends the version name, package name and fixed type and channel values. The reply is
        // handled as request code 3.
        attrsObj.put("versionId", DeviceUtils.getVersionName());
        attrsObj.put("phoneType", "1");
        attrsObj.put("packageName", DeviceUtils.getPackageName(this));
        attrsObj.put("channel", "");
        sendRequest(3, ApiUrls.newVersionUrl, attrsObj);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard if a text field has focus, then moves the task to the back instead of
        // finishing, so the activity and its page stay alive.
        View v = getCurrentFocus();
        if (isEditTextFocused(v)) {
            hideKeyboard(v.getWindowToken());
        }
        moveTaskToBack(true);
    }

    private boolean isEditTextFocused(View v) {
        // True only for a visible EditText that holds focus. A null view or any other view type
        // gives false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            if (v.getVisibility() == View.VISIBLE && v.hasFocus()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the focused text field hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Checked only on ACTION_DOWN, so a drag or lift never hides the keyboard by itself.
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the field's bounds from its window position and size. Because the comparisons are
     * strict, a touch exactly on an edge counts as outside. Example: a field at (40, 300) sized
     * 600x80 spans y 300 to 380, so a touch at y 390 is outside and hides the keyboard. A null or
     * non-EditText view returns false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean flag = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as from a detached view, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
