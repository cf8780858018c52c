package com.zenrenix.donkey;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrenix.donkey.backend.BackendServer;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.model.login.LoginInfo;
import com.zenrenix.donkey.model.login.LoginUserInfo;
import com.zenrenix.donkey.webbrower.image.BatchChooseImageHandler;
import com.zenrenix.donkey.webbrower.image.ChooseImageHandler;
import com.zenrenix.donkey.webbrower.image.RequestRegistry;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for runs and tests: one stand-in backend per JVM, pointed at by api.base before
 * the app reads it, and a main looper that keeps turning while replies come back from other threads.
 */
public final class Host {

    private static BackendServer backend;

    public static synchronized BackendServer backend() {
        if (backend == null) {
            // Port 0 lets the OS pick a free port, and the actual URL is read back from the
            // server.
            backend = BackendServer.start(0);
            // Set once right after start, so every test in this JVM shares one backend and one
            // api.base.
            System.setProperty("api.base", backend.baseUrl());
        }
        return backend;
    }

    /**
     * Drops the bridge's static state (pending commands, image handlers) an earlier screen left.
     */
    public static void clearBridge() {
        // Static fields survive between tests in one JVM. Clearing them keeps one screen's pending
        // commands and handlers from reaching the next.
        RequestRegistry.requests.clear();
        ChooseImageHandler.clearInstance();
        BatchChooseImageHandler.clearInstance();
    }

    /**
     * Saves a login as the login screen does after the server's reply.
     */
    public static LoginInfo saveLogin(String boId, String token) {
        LoginUserInfo user = new LoginUserInfo();
        user.setBoId(boId);
        user.setToken(token);
        LoginInfo info = new LoginInfo();
        info.setUserInfo(user);
        LoginManager.saveLoginInfo(info);
        return info;
    }

    /**
     * Runs the main looper, 100 ms of its clock per turn, until done or maxMillis of that clock.
     */
    public static boolean runUntil(BooleanSupplier done, long maxMillis) {
        // Up to maxMillis/100 + 1 turns. With 5000 that is 51 checks over 5.1 s of looper clock,
        // and about 1 s of real sleep.
        for (long t = 0; t <= maxMillis; t += 100) {
            // Runs the tasks already due before each check, so a reply posted earlier is seen on
            // this turn.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // Real time for other threads to post their replies. Advancing the looper clock
                // alone does not wait for them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the final advance of the clock.
        return done.getAsBoolean();
    }
}
