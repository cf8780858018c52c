/*
 * Static helpers that open a URL in the in-app WebViewActivity, pass a URL to any app that can
 * view it, and write the login token as a cookie for one fixed domain before pages on that domain
 * load.
 */
package com.zenrenix.donkey.webbrower;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zenrenix.donkey.R;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.ui.GlobalApplication;
import com.zenrenix.donkey.ui.WebViewActivity;
import com.zenrenix.donkey.util.ToastUtils;

public class BrowserUtils {
    //打开外链到
    public static void openWebView(String strURL, Context mContext) {
        // The target activity reads the URL from the "url" extra.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", strURL);
        mContext.startActivity(intent);
    }

    //下载文件
    public static void openDownload(String strURL, Context mContext) {
        // startActivity throws when no installed app handles the URI; the user then sees a toast
        // instead of a crash.
        try {
            Uri uri = Uri.parse(strURL);
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(downloadIntent);
        } catch (Exception ext) {
            ToastUtils.showLong(mContext.getString(R.string.error_new_browser));
            ext.printStackTrace();
        }
    }

    private static final String COOKIE_DOMAIN = "webapp.example";

    private static boolean isCookieDomain(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals(COOKIE_DOMAIN) || host.endsWith("." + COOKIE_DOMAIN);
    }

    public static void syncCookies(String url){
        if (LoginManager.isLoggedIn() && isCookieDomain(url)){
          // The domain attribute lets the token cookie apply to the base domain and its
          // subdomains, on path "/".
          String url_cookies = "ticketCookie=" + LoginManager.getLoginInfo().getUserInfo().getToken() + ";domain=" + COOKIE_DOMAIN + ";path=/";
            // createInstance has to run before the getInstance call below can sync.
            CookieSyncManager.createInstance(GlobalApplication.mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            cookieManager.setCookie(url,url_cookies);
            CookieSyncManager.getInstance().sync();
        }
    }
}
