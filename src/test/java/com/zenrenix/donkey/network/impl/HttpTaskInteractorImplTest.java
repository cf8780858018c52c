/*
 * Runs HttpTaskInteractorImpl.httpPost against a local HTTP server, with the test class itself as
 * the view interactor that supplies the Context and receives the reply. Each post builds a fresh
 * activity, clears the last reply and waits up to five seconds for networkCallBack. One test
 * checks that an HTML body turns into result code -1 with the app's network error text. The other
 * records the Cookie header of three posts to check that the ticket cookie is sent only between
 * saving a login and clearing it.
 */
package com.zenrenix.donkey.network.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.network.interactor.HttpResponseViewInteractor;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskInteractorImplTest implements HttpResponseViewInteractor {

    /** Answers every request with an HTML page and keeps each request's Cookie header. */
    private HttpServer server;
    /**
     * A copy-on-write list, since the server's handler thread appends to it while the test thread
     * reads it; a missing header is stored as "" so the expected list lines up one entry per
     * request.
     */
    private final List<String> cookies = new CopyOnWriteArrayList<>();
    private Activity screen;
    private AsyncTaskMessage reply;

    @Override
    public Context getContext() {
        return screen;
    }

    @Override
    public void networkCallBack(AsyncTaskMessage message) {
        reply = message;
    }

    @Before
    public void setUp() throws Exception {
        Host.backend();
        // Port 0 lets the system pick a free port, read back in post() through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            cookies.add(cookie == null ? "" : cookie);
            byte[] page = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private AsyncTaskMessage post() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so the wait below ends only on this post's reply, not on one left from an
        // earlier post.
        reply = null;
        new HttpTaskInteractorImpl(this).httpPost(7, "http://127.0.0.1:" + server.getAddress().getPort() + "/app/domain", new JSONObject());
        assertTrue(Host.runUntil(() -> reply != null, 5000));
        return reply;
    }

    @Test
    public void nonJsonBodyAnswersTheNetworkError() {
        AsyncTaskMessage m = post();
        assertEquals(7, m.requestCode);
        assertEquals(-1, m.result.r);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_network), m.result.m);
    }

    @Test
    public void ticketCookieGoesOnlyWhileLoggedIn() {
        post();
        Host.saveLogin("1001", "tok");
        post();
        LoginManager.clearLoginInfo();
        post();
        assertEquals(List.of("", "ticketCookie=tok", ""), cookies);
    }
}
