package com.zenrenix.donkey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher would, on Robolectric with the stand-in backend, and prints
 * each screen it reaches; it stops once a screen starts no other screen of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + Host.backend().baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        // The same intent a home screen fires for this package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Screens of the app come by explicit intents; anything else (a permission prompt) ends the run.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start and resume, so the screen's first work has already begun.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("screen: " + screen.getSimpleName());
            // Waits up to 5000 ms of looper clock. A screen that starts nothing yields null below,
            // which ends the loop.
            Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
            // Unlike peek, this consumes the intent, so the next screen gets a fresh shadow.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
