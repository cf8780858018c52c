/*
 * Shows the sell-pig screen, whose four sell entries and seller-center button each open a server
 * page in a web view, after sending logged-out users to log in. The header title instead launches
 * an external app when it is installed, or opens its download page. The fragment subscribes to
 * EventBus from view creation until onDestroy, so login and logout events reload the user head and
 * login state.
 */
package com.zenrenix.donkey.ui.sell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.ApiUrls;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.model.events.BaseEvents;
import com.zenrenix.donkey.model.events.LogOutEvents;
import com.zenrenix.donkey.model.events.LoginEvents;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.ui.BaseNetworkFragment;
import com.zenrenix.donkey.util.DeviceUtils;
import com.zenrenix.donkey.webbrower.BrowserUtils;

import de.greenrobot.event.EventBus;

public class SellPigMainFragment extends BaseNetworkFragment {

    private LinearLayout swineLayout;
    private LinearLayout pigletLayout;
    private LinearLayout boarLayout;
    private LinearLayout bidOrderLayout;
    private Button sellerCenterButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        rootView = inflater.inflate(R.layout.fragment_sell_pig_main, container, false);
        initBaseView();
        // Unregistered only in onDestroy, so a view made again for the same fragment finds it
        // registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        swineLayout = findView(R.id.ll_sell_swine);
        pigletLayout = findView(R.id.ll_sell_piglet);
        boarLayout = findView(R.id.ll_sell_boar);
        bidOrderLayout = findView(R.id.ll_sell_bid_order);

        sellerCenterButton = findView(R.id.bt_sell_go_seller_center);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The fragment is the single listener, so every tap is routed through onClick.
        swineLayout.setOnClickListener(this);
        pigletLayout.setOnClickListener(this);
        boarLayout.setOnClickListener(this);
        bidOrderLayout.setOnClickListener(this);
        sellerCenterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // 顶部标题：已安装则打开应用，否则打开下载页
        if (v.getId() == R.id.header_znt_bar_title) {
            if (DeviceUtils.isPackageInstalled(context, "com.dbn.OAConnect")) {
                DeviceUtils.launchApp(context, "com.dbn.OAConnect");
            } else {
                BrowserUtils.openDownload("https://mobile.example/m/", context);
            }
            return;
        }

        // 未登录时先跳转登录
        if (!LoginManager.isLoggedIn()) {
            LoginManager.startLoginActivity(context);
            return;
        }

        // The base handler runs only for logged-in taps, and it runs before the page for the
        // tapped id is opened.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_sell_swine: // 出售猪只
                BrowserUtils.openWebView(ApiUrls.pigPublishUrl, context);
                break;
            case R.id.ll_sell_piglet: // 出售仔猪
                BrowserUtils.openWebView(ApiUrls.pigletPublishUrl, context);
                break;
            case R.id.ll_sell_boar: // 出售种猪
                BrowserUtils.openWebView(ApiUrls.boarStep1Url, context);
                break;
            case R.id.ll_sell_bid_order: // 竞价订单
                BrowserUtils.openWebView(ApiUrls.jjPigUrl, context);
                break;
            case R.id.bt_sell_go_seller_center: // 前往卖家中心
                BrowserUtils.openWebView(ApiUrls.shopCenterUrl, context);
                break;
            // No listener for this id is set in this class, so a tap on it reaches here only if
            // one is set elsewhere.
            case R.id.iv_message:
                BrowserUtils.openWebView(ApiUrls.messageCenterUrl, context);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The header bar is shown here, so the title and message views it presumably holds can be
        // tapped.
        headerBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
    }

    @Override
    public void networkCallBack(AsyncTaskMessage message) {
        super.networkCallBack(message);
    }

    /**
     * EventBus calls this on the main thread, so the view can be updated directly; other event
     * types are ignored.
     */
    public void onEventMainThread(LoginEvents event) {
        // 999：登录成功
        if (event.type == BaseEvents.TYPE_LOGIN) {
            loadUserHead();
            refreshLoginState();
        }
    }

    public void onEventMainThread(LogOutEvents event) {
        // 1000：退出登录
        if (event.type == BaseEvents.TYPE_LOGOUT) {
            // Logout runs the same refresh as login, so the head and login-dependent views go back
            // to the logged-out state.
            loadUserHead();
            refreshLoginState();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView; until this runs, events still reach the
        // handlers even after the view is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
