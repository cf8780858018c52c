/*
 * Drives MainWebActivity and WebViewActivity under Robolectric and checks them through the WebView
 * shadow: the last loaded URL, the installed clients and listeners, and the activities they start.
 * A page command goes in as JSON through the JsBridge registered as oatongJSBridge. The answer
 * comes back as a loaded javascript:znt.fn[...](...) URL, which replyArg, reply and error wait for
 * and unwrap. setUp calls Host.backend() and Host.clearBridge() before every test, and logIn saves
 * a login whose token, tk1, is what the cookie assertions look for.
 */
package com.zenrenix.donkey.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.OCR.CaptureActivity;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.ApiUrls;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.model.js.JsReturn;
import com.zenrenix.donkey.ui.login.LoginActivity;
import com.zenrenix.donkey.webbrower.BaseWebView;
import com.zenrenix.donkey.webbrower.BrowserUtils;
import com.zenrenix.donkey.webbrower.image.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Passed to WebViewActivity as the "url" extra; the offline test expects it again after a
     * reload, and the cookie test uses it as a host that gets no ticket cookie.
     */
    private static final String PAGE = "http://webapp.example/p.html";
    private static final String SHARE = "{\"cmd\":\"jsShareNet\",\"m\":\"%s\",\"title\":\"T\",\"desc\":\"D\",\"imgUrl\":\"%s\",\"link\":\"http://webapp.example/s\"}";

    @Before
    public void setUp() {
        Host.backend();
        Host.clearBridge();
    }

    /**
     * The second argument, tk1, is the token later expected as ticketCookie=tk1.
     */
    private static void logIn() {
        Host.saveLogin("1001", "tk1");
    }

    private static WebViewActivity web() {
        // setup() runs the activity through create, start and resume, so the page load has already
        // begun when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static MainWebActivity main() {
        return Robolectric.buildActivity(MainWebActivity.class).setup().get();
    }

    /** A page's call, through the bridge registered on the WebView. */
    private static void page(BaseWebView a, String cmd, String m, String more) {
        ((JsBridge) shadowOf(a.webView).getJavascriptInterface("oatongJSBridge"))
                .invoke("{\"cmd\":\"" + cmd + "\",\"m\":\"" + m + "\"" + more + "}");
    }

    /** The text inside javascript:znt.fn{fn}(...) once that reply is loaded. */
    private static String replyArg(BaseWebView a, String fn) {
        // fn is the bracketed path, so for m "loc" the expected prefix is
        // javascript:znt.fn["loc"](.
        String head = "javascript:znt.fn" + fn + "(";
        // The reply can be posted asynchronously, so this polls for up to 5000 ms; String.valueOf
        // turns a null last URL into "null" so startsWith never throws.
        assertTrue(fn, Host.runUntil(() -> String.valueOf(shadowOf(a.webView).getLastLoadedUrl()).startsWith(head), 5000));
        String url = shadowOf(a.webView).getLastLoadedUrl();
        // Drops the prefix and the closing parenthesis, leaving the argument as a quoted JS string
        // literal.
        return url.substring(head.length(), url.length() - 1);
    }

    /**
     * The first JSON.parse decodes the JS string literal into a Java String and the second parses
     * that text as the reply object; an m with a dot becomes several path segments, so such cases
     * build the path by hand with replyArg.
     */
    private static JSONObject reply(BaseWebView a, String m) {
        return JSON.parseObject((String) JSON.parse(replyArg(a, "[\"" + m + "\"]")));
    }

    private static String error(BaseWebView a, String m) {
        JSONObject r = reply(a, m);
        // Error replies carry code 0, so this fails on any successful reply before reading
        // error.msg.
        assertEquals(0, r.getIntValue("code"));
        return r.getJSONObject("error").getString("msg");
    }

    private static ConnectivityManager network() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    private static void back(Activity a) {
        // Both halves are sent because the platform's Activity handles the back key on key up only
        // after tracking starts on key down.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainPageLoadsWithTicketAndBridgeShowsProgressOpensDownloadsAndGoesBack() {
        logIn();
        MainWebActivity a = main();
        // With a saved login, the first load is the goods-supply URL, and the next line shows that
        // the token is already in the cookie store for that URL.
        assertEquals(ApiUrls.goodsSupplyUrl, shadowOf(a.webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, a.webView.getSettings().getMixedContentMode());
        assertTrue(CookieManager.getInstance().getCookie(ApiUrls.goodsSupplyUrl).contains("ticketCookie=tk1"));

        WebChromeClient chrome = shadowOf(a.webView).getWebChromeClient();
        // 100 hides the bar, and the later 40 proves that the bar is shown again with that value
        // rather than only at start.
        chrome.onProgressChanged(a.webView, 100);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        chrome.onProgressChanged(a.webView, 40);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(40, a.progressBar.getProgress());

        // A download is handed to another app as ACTION_VIEW on the same URL.
        shadowOf(a.webView).getDownloadListener().onDownloadStart("http://webapp.example/a.apk", "", "", "", 1);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://webapp.example/a.apk", view.getDataString());

        // With history, back steps back inside the WebView and the task stays; without history the
        // task moves to the back, and goBack ran only for the first press.
        shadowOf(a.webView).setCanGoBack(true);
        back(a);
        assertFalse(shadowOf(a).isTaskMovedToBack());
        shadowOf(a.webView).setCanGoBack(false);
        back(a);
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        assertTrue(shadowOf(a).isTaskMovedToBack());
    }

    @Test
    public void offlineOrAFailedLoadShowsTheErrorLayoutATapReloadsOnceOnlineAndTheTitleBarWorks() {
        // Kept so the online state can be restored after the null network below makes the screen
        // start offline.
        NetworkInfo online = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        WebViewActivity a = web();
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
        assertEquals(View.GONE, a.contentLayout.getVisibility());
        // Loading about:blank first means that PAGE at the later assertion can only come from the
        // reload triggered by the tap.
        a.webView.loadUrl("about:blank");
        a.errorLayout.performClick();
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());

        shadowOf(network()).setActiveNetworkInfo(online);
        a.errorLayout.performClick();
        assertEquals(View.GONE, a.errorLayout.getVisibility());
        assertEquals(View.VISIBLE, a.contentLayout.getVisibility());
        assertEquals(PAGE, shadowOf(a.webView).getLastLoadedUrl());
        // Online, the page itself fails to load: its error layout stays when the load finishes.
        WebViewClient client = shadowOf(a.webView).getWebViewClient();
        // A failed host lookup followed by onPageFinished must leave the error layout up, so the
        // finish of a failed load does not reveal the content.
        client.onReceivedError(a.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        client.onPageFinished(a.webView, PAGE);
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
        assertEquals(View.GONE, a.contentLayout.getVisibility());
        shadowOf(a.webView).getWebChromeClient().onReceivedTitle(a.webView, "Market");
        assertEquals("Market", a.titleView.getText().toString());
        // bar_left is the title bar's left control, and clicking it finishes the screen.
        a.findViewById(R.id.bar_left).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageAlertShowsADialogAndConfirmAnswersFromItsButtons() {
        WebViewActivity a = web();
        WebChromeClient chrome = shadowOf(a.webView).getWebChromeClient();
        // The receiver is a no-op, so only the JsResult's own state records the answer.
        JsResult alerted = new JsResult(r -> { });
        chrome.onJsAlert(a.webView, PAGE, "Hello", alerted);
        // The dialog may be shown on a later loop pass, hence the wait before reading it.
        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000);
        assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An alert is confirmed as soon as it is shown, without any button press.
        assertTrue(alerted.getResult());
        JsResult[] answers = {new JsResult(r -> { }), new JsResult(r -> { })};
        // Round 0 presses the positive button and round 1 the negative one; each waits until its
        // dialog is gone.
        for (int i = 0; i < 2; i++) {
            chrome.onJsConfirm(a.webView, PAGE, "Sure?", answers[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(i == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            assertTrue(Host.runUntil(() -> !dialog.isShowing(), 1000));
        }
        // Positive confirms without a cancel, and negative cancels.
        assertTrue(answers[0].getResult());
        assertFalse(shadowOf(answers[0]).wasCancelled());
        assertTrue(shadowOf(answers[1]).wasCancelled());
    }

    @Test
    public void fileChooserHandsThePickedFileOrNoneToThePage() {
        WebViewActivity a = web();
        WebChromeClient chrome = shadowOf(a.webView).getWebChromeClient();
        // got::add stands as the page's ValueCallback, so got[0] holds what the first chooser
        // returned and got[1] what the second returned.
        List<Object> got = new ArrayList<>();
        Uri file = Uri.parse("content://media/external/images/1");
        chrome.onShowFileChooser(a.webView, got::add, null);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // RESULT_OK with a data URI hands the page a one-element Uri array.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        chrome.onShowFileChooser(a.webView, got::add, null);
        // A cancelled chooser still answers the page, with null.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[]{file}, (Uri[]) got.get(0));
        assertNull(got.get(1));
    }

    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "Main St 1");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void getLocationRepliesThePositionAndItsAddress() {
        // With the permission granted and a GPS fix of 30.5/114.25, getLocation has a position to
        // report.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        fix.setTime(1);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WebViewActivity a = web();
        page(a, "getLocation", "loc", "");
        JSONObject r = reply(a, "loc");
        // A successful reply has exactly code and data, with no error key; lat and lng come back
        // as strings.
        assertEquals(Set.of("code", "data"), r.keySet());
        assertEquals(JSON.parseObject("{\"lat\":\"30.5\",\"lng\":\"114.25\",\"address\":\"Main St 1\"}"), r.getJSONObject("data"));
    }

    @Test
    public void getLocationWithoutPositionOrOfflineRepliesTheHandlersError() {
        WebViewActivity a = web();
        page(a, "getLocation", "l1", "");
        assertEquals(-1, reply(a, "l1").getJSONObject("error").getIntValue("errorCode"));
        shadowOf(network()).setActiveNetworkInfo(null);
        page(a, "getLocation", "l2", "");
        assertEquals(-4, reply(a, "l2").getJSONObject("error").getIntValue("errorCode"));
    }

    @Test
    public void makeCallOpensTheDialerOrRepliesTheMissingNumber() {
        WebViewActivity a = web();
        // Extra fields follow m in the JSON; the number opens the dialer with ACTION_DIAL rather
        // than placing the call.
        page(a, "jsMakeCall", "c1", ",\"phoneNo\":\"10086\"");
        assertEquals(1, reply(a, "c1").getIntValue("code"));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // A call without phoneNo is answered with the js_call_error_2 string as the error message.
        page(a, "jsMakeCall", "c2", "");
        assertEquals(a.getString(R.string.js_call_error_2), error(a, "c2"));
    }

    @Test
    public void sweepQrcodeOpensTheScannerAndASecondCallWhilePendingIsIgnored() {
        WebViewActivity a = web();
        // q2 is sent while q1 is still pending: q1 gets code 1 and starts the scanner once, and q2
        // starts nothing.
        page(a, "sweepQrcode", "q1", "");
        page(a, "sweepQrcode", "q2", "");
        assertEquals(1, reply(a, "q1").getIntValue("code"));
        assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Once answered, the command is free again.
        page(a, "sweepQrcode", "q3", "");
        assertEquals(1, reply(a, "q3").getIntValue("code"));
    }

    @Test
    public void shareChecksItsFieldsAndImageAddress() {
        MainWebActivity a = main();
        // With only a title, the required-fields message is both replied and shown as a toast.
        page(a, "jsShareNet", "s1", ",\"title\":\"T\"");
        assertEquals("分享参数错误，所有参数为必填项!", error(a, "s1"));
        assertEquals("分享参数错误，所有参数为必填项!", ShadowToast.getTextOfLatestToast());
        // Every field is present but imgUrl does not start with http, which has its own message;
        // neither bad call creates a share dialog.
        a.jsBridge.invoke(String.format(SHARE, "s2", "ftp://img.example/i.png"));
        assertEquals("分享参数错误，imgUrl参数必填以http开头!", error(a, "s2"));
        assertNull(a.shareDialog);
    }

    /** WeChat (installed) shares, QQ fails, and closing the menu fails, on every share. */
    private static void shareRound(BaseWebView a, Supplier<Dialog> menu) throws Exception {
        // Registers an activity that takes ACTION_SEND text/plain, so the first menu choice finds
        // an installed app to send to.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(weChat, send);
        // Round 0 picks item 0, round 1 picks item 2, and rounds 2 and 3 cancel the menu.
        int[] choices = {0, 2, -1, -1};
        for (int i = 0; i < choices.length; i++) {
            // Each share builds a new dialog, so waiting for a showing dialog different from
            // before keeps the rounds apart.
            Dialog before = menu.get();
            a.jsBridge.invoke(String.format(SHARE, "s" + i, "http://img.example/i.png"));
            assertTrue(Host.runUntil(() -> menu.get() != before && menu.get().isShowing(), 1000));
            // The menu's ListView is the first child of the dialog's content view and holds five
            // entries.
            ListView list = (ListView) ((ViewGroup) menu.get().findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(5, list.getCount());
            if (choices[i] >= 0) {
                list.performItemClick(null, choices[i], choices[i]);
            } else {
                menu.get().cancel();
            }
            assertFalse(menu.get().isShowing());
            if (i == 0) {
                // Item 0 replies data 1 and starts an activity in the registered package.
                assertEquals(1, reply(a, "s0").getIntValue("data"));
                assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getPackage());
            } else {
                // Round 1 (item 2) has its own failure text, and both cancelled rounds get the
                // generic one.
                assertEquals(i == 1 ? "QQ分享失败" : "分享失败", error(a, "s" + i));
            }
        }
    }

    @Test
    public void shareMenuRepliesThePlatformOrItsFailureOnBothScreens() throws Exception {
        MainWebActivity m = main();
        // A supplier is needed because each share replaces the shareDialog field, so the current
        // dialog must be read each time.
        shareRound(m, () -> m.shareDialog);
        WebViewActivity w = web();
        shareRound(w, () -> w.shareDialog);
    }

    @Test
    public void toLoginAndLogOutFromAPageCloseTheWebScreen() {
        logIn();
        WebViewActivity a = web();
        // toLogin answers code 1, opens LoginActivity and finishes this screen, so logout is
        // tested on a fresh screen b.
        page(a, "toLogin", "in", "");
        assertEquals(1, reply(a, "in").getIntValue("code"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        WebViewActivity b = web();
        page(b, "zntLogOut", "out", "");
        assertEquals(1, reply(b, "out").getIntValue("code"));
        // After zntLogOut the saved login is gone and the screen finishes.
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(b.isFinishing());
    }

    @Test
    public void touchOutsideTheFocusedFieldHidesTheKeyboard() {
        MainWebActivity a = main();
        EditText field = new EditText(a);
        // A 200x100 field is put at the top of the content, and the wait lets layout give it a
        // real position.
        a.contentLayout.addView(field, 0, new LinearLayout.LayoutParams(200, 100));
        Host.runUntil(() -> field.getHeight() > 0, 1000);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        imm.showSoftInput(field, 0);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // A touch 10 px inside the field keeps the keyboard open, while one 150 px down lies past
        // its 100 px height and hides it.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 150, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void repliesHaveTheirShapeAndKeepPathAndDataInsideJsStrings() {
        WebViewActivity a = web();
        // In the JSON this m decodes to a.b"](x)//: the dot splits it into the segments "a" and
        // "b\"](x)//", and the quote stays escaped, so it cannot close the bracket.
        page(a, "jsMakeCall", "a.b\\\"](x)//", "");
        JSONObject r = JSON.parseObject((String) JSON.parse(replyArg(a, "[\"a\"][\"b\\\"](x)//\"]")));
        // An error reply has exactly code and error, and the error has exactly errorCode and msg.
        assertEquals(Set.of("code", "error"), r.keySet());
        assertEquals(Set.of("errorCode", "msg"), r.getJSONObject("error").keySet());

        JsReturn data = new JsReturn();
        data.setCmd("getLocation");
        data.setM("d");
        // A newline, a %41 that URL decoding would turn into A, and U+2028, which older JavaScript
        // treats as a line break inside a string.
        data.setData("{\"address\":\"50%41 off\\nA\u2028B\"}");
        a.jsBridge.returnToJs(data);
        // The newline becomes a full-width stop while % and U+2028 survive decoding; the next
        // check shows that neither appears raw in the loaded URL.
        assertEquals("50%41 off。A\u2028B", reply(a, "d").getString("address"));
        String url = shadowOf(a.webView).getLastLoadedUrl();
        assertFalse(url, url.contains("%") || url.contains("\u2028"));
    }

    @Test
    public void ticketCookieIsWrittenOnlyForTheCookieDomainWhileLoggedIn() {
        CookieManager cookies = CookieManager.getInstance();
        // Before login, syncing writes no ticket for PAGE.
        BrowserUtils.syncCookies(PAGE);
        assertNull(cookies.getCookie(PAGE));
        logIn();
        // Lookalike hosts (an extra suffix, a glued prefix, no scheme) get no cookie, and these
        // syncs leave PAGE without one as well.
        for (String other : new String[]{"http://webapp.example.evil/", "http://evilwebapp.example/", "webapp.example"}) {
            BrowserUtils.syncCookies(other);
            assertNull(other, cookies.getCookie(other));
        }
        assertNull(cookies.getCookie(PAGE));
        // The m.webapp.example subdomain does receive ticketCookie=tk1.
        BrowserUtils.syncCookies("http://m.webapp.example/a");
        assertTrue(cookies.getCookie("http://m.webapp.example/a").contains("ticketCookie=tk1"));
    }
}
