package com.zenrenix.donkey.common.config;

/**
 * [功能]：运行时状态
 */
public class AppConfig {
    /**
     * Set on login; the main screen shows the logout dialog only while it is set.
     */
    public static boolean sessionActive = false;

    /**
     * The camera file path handed from the start of a capture to its result.
     */
    public static String cameraPhotoPath = "";
}
