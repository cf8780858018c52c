/* Stand-in for the Umeng analytics SDK (not served by a registry): keeps the channel name in memory. */
package com.umeng.analytics;

public class AnalyticsConfig {
    private static String channel;

    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }
}
