/*
 * Shows a web page, taken from the "url" intent extra, in a WebView that is built in code, and
 * lets script on that page ask for native sharing through the Umeng social SDK. onCreate calls
 * initComponents, which sets up the views, reads pendingUrl, builds the WebViewConfigurator and
 * JsBridge around the WebView, and then loads the page. A share request arrives as JSON in
 * onShareRequest and is checked there. The resulting model goes through shareHandler to
 * showShareDialog, where the chosen menu item starts a ShareAction that reports to shareListener.
 * Results go back to the page through sendShareSuccess or sendShareError, which answer only while
 * RequestRegistry holds a pending jsShareNet request. The shareCompleted flag is shared by the
 * listener callbacks and the dialog's dismiss listener.
 */
package com.zenrenix.donkey.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.dialog.ShareMenuDialog;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.model.login.SharePublicAccountModel;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.util.KeyboardUtils;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.NetworkUtils;
import com.zenrenix.donkey.util.StringUtils;
import com.zenrenix.donkey.util.ToastUtils;
import com.zenrenix.donkey.util.UrlUtils;
import com.zenrenix.donkey.webbrower.BaseWebView;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.image.BatchChooseImageHandler;
import com.zenrenix.donkey.webbrower.image.ChooseImageHandler;
import com.zenrenix.donkey.webbrower.image.JsBridge;
import com.zenrenix.donkey.webbrower.image.RequestRegistry;
import com.zenrenix.donkey.webbrower.image.WebViewConfigurator;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseWebView implements View.OnClickListener {

    /**
     * Title bar containers looked up in initTitleBar; each right-side container is shown only when
     * an image resource is passed for it.
     */
    public RelativeLayout barLeftLayout, barRightLayout, barRightChatBubblesLayout;

    public Dialog shareDialog;
    /**
     * Set to true by every shareListener callback before the dialog is dismissed, so the dismiss
     * listener can tell a platform result from the user simply closing the menu; the dismiss
     * listener resets it to false for the next dialog.
     */
    private boolean shareCompleted = false;

    /**
     * Platform code of the last successful share (1 to 5, assigned in onResult) and sent as the
     * success data; it keeps its old value if the platform matches none of the five names.
     */
    private int shareTarget;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity; onShareRequest posts the share model here so the dialog is built on
     * that thread whatever thread the request came from. msg.obj must be a
     * SharePublicAccountModel.
     */
    private Handler shareHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showShareDialog((SharePublicAccountModel) msg.obj);
        }

    };

    public Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentLayout(R.layout.activity_webview, R.color.bg_header);
        initComponents();
    }


    @Override
    public void networkCallBack(AsyncTaskMessage message) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Order matters: initViews creates webView before initDelegates hands it to the configurator
     * and bridge, and initIntentData sets pendingUrl before initWebView syncs cookies for it and
     * loads it. The title bar gets null icons, so both right-side containers end up hidden.
     */
    @Override
    protected void initComponents() {
        initTitleBar("", null, null);
        initViews();
        initIntentData();
        initDelegates();
        initWebView();
        updateLayoutVisibility();
        initListeners();
    }

    @Override
    protected void initListeners() {
        // Tapping the error view retries only when the network is available; it shows the content
        // again and reloads pendingUrl, which is the URL from the intent, not the page the user
        // last reached.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    contentLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    webView.loadUrl(pendingUrl);
                }
            }
        });
    }

    @Override
    protected void initIntentData() {
        // pendingUrl stays null when the intent has no "url" extra.
        intent = getIntent();
        if (intent != null) {
            pendingUrl = intent.getStringExtra("url");
            Logger.logInfo("url_load===" + pendingUrl);
        }
    }

    @Override
    public void initDelegates() {
        webViewConfigurator = new WebViewConfigurator(webView, context);
        jsBridge = new JsBridge(context, webView, this);
    }

    @Override
    public void showLoadingDialog() {
        // Reuses one indeterminate progress dialog; a second call while it is showing does
        // nothing.
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(context).content(R.string.webview_js_invoke_title).progress(true, 0).show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (dialog != null) {
            // Clearing the reference makes the next showLoadingDialog build a fresh dialog.
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onShareRequest(String data) {
        JSONObject jsonObjParent = JSON.parseObject(data);
        String title = jsonObjParent.getString("title");
        String desc = jsonObjParent.getString("desc");
        String imgUrl = jsonObjParent.getString("imgUrl");
        String link = jsonObjParent.getString("link");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(link)) {
            sendShareError(-1, "分享参数错误，所有参数为必填项!");
            ToastUtils.showShort("分享参数错误，所有参数为必填项!");
            return;
        }
        // imgUrl is rejected whenever UrlUtils.isHttpUrl returns false for it; the error goes to
        // both the page and a toast.
        if (!UrlUtils.isHttpUrl(imgUrl)) {
            sendShareError(-1, "分享参数错误，imgUrl参数必填以http开头!");
            ToastUtils.showShort("分享参数错误，imgUrl参数必填以http开头!");
            return;
        }
        if (desc.equals("")) {
            desc = title;
        }

        // desc becomes the share content text and link becomes the target URL opened by
        // recipients.
        SharePublicAccountModel shareModel = new SharePublicAccountModel();
        shareModel.setContent(desc);
        shareModel.setTitle(title);
        shareModel.setImgurl(imgUrl);
        shareModel.setUrl(link);

        // The what value 0 is not read by shareHandler; only obj is used.
        shareHandler.obtainMessage(0, shareModel).sendToTarget();
    }

    @Override
    public void onJsFunction(JSFunctionEnum functionEnum, String data) {

    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    protected void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorLayout = (LinearLayout) findViewById(R.id.webview_not_net_layout);

        // The WebView is created in code and made to fill the container with id webview, so the
        // layout itself holds no WebView.
        webView = new WebView(this);
        contentLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected void initWebView() {
        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(new ChromeClientImpl());
        if (webView != null) {
            // Downloads are not handled in the page; the URL is handed to an ACTION_VIEW intent so
            // another app opens it.
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }

        // Settings, cookies and the JS bridge are applied before loadUrl so the first page load
        // already sees them.
        webViewConfigurator.configure();
        webViewConfigurator.syncCookie(pendingUrl);
        webViewConfigurator.addJsBridge(pendingUrl, jsBridge);

        webView.loadUrl(pendingUrl);
    }

    //标题栏定义
    protected void initTitleBar(String title, Integer resRightChatBubblesImage, Integer resRightImage) {
        // Every view is null-checked, so a layout without one of these ids still works. When an
        // icon is given, the first child of its container must be an ImageView.
        barLeftLayout = (RelativeLayout) findViewById(R.id.bar_left);
        if (barLeftLayout != null) {
            //返回
            barLeftLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    KeyboardUtils.hideKeyboard(context);
                    onBackPressed();
                }
            });
        }

        //标题栏title
        titleView = (TextView) findViewById(R.id.bar_title);
        if (titleView != null) {
            if (title != null)
                titleView.setText(title);
        }

        //标题栏右侧图标
        barRightLayout = (RelativeLayout) findViewById(R.id.bar_right);
        if (barRightLayout != null) {
            if (resRightImage != null) {
                ImageView iv = (ImageView) barRightLayout.getChildAt(0);
                iv.setImageResource(resRightImage);
                barRightLayout.setVisibility(View.VISIBLE);
            } else {
                barRightLayout.setVisibility(View.GONE);
            }
        }

        //标题栏右侧对话框
        barRightChatBubblesLayout = (RelativeLayout) findViewById(R.id.bar_right_chatBubbles);
        if (barRightChatBubblesLayout != null) {
            if (resRightChatBubblesImage != null) {
                ImageView iv = (ImageView) barRightChatBubblesLayout.getChildAt(0);
                iv.setImageResource(resRightChatBubblesImage);
                barRightChatBubblesLayout.setVisibility(View.VISIBLE);
            } else {
                barRightChatBubblesLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the bridge and to UMShareAPI; the SDK needs them to deliver
        // outcomes from share screens to shareListener.
        jsBridge.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();

        // Clears the pending JS requests and the image handler instances, which are held on their
        // classes, so they do not carry over into the next activity.
        RequestRegistry.requests.clear();
        ChooseImageHandler.clearInstance();
        BatchChooseImageHandler.clearInstance();
    }

    //显示分享的对话框
    private void showShareDialog(final SharePublicAccountModel model) {
        // Menu positions 0 to 4 map to WEIXIN, WEIXIN_CIRCLE, QQ, SMS and QZONE; any other
        // position does nothing. Every branch reports to shareListener.
        final UMImage umImage = new UMImage(context, model.getImgurl());

        shareDialog = new ShareMenuDialog(context, new ShareMenuDialog.ShareItemListener() {
            @Override
            public void onShareItemSelected(int position) {
                switch (position) {
                    case 0:
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .withMedia(umImage)
                                .withText(model.getContent())
                                .withTitle(model.getTitle())
                                .withTargetUrl(model.getUrl())
                                .share();
                        break;
                    case 1:
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .withMedia(umImage)
                                .withText(model.getContent())
                                .withTitle(model.getTitle())
                                .withTargetUrl(model.getUrl())
                                .share();
                        break;
                    case 2:
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .withMedia(umImage)
                                .withText(model.getContent())
                                .withTitle(model.getTitle())
                                .withTargetUrl(model.getUrl())
                                .share();
                        break;
                    case 3:
                        // SMS sends only text, the title followed directly by the URL with no
                        // separator, and no image.
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SMS)
                                .setCallback(shareListener)
                                .withText(model.getTitle() + model.getUrl())
                                .share();
                        break;
                    case 4:
                        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(shareListener)
                                .withMedia(umImage)
                                .withText(model.getContent())
                                .withTitle(model.getTitle())
                                .withTargetUrl(model.getUrl())
                                .share();
                        break;
                    default:
                        break;
                }
            }
        });

        shareDialog.show();
        // Registered after show(). Any dismissal without a listener result, such as the user
        // closing the menu, reports failure to the page. After onError, shareCompleted is already
        // true here, so no second error is sent.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                if (!shareCompleted) {
                    sendShareError(-1,"分享失败");
                }
                shareCompleted = false;
            }
        });
    }

    //发送分享失败结果给JS
    private void sendShareError(int code, String msg){
        // Builds a failure reply (r = 0, with the given code and message) and copies m from the
        // pending jsShareNet request. The reply is sent only if that request is still registered,
        // and it is removed first, so a second result for the same request sends nothing.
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
            if (jsBridge != null)
                jsBridge.returnToJs(buildJsReturn(jsReturn));
        }
    }

    //发送成功结果给JS
    private void sendShareSuccess(){
        // Same flow as sendShareError but with r = 1 and shareTarget as a decimal string; after a
        // QQ share the data is "3", which buildJsReturn parses into the number 3.
        JsReturn jsReturn = new JsReturn();
        jsReturn.setCmd(JSFunctionEnum.jsShareNet.toString());
        if (RequestRegistry.requests.get(JSFunctionEnum.jsShareNet.toString()) != null) {
            jsReturn.setM(RequestRegistry.requests.get(JSFunctionEnum.jsShareNet.toString()).getM());
        }
        jsReturn.setR(1);
        jsReturn.setData(shareTarget+"");
        if (RequestRegistry.requests.containsKey(jsReturn.getCmd())) {
            RequestRegistry.requests.remove(jsReturn.getCmd());
            if (jsBridge != null)
                jsBridge.returnToJs(buildJsReturn(jsReturn));
        }
    }

    /**
     * Wraps the result into the envelope the page receives and stores it back into the data field
     * of the same object. The error branch is taken when errorCode is zero or less and the message
     * is non-empty, for example {"code":0,"error":{"errorCode":-1,"msg":"…"}}. Otherwise data is
     * parsed as JSON, as in {"code":1,"data":3}.
     */
    private JsReturn buildJsReturn(JsReturn jsReturn) {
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

    //分享回调接口
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Compares the SHARE_MEDIA enum name and maps WEIXIN, WEIXIN_CIRCLE, QQ, SMS and QZONE
            // to 1 through 5.
            if(platform.name().equals("WEIXIN")){
                shareTarget = 1;
            }else if(platform.name().equals("WEIXIN_CIRCLE")){
                shareTarget = 2;
            }else if(platform.name().equals("QQ")){
                shareTarget = 3;
            }else if(platform.name().equals("SMS")){
                shareTarget = 4;
            }else if(platform.name().equals("QZONE")){
                shareTarget = 5;
            }

            shareCompleted = true;
            sendShareSuccess();
            dismissShareDialog();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareCompleted = true;
            sendShareError(-1,platform.name()+"分享失败");
            dismissShareDialog();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareCompleted = true;
            sendShareError(-1,platform.name()+"取消分享");
            dismissShareDialog();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press goes back in the WebView history while there is some; repeated key
        // events and an empty history fall through to the default handling, which leaves the
        // activity. The log line prints pendingUrl, not the page being left.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack() && event.getRepeatCount() == 0) {
            webView.goBack();
            Logger.logInfo("webview==================goBack->url:" + pendingUrl);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //关闭分享对话框
    private void dismissShareDialog() {
        // Only dismisses a dialog that is showing; dismissing it runs the OnDismissListener set in
        // showShareDialog.
        if (shareDialog != null && shareDialog.isShowing())
            shareDialog.dismiss();
    }
}
