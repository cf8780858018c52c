/* Stand-in for the Umeng analytics SDK (not served by a registry): records calls in memory, sends nothing. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final int MAX_EVENTS = 100;
    private static boolean activityDurationTrack;
    private static int onlineConfigUpdates;
    /** Most recent events, each {eventId, value}. */
    private static final List<String[]> events = new ArrayList<String[]>();

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void updateOnlineConfig(Context context) {
        onlineConfigUpdates++;
    }

    public static synchronized void onEvent(Context context, String eventId, String value) {
        if (events.size() >= MAX_EVENTS) events.remove(0);
        events.add(new String[] {eventId, value});
    }
}
