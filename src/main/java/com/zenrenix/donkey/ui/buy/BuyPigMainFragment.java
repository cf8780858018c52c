/*
 * Runs the buy-side home screen: a set of tiles, a buyer-center button and a keyword search bar,
 * each of which opens a web page whose address comes from ApiUrls. A tap on the header title is
 * handled first and works without login. It launches an external app, or opens a download page if
 * that app is missing. Every other tap needs a logged-in user and otherwise opens the login
 * screen. Login and logout events arrive through EventBus and re-run initData, which swaps between
 * the header bar and the search bar. Those events also clear the search text.
 */
package com.zenrenix.donkey.ui.buy;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zenrenix.donkey.util.ToastUtils;
import com.zenrenix.donkey.webbrower.BrowserUtils;

import de.greenrobot.event.EventBus;

public class BuyPigMainFragment extends BaseNetworkFragment {

    private LinearLayout mapLayout, listLayout, bidLayout, areaLayout;
    private Button buyerCenterButton;
    private View searchBar;
    private EditText searchEditor;
    private LinearLayout searchClearLayout;
    private ImageView searchButton;

    public BuyPigMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_pig_main, container, false);
        this.initBaseView();
        // The fragment stays registered until onDestroy, so the view can be recreated while it is
        // still registered. Without this check, the second register call would make EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mapLayout = this.findView(R.id.ll_buy_pig_map);
        listLayout = this.findView(R.id.ll_buy_pig_list);
        bidLayout = this.findView(R.id.ll_buy_pig_bid);
        areaLayout = this.findView(R.id.ll_buy_pig_area);
        buyerCenterButton = this.findView(R.id.bt_buy_go_buyer_center);
        searchBar = findView(R.id.buy_search_bar);
        searchEditor = findView(R.id.head_search_editor);

        searchClearLayout = findView(R.id.head_search_del_layout);
        searchButton = findView(R.id.head_search_button);

        // The clear icon starts hidden, and from then on the text watcher below sets its
        // visibility from the text length.
        searchClearLayout.setVisibility(View.GONE);
        // Focus is removed so the editor does not start out focused. onResume repeats this each
        // time the screen returns.
        searchEditor.clearFocus();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mapLayout.setOnClickListener(this);
        listLayout.setOnClickListener(this);
        bidLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        buyerCenterButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        searchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible exactly when there is text. An empty string set by
                // code, as the clear tap and the search do, fires this callback too and hides the
                // icon.
                if (s.length() > 0) {
                    searchClearLayout.setVisibility(View.VISIBLE);
                } else {
                    searchClearLayout.setVisibility(View.GONE);
                }
            }
        });

        searchClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditor.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        searchEditor.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // This branch comes before the login check, so logged-out users reach it. It is also the
        // only tap the logged-out header bar needs.
        if (v.getId() == R.id.header_znt_bar_title) {
            // The external app is launched by package name when it is installed; otherwise the
            // download page opens in the browser.
            if (DeviceUtils.isPackageInstalled(context, "com.dbn.OAConnect")) {
                DeviceUtils.launchApp(context, "com.dbn.OAConnect");
            } else {
                BrowserUtils.openDownload("https://download.example/m/", context);
            }
        } else {
            // A logged-out user only gets the login screen. Neither super.onClick nor any page
            // opening runs.
            if (!LoginManager.isLoggedIn()) {
                LoginManager.startLoginActivity(context);
            } else {
                // The base class sees the click first. Ids not listed in the switch get no
                // handling here beyond that.
                super.onClick(v);
                switch (v.getId()) {
                    case R.id.ll_buy_pig_map:
                        BrowserUtils.openWebView(ApiUrls.mapsIndexUrl, context);
                        break;
                    case R.id.ll_buy_pig_list:
                        BrowserUtils.openWebView(ApiUrls.pigInitUrl, context);
                        break;
                    case R.id.ll_buy_pig_bid:
                        BrowserUtils.openWebView(ApiUrls.auctionHallUrl, context);
                        break;
                    case R.id.ll_buy_pig_area:
                        BrowserUtils.openWebView(ApiUrls.regionMarketPigUrl, context);
                        break;
                    case R.id.bt_buy_go_buyer_center:
                        BrowserUtils.openWebView(ApiUrls.buyersCenterUrl, context);
                        break;
                    case R.id.iv_message:
                        BrowserUtils.openWebView(ApiUrls.buyerMessageCenterUrl, context);
                        break;
                    case R.id.head_search_button:
                        // The length is checked on the trimmed text, but the untrimmed text is
                        // what is sent. For example, " a " trims to length 1 and shows the toast,
                        // while "ab " passes and is sent as "ab%20" after Uri.encode.
                        if (searchEditor.getText().toString().trim().length() >= 2) {
                            BrowserUtils.openWebView(ApiUrls.pigSearchUrl + "?keyword="+Uri.encode(searchEditor.getText().toString()),context);
                            // Clearing the editor after a search also hides the clear icon through
                            // the text watcher.
                            searchEditor.setText("");
                            searchEditor.clearFocus();
                        }else {
                            ToastUtils.showLongRes(R.string.error_search_editor_length);
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // headerBar comes from the base class. Logged out, the title bar is shown so its tap can
        // open the external app; logged in, it gives way to the search bar.
        if(!LoginManager.isLoggedIn()){
            headerBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
        }else {
            headerBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
    }

    /**
     * 请求网络回调
     *
     * @param msg
     */
    @Override
    public void networkCallBack(AsyncTaskMessage msg) {
        super.networkCallBack(msg);
    }

    /**
     * EventBus
     */
    public void onEventMainThread(LoginEvents events) {
        if (events.type == BaseEvents.TYPE_LOGIN) {
            // A login event whose login info or user info is null changes nothing on screen.
            if (LoginManager.getLoginInfo() != null && LoginManager.getLoginInfo().getUserInfo() != null) {
                loadUserHead();
                refreshLoginState();
                // initData is re-run so the bars match the new login state. Clearing the text
                // drops any keyword typed under the old state.
                initData();
                searchEditor.setText("");
            }
        }
    }

    /**
     * EventBus
     */
    public void onEventMainThread(LogOutEvents events) {
        if (events.type == BaseEvents.TYPE_LOGOUT) {
            // Unlike login, logout refreshes the screen with no check on login info.
            loadUserHead();
            refreshLoginState();
            initData();
            searchEditor.setText("");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here is the counterpart of the guarded register in onCreateView. After it,
        // no further events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
