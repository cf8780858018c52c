/*
 * Checks where SplashActivity sends the user: to LoginActivity when no login is saved and to
 * MainWebActivity when one is, finishing itself each time. It also checks that the backend base
 * URL is saved under HOST_DOMAIN, and that a reply to request code 1 whose data holds no domain
 * still leads to a started activity.
 */
package com.zenrenix.donkey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.network.IResponse;
import com.zenrenix.donkey.ui.login.LoginActivity;
import com.zenrenix.donkey.util.MainPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Host.backend();
    }

    /**
     * Runs the splash screen through setup(), waits up to five seconds for its next activity and
     * requires the splash to be finishing by then.
     */
    private Intent route() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedOutRoutesToLoginAndKeepsTheDomain() {
        assertEquals(LoginActivity.class.getName(), route().getComponent().getClassName());
        assertEquals(Host.backend().baseUrl(), MainPrefs.getString("HOST_DOMAIN", ""));
    }

    @Test
    public void aDomainReplyWithoutTheDomainStillRoutes() {
        // get() without setup() leaves the activity uncreated, so only the hand-made reply below
        // can start the next screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        AsyncTaskMessage reply = new AsyncTaskMessage();
        reply.requestCode = 1;
        reply.result = new IResponse();
        reply.result.r = 0;
        reply.result.data = new JSONObject();
        splash.networkCallBack(reply);
        assertTrue(Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000));
    }

    @Test
    public void savedLoginRoutesToMainWeb() {
        Host.saveLogin("1001", "t");
        assertEquals(MainWebActivity.class.getName(), route().getComponent().getClassName());
    }
}
