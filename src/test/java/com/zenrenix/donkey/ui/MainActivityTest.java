/*
 * Drives MainActivity under Robolectric through its buy, sell and find-car tabs, each a Fragment
 * whose views the helpers look up by fragment class. Tests start logged in or out, click tiles and
 * read the next started activity to see whether a web page (its "url" extra) or the login screen
 * opened. Login and logout events posted through SessionEventPoster must switch header, search bar
 * and message icon in every tab, also after fragments are rebuilt or the activity is recreated.
 * The find-car WebView is checked for its guide address, its JavaScript bridge, back navigation
 * and the offline error layout.
 */
package com.zenrenix.donkey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.ApiUrls;
import com.zenrenix.donkey.controller.SessionEventPoster;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.ui.buy.BuyPigMainFragment;
import com.zenrenix.donkey.ui.find.FindCarMainFragment;
import com.zenrenix.donkey.ui.login.LoginActivity;
import com.zenrenix.donkey.ui.sell.SellPigMainFragment;
import com.zenrenix.donkey.util.UserPrefs;
import com.zenrenix.donkey.webbrower.image.JsBridge;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The page the find-car WebView loads first, and loads again after a login event or a
     * successful retry.
     */
    private static final String GUIDE = "http://cargo.example/mob/huo/guide.html";
    /**
     * Set by start(); every test calls start(), otherwise tearDown would hit a null controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Host.backend();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * The login is saved before setup(), which takes the activity through create, start and
     * resume, so the screen is built already logged in.
     */
    private void start(boolean loggedIn) {
        if (loggedIn) {
            saveLogin();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private static void saveLogin() {
        Host.saveLogin("1001", "t");
    }

    /**
     * Searches the added fragments for one of the given class and looks the id up in its view;
     * fails with an AssertionError when no such fragment is present.
     */
    private View view(Class<? extends Fragment> tab, int id) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(tab + " not added");
    }

    /**
     * Clicks the tab button first so that tab's fragment is present and current, then looks the
     * view up in it.
     */
    private View tab(int tabId, Class<? extends Fragment> tab, int id) {
        activity.findViewById(tabId).performClick();
        return view(tab, id);
    }

    /** Clicks the view and returns the address of the web page it opened (or the screen's class). */
    private String open(View v) {
        v.performClick();
        // getNextStartedActivity removes the intent it returns, so each open() sees only what its
        // own click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails here when the click started nothing; the lines below would otherwise throw on a
        // null intent.
        assertTrue(next != null);
        String url = next.getStringExtra("url");
        // Web pages carry their address in the "url" extra; screens opened directly, such as the
        // login screen, have none, so their class name is returned instead.
        return url != null ? url : next.getComponent().getClassName();
    }

    private WebView webView() {
        // The webview id belongs to a container; the WebView itself is its first child.
        return (WebView) ((ViewGroup) tab(R.id.tab_find, FindCarMainFragment.class, R.id.webview)).getChildAt(0);
    }

    private void setOnline(NetworkInfo info) {
        // null makes the device look offline to any code asking the ConnectivityManager for the
        // active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void tabsSwitchOneScreenAtATimeAlsoAfterRecreation() {
        start(false);
        tab(R.id.tab_sell, SellPigMainFragment.class, R.id.ll_sell_swine);
        // recreate() destroys and rebuilds the activity with its fragments restored from saved
        // state, so the old activity reference is stale and has to be fetched again.
        controller.recreate();
        activity = controller.get();
        tab(R.id.tab_find, FindCarMainFragment.class, R.id.webview);
        // After switching to find-car exactly one fragment may be unhidden; a restored sell
        // fragment left shown would make this 2.
        int shown = 0;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            shown += f.isHidden() ? 0 : 1;
        }
        assertEquals(1, shown);
        assertTrue(view(FindCarMainFragment.class, R.id.webview).isShown());
    }

    @Test
    public void loggedOutTilesOfBothTabsOpenLogin() {
        // A value under sp1 that is not a saved login must still leave the screen logged out.
        UserPrefs.putString("sp1", "not-a-login");
        start(false);
        assertEquals(View.VISIBLE, view(BuyPigMainFragment.class, R.id.header_znt_bar).getVisibility());
        assertEquals(View.GONE, view(BuyPigMainFragment.class, R.id.buy_search_bar).getVisibility());
        String login = LoginActivity.class.getName();
        for (int id : new int[]{R.id.ll_buy_pig_map, R.id.ll_buy_pig_list, R.id.ll_buy_pig_bid,
                R.id.ll_buy_pig_area, R.id.bt_buy_go_buyer_center}) {
            // Every buy tile and the buyer-center button must lead to the login screen instead of
            // a page.
            assertEquals(login, open(view(BuyPigMainFragment.class, id)));
        }
        for (int id : new int[]{R.id.ll_sell_swine, R.id.ll_sell_piglet, R.id.ll_sell_boar,
                R.id.ll_sell_bid_order, R.id.bt_sell_go_seller_center}) {
            // tab() clicks the sell tab before each lookup, so the sell tiles are checked from
            // their own tab.
            assertEquals(login, open(tab(R.id.tab_sell, SellPigMainFragment.class, id)));
        }
    }

    @Test
    public void loggedInBuyTabOpensItsPages() {
        start(true);
        assertEquals(View.GONE, view(BuyPigMainFragment.class, R.id.header_znt_bar).getVisibility());
        assertEquals(View.VISIBLE, view(BuyPigMainFragment.class, R.id.buy_search_bar).getVisibility());
        assertTrue(view(BuyPigMainFragment.class, R.id.iv_message).isShown());
        // ids and urls are parallel arrays: ids[i] must open urls[i], so the buyer's message icon,
        // for example, opens buyerMessageCenterUrl.
        int[] ids = {R.id.ll_buy_pig_map, R.id.ll_buy_pig_list, R.id.ll_buy_pig_bid, R.id.ll_buy_pig_area,
                R.id.bt_buy_go_buyer_center, R.id.iv_message};
        String[] urls = {ApiUrls.mapsIndexUrl, ApiUrls.pigInitUrl, ApiUrls.auctionHallUrl,
                ApiUrls.regionMarketPigUrl, ApiUrls.buyersCenterUrl, ApiUrls.buyerMessageCenterUrl};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(urls[i], open(view(BuyPigMainFragment.class, ids[i])));
        }
    }

    @Test
    public void loggedInSellTabOpensItsPages() {
        start(true);
        int[] ids = {R.id.ll_sell_swine, R.id.ll_sell_piglet, R.id.ll_sell_boar, R.id.ll_sell_bid_order,
                R.id.bt_sell_go_seller_center, R.id.iv_message};
        // The sell tab's message icon opens messageCenterUrl, unlike the buyer's message center on
        // the buy tab.
        String[] urls = {ApiUrls.pigPublishUrl, ApiUrls.pigletPublishUrl, ApiUrls.boarStep1Url,
                ApiUrls.jjPigUrl, ApiUrls.shopCenterUrl, ApiUrls.messageCenterUrl};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(urls[i], open(tab(R.id.tab_sell, SellPigMainFragment.class, ids[i])));
        }
    }

    @Test
    public void searchNeedsTwoCharactersAndClearEmptiesTheField() {
        start(true);
        EditText editor = (EditText) view(BuyPigMainFragment.class, R.id.head_search_editor);
        View search = view(BuyPigMainFragment.class, R.id.head_search_button);
        View clear = view(BuyPigMainFragment.class, R.id.head_search_del_layout);
        // " a " is three characters long yet is rejected, so the length check does not count the
        // surrounding spaces; the clear button shows as soon as the field has text.
        editor.setText(" a ");
        assertEquals(View.VISIBLE, clear.getVisibility());
        search.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_search_editor_length), ShadowToast.getTextOfLatestToast());
        // Clearing empties the field and hides the clear button again.
        clear.performClick();
        assertEquals("", editor.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        editor.setText("长白");
        // The keyword is URI-encoded onto pigSearchUrl, and a search that opens a page also
        // empties the field.
        assertEquals(ApiUrls.pigSearchUrl + "?keyword=" + Uri.encode("长白"), open(search));
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void tabsMadeAgainStillFollowLogin() {
        start(false);
        // Opening the sell and find-car tabs puts their fragments in the manager alongside the buy
        // tab before they are rebuilt.
        activity.findViewById(R.id.tab_sell).performClick();
        activity.findViewById(R.id.tab_find).performClick();
        // Iterating a copy keeps the loop valid if the manager's list changes; detach and attach
        // destroy and rebuild each fragment's views, and commitNow applies each step at once, so
        // the login event below must reach the new views.
        for (Fragment f : new ArrayList<>(activity.getFragmentManager().getFragments())) {
            activity.getFragmentManager().beginTransaction().detach(f).commitNow();
            activity.getFragmentManager().beginTransaction().attach(f).commitNow();
        }
        saveLogin();
        SessionEventPoster.postLogin();
        assertEquals(View.VISIBLE, view(BuyPigMainFragment.class, R.id.buy_search_bar).getVisibility());
        assertEquals(View.VISIBLE, view(SellPigMainFragment.class, R.id.iv_message).getVisibility());
    }

    @Test
    public void headerTitleOpensTheOtherAppElseItsDownloadPage() {
        start(false);
        // tabs and downloads are parallel: with the other app absent, the title in each tab opens
        // that tab's own download address through ACTION_VIEW.
        int[] tabs = {R.id.tab_buy, R.id.tab_sell};
        String[] downloads = {"https://download.example/m/", "https://mobile.example/m/"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // visibleTitle finds the title of the tab just clicked, since titles inside hidden
            // tabs are not shown.
            visibleTitle().performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(downloads[i], next.getDataString());
        }
        // Registering a launcher activity for that component makes the package manager report the
        // app as installed, so both titles now start it instead.
        ComponentName app = new ComponentName("com.dbn.OAConnect", "com.dbn.OAConnect.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcher);
        for (int tabId : tabs) {
            activity.findViewById(tabId).performClick();
            visibleTitle().performClick();
            assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent());
        }
    }

    /**
     * Returns the first header title that is actually shown; fragments without that view are
     * skipped.
     */
    private View visibleTitle() {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            View title = f.getView().findViewById(R.id.header_znt_bar_title);
            if (title != null && title.isShown()) {
                return title;
            }
        }
        throw new AssertionError("no header title shown");
    }

    @Test
    public void findCarLoadsItsGuideWithTheBridgeAndStepsBack() {
        start(false);
        WebView web = webView();
        assertEquals("找车", ((TextView) view(FindCarMainFragment.class, R.id.bar_title)).getText().toString());
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript reaches the app through a JsBridge registered under
        // "oatongJSBridge".
        assertTrue(shadowOf(web).getJavascriptInterface("oatongJSBridge") instanceof JsBridge);
        // Three history entries with the last one current: the bar's back button steps to index 1,
        // the back key to index 0, and only a further back key at the first page finishes the
        // activity.
        shadowOf(web).pushEntryToHistory(GUIDE);
        shadowOf(web).pushEntryToHistory("http://cargo.example/mob/huo/a.html");
        shadowOf(web).pushEntryToHistory("http://cargo.example/mob/huo/b.html");
        view(FindCarMainFragment.class, R.id.bar_left).performClick();
        assertEquals(1, web.copyBackForwardList().getCurrentIndex());
        activity.onBackPressed();
        assertEquals(0, web.copyBackForwardList().getCurrentIndex());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findCarOfflineShowsTheErrorLayoutAndReloadsOnTapOnceOnline() {
        start(false);
        // The current network is kept so the test can go back online later.
        NetworkInfo online = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Going offline before webView() first opens the find-car tab makes it start with the
        // error layout instead of the page.
        setOnline(null);
        WebView web = webView();
        View error = view(FindCarMainFragment.class, R.id.webview_not_net_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, view(FindCarMainFragment.class, R.id.webview).getVisibility());
        View progress = view(FindCarMainFragment.class, R.id.progress_bar);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // A tap on the error layout while still offline keeps it up with the progress bar shown;
        // idling the main looper runs whatever the tap posted.
        error.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        setOnline(online);
        // Back online, the same tap reloads the guide, hides the progress bar and error layout and
        // shows the WebView again.
        error.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, view(FindCarMainFragment.class, R.id.webview).getVisibility());
        // Online, the guide itself fails to load: its error layout stays when the load finishes.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, GUIDE);
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /**
     * A dynamic proxy whose every method returns mainFrame, so only boolean methods such as
     * isForMainFrame give a usable answer.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> mainFrame);
    }

    @Test
    public void findCarShowsTheErrorLayoutOnlyWhenThePageItselfFails() {
        start(false);
        WebView web = webView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A failing request that is not the main frame leaves the page visible; only a main-frame
        // failure swaps in the error layout.
        client.onReceivedError(web, request(false), null);
        assertEquals(View.VISIBLE, view(FindCarMainFragment.class, R.id.webview).getVisibility());
        client.onReceivedError(web, request(true), null);
        assertEquals(View.VISIBLE, view(FindCarMainFragment.class, R.id.webview_not_net_layout).getVisibility());
    }

    @Test
    public void loginAndLogoutEventsBringEveryTabInLine() {
        start(false);
        WebView web = webView();
        // Moves the WebView off the guide so the login event's reload back to it can be seen.
        shadowOf(web).pushEntryToHistory("http://cargo.example/mob/huo/a.html");
        web.loadUrl("http://cargo.example/mob/huo/a.html");
        View sellMessage = tab(R.id.tab_sell, SellPigMainFragment.class, R.id.iv_message);
        tab(R.id.tab_buy, BuyPigMainFragment.class, R.id.header_znt_bar);
        EditText editor = (EditText) view(BuyPigMainFragment.class, R.id.head_search_editor);
        editor.setText("长白");

        // On login every tab changes at once: the buy header gives way to the search bar and the
        // typed text is cleared, the sell tab's message icon shows although that tab is not
        // current, and the WebView returns to the guide.
        saveLogin();
        SessionEventPoster.postLogin();
        assertEquals(View.GONE, view(BuyPigMainFragment.class, R.id.header_znt_bar).getVisibility());
        assertEquals(View.VISIBLE, view(BuyPigMainFragment.class, R.id.buy_search_bar).getVisibility());
        assertEquals("", editor.getText().toString());
        assertEquals(View.VISIBLE, sellMessage.getVisibility());
        assertEquals(GUIDE, shadowOf(web).getLastLoadedUrl());

        // Logout reverses those views and also clears the WebView's history and cache, and the
        // tiles lead to the login screen again.
        LoginManager.clearLoginInfo();
        SessionEventPoster.postLogOut();
        assertEquals(View.VISIBLE, view(BuyPigMainFragment.class, R.id.header_znt_bar).getVisibility());
        assertEquals(View.GONE, view(BuyPigMainFragment.class, R.id.buy_search_bar).getVisibility());
        assertEquals(View.GONE, sellMessage.getVisibility());
        assertTrue(shadowOf(web).wasClearHistoryCalled() && shadowOf(web).wasClearCacheCalled());
        assertEquals(LoginActivity.class.getName(), open(view(BuyPigMainFragment.class, R.id.ll_buy_pig_map)));
    }
}
