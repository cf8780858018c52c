/*
 * Shows the splash layout, requests the server domain and sets up Umeng analytics with the release
 * channel. When the domain reply arrives, a 2-second delay follows, then the main web screen opens
 * for a logged-in user or the login screen otherwise, and the splash finishes. A successful reply
 * with a domain key stores it under HOST_DOMAIN in `MainPrefs`. Navigation starts only from that
 * reply.
 */
package com.zenrenix.donkey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.ApiUrls;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.util.ChannelUtils;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.MainPrefs;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.ui.login.LoginActivity;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseNetWorkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The reply comes back as request code 1 in `networkCallBack`.
        requestDomain();

        // 开启默认的Activity页面统计方式
        MobclickAgent.openActivityDurationTrack(true);

        // 在线参数
        MobclickAgent.updateOnlineConfig(this);

        // 根据发布渠道设定Umeng渠道号
        AnalyticsConfig.setChannel(ChannelUtils.getChannel(SplashActivity.this));

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

            }
        }, 2000);

    }

    @Override
    protected void initComponents() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initIntentData() {

    }

    /**
     * Prepare for transition to Main Activity
     */
    private void openMainActivity() {
        // Finishing here keeps back on the next screen from returning to the splash.
        Intent intent = new Intent(this, MainWebActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Prepare for transition to Login Activity
     */
    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    private void requestDomain() {
        sendRequest(1, ApiUrls.updateDomainUrl, null);
    }

    @Override
    public void networkCallBack(AsyncTaskMessage message) {
        switch (message.requestCode) {
            case 1:

                // Success and failure both lead to navigation. Only a successful reply can update
                // the stored domain.
                if (message.result.r == 0) {
                    // Without a "domain" key the saved domain stays, and navigation still follows.
                    if (message.result.data.containsKey("domain")) {
                        String strDomain = message.result.data.getString("domain");
                        Logger.logInfo("HOST_DOMAIN====" + strDomain);

                        MainPrefs.putString("HOST_DOMAIN", strDomain);
                    }
                    navigateAfterDelay();
                } else {
                    navigateAfterDelay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The 2-second delay is counted from the domain reply. The `isFinishing` check stops a late
     * open after the user has already left the splash.
     */
    private void navigateAfterDelay(){

        // 延迟2秒后按登录状态跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left the splash screen during the delay.
                if (isFinishing()) {
                    return;
                }

                if (LoginManager.isLoggedIn()) {
                    openMainActivity();
                } else {
                    openLoginActivity();
                }

            }
        }, 2000);
    }
}
