/*
 * Covers MainWebActivity's session handling against the backend reached through Host. A login
 * check runs at creation and on each resume and swaps in a new token once refreshAfterMillis is 0;
 * a token the backend does not know logs out and shows the logout dialog once. The version check
 * shows a dialog whose forced form hides the negative button and finishes the screen, and logout
 * commands sent by the page through the JavaScript bridge end the login. The test registers itself
 * on the default EventBus to count LogOutEvents.
 */
package com.zenrenix.donkey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.AppConfig;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.model.events.LogOutEvents;
import com.zenrenix.donkey.model.login.LoginInfo;
import com.zenrenix.donkey.ui.login.LoginActivity;
import com.zenrenix.donkey.webbrower.listener.JsInvoker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MainWebSessionTest {

    /**
     * Number of LogOutEvents delivered since setUp registered this test.
     */
    private int logouts;
    /** The token of the login that pageSends made. */
    private String pageToken;

    /**
     * EventBus finds this handler by its public onEvent name, so both must stay as they are.
     */
    public void onEvent(LogOutEvents e) {
        logouts++;
    }

    @Before
    public void setUp() {
        Host.backend();
        Host.clearBridge();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Resets the two backend settings that tests change, so a value set in one test cannot
        // carry into the next.
        Host.backend().refreshAfterMillis = 3600_000;
        Host.backend().version.put("force", false);
    }

    /** Logs in through the login screen, as a user would. */
    private static void login() {
        // Goes through the login screen's fields and submit button, then waits up to five seconds
        // for LoginManager to report a login.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_accounts_edittext)).setText("13800000001");
        ((EditText) a.findViewById(R.id.login_password_edittext)).setText("secret1");
        a.findViewById(R.id.login_sumit_btn).performClick();
        assertTrue(Host.runUntil(LoginManager::isLoggedIn, 5000));
    }

    private static String token() {
        return LoginManager.getLoginInfo().getUserInfo().getToken();
    }

    @Test
    public void verifiesAtCreateAndEachResumeAndRefreshesAnOldToken() {
        login();
        String first = token();
        // A zero refresh delay makes each check replace the token, so both the create-time and the
        // resume-time check show up as a token change.
        Host.backend().refreshAfterMillis = 0;
        ActivityController<MainWebActivity> c = Robolectric.buildActivity(MainWebActivity.class).setup();
        assertTrue(Host.runUntil(() -> !token().equals(first), 5000));
        String second = token();
        // pause then resume runs the second check without rebuilding the activity.
        c.pause().resume();
        assertTrue(Host.runUntil(() -> !token().equals(second), 5000));
        // Replacing a token must not count as a logout.
        assertEquals(0, logouts);
    }

    @Test
    public void unknownTokenLogsOutAndShowsTheDialogOnce() {
        String lost = "{userInfo:{boId:'1001',token:'unknown'}}";
        LoginManager.saveLoginInfo(JSON.parseObject(lost, LoginInfo.class));
        AppConfig.sessionActive = true;
        ActivityController<MainWebActivity> c = Robolectric.buildActivity(MainWebActivity.class).setup();
        assertTrue(Host.runUntil(() -> c.get().logoutDialog != null, 5000));
        assertTrue(c.get().logoutDialog.isShowing());
        assertFalse(LoginManager.isLoggedIn());
        assertEquals(1, logouts);
        // Dismissing the dialog, then saving the same unknown login again, sets up a second check
        // on resume.
        c.get().logoutDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        LoginManager.saveLoginInfo(JSON.parseObject(lost, LoginInfo.class));
        c.pause().resume();
        // The resume check logs out a second time but must not show the dialog again.
        assertTrue(Host.runUntil(() -> logouts == 2, 5000));
        assertFalse(c.get().logoutDialog.isShowing());
    }

    /** Answers the version dialog's button and returns what it started. */
    private static Intent update(MainWebActivity a, boolean force) {
        // A forced update hides the negative button, so its visibility has to match force.
        assertTrue(Host.runUntil(() -> a.versionDialog != null, 5000));
        assertEquals(force, a.versionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.GONE);
        a.versionDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The started activity may arrive after the click, so the test waits up to a second for
        // it.
        assertTrue(Host.runUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 1000));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void versionCheckOffersTheUpdateAndOpensItsAddress() {
        MainWebActivity optional = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        Intent open = update(optional, false);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Host.backend().baseUrl() + "/files/donkey.apk", open.getDataString());
        // An optional update leaves the screen open; the forced one below opens the same address
        // and finishes the screen.
        assertFalse(optional.isFinishing());

        Host.backend().version.put("force", true);
        MainWebActivity forced = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        assertEquals(open.getDataString(), update(forced, true).getDataString());
        assertTrue(forced.isFinishing());
    }

    /** The page sends cmd through the bridge; returns the screen once it has closed. */
    private MainWebActivity pageSends(String cmd) {
        login();
        pageToken = token();
        // Drops what the login screen started, so later reads return only what the page command
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainWebActivity a = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        JsInvoker bridge = (JsInvoker) shadowOf(a.webView).getJavascriptInterface("oatongJSBridge");
        // cmd names the command and m the callback; the reply comes back as a javascript: URL
        // calling that callback, checked below.
        bridge.invoke("{\"cmd\":\"" + cmd + "\",\"m\":\"cb\"}");
        assertTrue(Host.runUntil(a::isFinishing, 5000));
        // A condition that never holds turns this into a fixed 200 ms wait, so late background
        // work finishes before the logout is checked.
        Host.runUntil(() -> false, 200);
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(shadowOf(a.webView).getLastLoadedUrl().startsWith("javascript:znt.fn[\"cb\"]("));
        return a;
    }

    @Test
    public void pageLogoutClearsTheLoginAndClosesTheScreen() {
        MainWebActivity a = pageSends("toLogin");
        // toLogin also opens the login screen, and the backend stops knowing the page's token soon
        // after.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Host.runUntil(() -> !Host.backend().knowsToken(pageToken), 5000));
        assertEquals(1, logouts);

        // zntLogOut ends the login the same way but opens no screen.
        a = pageSends("zntLogOut");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(2, logouts);
    }
}
