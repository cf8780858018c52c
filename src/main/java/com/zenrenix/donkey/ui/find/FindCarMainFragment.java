/*
 * Shows a web page inside the screen in a WebView that is built in code, starting at a fixed guide
 * page on first load. currentUrl holds the page to reload. Navigation and finished loads update
 * it, and a tap on the no-network layout reloads it. The WebViewClient keeps link navigation in
 * the same view with cookies synced. It swaps to the no-network layout when a main-frame load
 * fails. The WebChromeClient turns JavaScript alerts and confirms into dialogs and drives the
 * progress bar. initViews must run before onFirstLoad, because setupWebView uses the WebView and
 * the delegates it creates. Login reloads the guide page and clears history, while logout clears
 * the cache and history.
 */
package com.zenrenix.donkey.ui.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.model.events.BaseEvents;
import com.zenrenix.donkey.model.events.LogOutEvents;
import com.zenrenix.donkey.model.events.LoginEvents;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.ui.BaseNetworkFragment;
import com.zenrenix.donkey.util.NetworkUtils;
import com.zenrenix.donkey.util.UrlUtils;
import com.zenrenix.donkey.webbrower.BrowserUtils;
import com.zenrenix.donkey.webbrower.JSFunctionEnum;
import com.zenrenix.donkey.webbrower.listener.JsCallback;
import com.zenrenix.donkey.webbrower.image.JsBridge;
import com.zenrenix.donkey.webbrower.image.WebViewConfigurator;

import de.greenrobot.event.EventBus;

public class FindCarMainFragment extends BaseNetworkFragment implements JsCallback {

    private WebView webView;
    private LinearLayout webContainer;
    private LinearLayout notNetLayout;
    private WebViewConfigurator webViewController;
    private JsBridge jsBridge;
    /**
     * This holds the page a retry reloads. It is set on first load, on each intercepted
     * navigation, on each finished page and on login.
     */
    private String currentUrl;
    /**
     * The dialog is created lazily. It is set back to null when dismissed, so the next show builds
     * a new one.
     */
    private MaterialDialog loadingDialog;
    private RelativeLayout titleBar, leftBar;
    private ProgressBar progressBar;

    public FindCarMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_car_main, container, false);
        this.initBaseView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        titleBar = this.findView(R.id.rl_find_car_title_bar);
        leftBar = this.findView(R.id.bar_left);
        ((TextView) this.findView(R.id.bar_title)).setText(R.string.find_car_title);
        progressBar = this.findView(R.id.progress_bar);
        notNetLayout = this.findView(R.id.webview_not_net_layout);
        webContainer = this.findView(R.id.webview);

        // The WebView is created with the fragment's context and added to the container, so it
        // exists before initDelegates hands it to the delegates.
        webView = new WebView(context);
        webContainer.addView(webView, new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        this.initDelegates();
    }

    @Override
    protected void initListeners() {
        leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control only moves through the WebView's own history. On the first page
                // it does nothing.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        notNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry tap does nothing while offline. When online, it restores the web view
                // and reloads the last recorded page.
                if (webView != null && NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    webContainer.setVisibility(View.VISIBLE);
                    notNetLayout.setVisibility(View.GONE);
                    webView.loadUrl(currentUrl);
                }
            }
        });
    }

    @Override
    protected void onFirstLoad() {
        currentUrl = "http://cargo.example/mob/huo/guide.html";

        setupWebView();

        // The layout is chosen from connectivity at this moment. Offline, the no-network layout
        // hides the page just started loading until a tap retries it.
        this.updateNetworkView();
    }

    /**
     * 请求网络回调
     *
     * @param msg
     */
    @Override
    public void networkCallBack(AsyncTaskMessage msg) {

    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void initDelegates() {
        webViewController = new WebViewConfigurator(webView, context);
        jsBridge = new JsBridge(context, webView, this);
    }

    @Override
    public void onShareRequest(String data) {

    }

    @Override
    public void onJsFunction(JSFunctionEnum functionEnum, String data) {

    }

    @Override
    public void onFinishRequested() {

    }

    @Override
    public void showLoadingDialog() {
        // An existing hidden dialog is shown again rather than rebuilt. progress(true, 0) makes it
        // an indeterminate spinner.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .content(R.string.webview_js_invoke_title)
                    .progress(true, 0)
                    .show();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // Shows JavaScript alert messages (what == 19220) in a dialog
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 19220:
                    new MaterialDialog.Builder(context).content((String) msg.obj)
                            .positiveText(R.string.confirm)
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
            }
        }

    };

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The lock is on the WebViewClient instance, since this means the anonymous client
                // here.
                synchronized (this) {
                    if (webView != null) {
                        // Network images are allowed to load once the page finishes.
                        webView.getSettings().setBlockNetworkImage(false);

                        // This is the final URL after any redirects, so a retry reloads what was
                        // actually shown.
                        currentUrl = url;

                        // An error layout onReceivedError showed stays until a tap reloads.
                        if (notNetLayout.getVisibility() != View.VISIBLE) {
                            updateNetworkView();
                        }

                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed page, not a failed image or script on it, shows the no-network layout.
                if (request.isForMainFrame()) {
                    webContainer.setVisibility(View.GONE);
                    notNetLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means any page with a certificate error is not loaded at all.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL is consumed, because the method returns true. Only those accepted by
                // UrlUtils.isHttpUrl are loaded here, after syncing cookies so the request carries
                // them. Any other scheme is dropped with no action.
                if (UrlUtils.isHttpUrl(url)) {
                    currentUrl = url;
                    BrowserUtils.syncCookies(currentUrl);
                    view.loadUrl(currentUrl);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                if (!getActivity().isFinishing()) {
                    // The alert is confirmed at once, before the user sees the dialog, so the page
                    // script continues immediately. The dialog is shown later through the handler.
                    // If the activity is finishing, nothing is shown.
                    Message msg = handler.obtainMessage(19220, message);
                    msg.sendToTarget();
                    result.confirm();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                if (!getActivity().isFinishing()) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    // Both buttons resolve the JsResult, and cancelable(false) means a button must
                    // be chosen. So once shown, the waiting page script always gets an answer.
                    builder.content(message)
                            .positiveText(R.string.confirm)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    result.confirm();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    result.cancel();
                                }
                            })
                            .show();
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides only at 100. Any other value, say 40, makes it visible if hidden
                // and sets it to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        if (webView != null) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                        String contentDisposition, String mimetype, long contentLength) {
                    // Downloads are not fetched here. The URL goes out in an ACTION_VIEW intent
                    // for another app to handle.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    FindCarMainFragment.this.startActivity(intent);
                }
            });
        }

        // The view is configured, then cookies are synced and the JS bridge added for the start
        // URL, all before the first loadUrl so that load uses them.
        webViewController.configure();
        webViewController.syncCookie(currentUrl);
        webViewController.addJsBridge(currentUrl, jsBridge);
        webView.loadUrl(currentUrl);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void updateNetworkView() {
        // Connectivity alone decides which of the two layouts is visible.
        if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
            webContainer.setVisibility(View.GONE);
            notNetLayout.setVisibility(View.VISIBLE);
        } else {
            webContainer.setVisibility(View.VISIBLE);
            notNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus
     */
    public void onEventMainThread(LoginEvents events) {
        if (events.type == BaseEvents.TYPE_LOGIN) {
            if (LoginManager.getLoginInfo() != null && LoginManager.getLoginInfo().getUserInfo() != null) {
                // The guide page is reloaded under the new login. History is cleared a second
                // later so that it runs after the new load has begun, and back then cannot return
                // to pages from before login.
                currentUrl = "http://cargo.example/mob/huo/guide.html";
                webView.loadUrl(currentUrl);
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.clearHistory();
                    }
                }, 1000);
            }
        }
    }

    /**
     * EventBus
     */
    public void onEventMainThread(LogOutEvents events) {
        if (events.type == BaseEvents.TYPE_LOGOUT) {
            // Logout clears disk and memory cache and the history, but loads no new page.
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearView();
        }
    }

    /**
     * Returns true when a back step inside the WebView was taken, and false when there is no
     * earlier page.
     */
    public boolean goBackIfPossible() {
        boolean result = false;
        if (webView.canGoBack()) {
            webView.goBack();
            result = true;
        }
        return result;
    }
}
