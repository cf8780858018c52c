/*
 * Drives LoginActivity by filling its fields and clicking submit against the backend that
 * Host.backend() returns. The test instance is registered on the default EventBus for the length
 * of each test, so logins counts how many LoginEvents were posted. The tests check validation
 * toasts, what a successful login saves and hides, where the register and forgot-password links
 * lead, and whether the login request carries the device position.
 */
package com.zenrenix.donkey.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.common.config.ApiUrls;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.model.events.LoginEvents;
import com.zenrenix.donkey.security.CredentialEncoder;
import com.zenrenix.donkey.ui.MainWebActivity;
import com.zenrenix.donkey.ui.WebViewActivity;
import com.zenrenix.donkey.util.CookieStore;
import com.zenrenix.donkey.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Bumped by onEvent, which greenrobot EventBus calls by name for each posted LoginEvents;
     * unregistering in tearDown keeps earlier instances from counting later posts.
     */
    private int logins;

    public void onEvent(LoginEvents e) {
        logins++;
    }

    @Before
    public void setUp() {
        Host.backend();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static LoginActivity submit(LoginActivity a, String account, String password) {
        a.accountEdit.setText(account);
        a.passwordEdit.setText(password);
        a.submitButton.performClick();
        return a;
    }

    @Test
    public void checksTheFieldsThenLogsIn() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A single space counts as an empty account, so the account check trims; the password
        // check runs only once the account passes.
        submit(a, " ", "");
        assertEquals(a.getString(R.string.error_login_user_name_empty), ShadowToast.getTextOfLatestToast());
        submit(a, "13800000001", "");
        assertEquals(a.getString(R.string.error_login_user_pwd_empty), ShadowToast.getTextOfLatestToast());

        submit(a, "13800000001", "wrong");
        // The backend answers asynchronously, so the wrong-password toast is awaited for up to
        // 5000 ms.
        assertTrue(Host.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(LoginManager.isLoggedIn());

        submit(a, "13800000001", "secret1");
        assertTrue(Host.runUntil(a::isFinishing, 5000));
        assertEquals(MainWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Only the successful attempt posts LoginEvents; the failed one posted none.
        assertEquals(1, logins);
        String token = LoginManager.getLoginInfo().getUserInfo().getToken();
        assertEquals("1001", LoginManager.getLoginInfo().getUserInfo().getBoId());
        // The token must not appear in plain form in the "sp1" preference, while the cookie store
        // does hold it as ticketCookie.
        assertFalse(UserPrefs.getString("sp1", "").contains(token));
        assertTrue(CookieStore.getInstance().loadCookieString().contains("ticketCookie=" + token));
        // The encoded form is what the request carries, so no log line may contain it or the
        // token.
        String sentPassword = CredentialEncoder.encode("secret1");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(sentPassword) || item.msg.contains(token));
        }
    }

    @Test
    public void registerAndForgotPasswordOpenTheirPages() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity s = shadowOf(a);
        a.registerButton.performClick();
        a.registerText.performClick();
        a.forgetPasswordText.performClick();
        // Newest first.
        for (String url : new String[] {ApiUrls.backPwdUrl, ApiUrls.registerUrl, ApiUrls.registerUrl}) {
            Intent i = s.getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(url, i.getStringExtra("url"));
        }
    }

    /** Logs in after answering the location request as a user would; returns what the login carried. */
    private JSONObject loginAnswering(int answer) {
        // The permission request made during setup is read back and answered with the same result
        // for both requested permissions; the app is granted them only when the answer is granted.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {answer, answer});
        // When location is denied, latitude stays empty and this wait simply times out after 3000
        // ms before submitting.
        Host.runUntil(() -> !a.location.getLatitude().isEmpty(), 3000);
        submit(a, "13800000002", "secret2");
        assertTrue(Host.runUntil(a::isFinishing, 5000));
        // Returns the attributes the backend recorded for the password-login call.
        return Host.backend().lastAttrs.get("/user/loginByPwd");
    }

    @Test
    public void loginCarriesThePositionOnceLocationIsGranted() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The fix is set before either login, so the denied login proves that the position is sent
        // only after a grant: "" first, then 31.25 and 121.5.
        assertEquals("", loginAnswering(PackageManager.PERMISSION_DENIED).getString("latitude"));
        JSONObject sent = loginAnswering(PackageManager.PERMISSION_GRANTED);
        assertEquals("31.25", sent.getString("latitude"));
        assertEquals("121.5", sent.getString("longitude"));
    }
}
