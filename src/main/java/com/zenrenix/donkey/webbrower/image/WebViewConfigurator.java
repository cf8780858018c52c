/*
 * Prepares a WebView before pages load. configure sets JavaScript, zoom, user agent, DOM storage,
 * the app cache and a cache mode chosen by connectivity. syncCookie delegates to BrowserUtils for
 * the given URL. addJsBridge exposes a JsBridge to pages as "oatongJSBridge" only when the URL
 * passes UrlUtils.isUrl, and removes three named interfaces.
 */
package com.zenrenix.donkey.webbrower.image;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenrenix.donkey.util.DeviceUtils;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.NetworkUtils;
import com.zenrenix.donkey.util.UrlUtils;
import com.zenrenix.donkey.webbrower.BrowserUtils;
import com.zenrenix.donkey.webbrower.listener.WebViewSetup;

public class WebViewConfigurator implements WebViewSetup {

    WebView webView;
    Context context;

    public WebViewConfigurator(WebView webview, Context mContext) {
        this.webView = webview;
        this.context = mContext;
    }

    @Override
    public void configure() {
        // 加载JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // https页面可加载http图片等被动内容，但不加载http脚本，以免明文脚本注入到可调用原生桥的页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Requires API 21; older versions keep their default mixed-content behaviour.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The legacy SDK string is parsed as the API level; display zoom controls are hidden from
        // API 14 on, while pinch zoom stays enabled.
        if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.getSettings().setUserAgentString(DeviceUtils.buildUserAgent(context));
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are not fetched while this flag stays true.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 bytes, an 8 MiB app cache in the app's cache directory.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        String appCachePath = context.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        // The mode is fixed when configure runs. When offline, cached copies are used even if
        // stale, and the network is tried only on a cache miss.
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        Logger.logInfo("userAgent------" + webView.getSettings().getUserAgentString());

    }

    @Override
    public void syncCookie(String url_load) {
        Logger.logInfo("获取cookie");
        BrowserUtils.syncCookies(url_load);
    }

    @Override
    public void addJsBridge(String url_load, JsBridge js_manager) {
        // For a null, empty or invalid URL the method returns early, so neither the bridge is
        // added nor the interfaces below are removed.
        if ((url_load == null) || (url_load.equals("")) || (!UrlUtils.isUrl(url_load))) {
            return;
        }

        if (js_manager != null) {
            webView.addJavascriptInterface(js_manager, "oatongJSBridge");
        }

        // 去除js接口安全隐患
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

}
