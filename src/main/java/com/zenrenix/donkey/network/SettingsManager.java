/*
 * Exposes network switches as static methods. Some return fixed values; the certificate check is
 * read from the default shared preferences, with its key and default taken from app resources. The
 * preference-change listener method does nothing.
 */
package com.zenrenix.donkey.network;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrenix.donkey.R;
import com.zenrenix.donkey.ui.GlobalApplication;

/**
 * [功能]：网络设置管理类
 */
public class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    // ----------------------------------------------------------------
    // BasicParams
    // ----------------------------------------------------------------
    
    public static boolean debugLog() {
        // Off, so no request or reply (passwords, tokens) is written to the device log.
        return false;
    }

    // ----------------------------------------------------------------
    // CustomParams
    // ----------------------------------------------------------------

    public static boolean securityCheckCertificate() {
        // Looks up the default shared preferences under the key named by a string resource; if the
        // key is unset, the bool resource supplies the value.
        return getBoolean(
                R.string.security_check_certificate_key,
                R.bool.security_check_certificate_default);
    }

    // ----------------------------------------------------------------
    // ConnectivityConfig
    // ----------------------------------------------------------------

    public static boolean connectionWakeLock() {
        // Fixed: no wake lock is used for connections, whatever the stored preferences hold.
        return false;
    }

    /**
     * Fixed to true; not read from preferences.
     */
    public static boolean connectionWifiLock() {
        return true;
    }

    // ----------------------------------------------------------------
    // Static utility functions
    // ----------------------------------------------------------------

    private static SharedPreferences getSharedPreferences() {
        // Uses the application context, so every caller reads the same default preference file.
        return PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getApplication());
    }

    private static boolean getBoolean(int key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(GlobalApplication.getApplication().getString(key), defaultValue);
    }

    /**
     * Resolves the default from a bool resource id, then delegates to the boolean overload.
     */
    private static boolean getBoolean(int key, int defaultValue) {
        return getBoolean(key, GlobalApplication.getApplication().getResources().getBoolean(defaultValue));
    }

    /**
     * Does nothing on change; values are read fresh from preferences on each call, so no cache
     * needs updating.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
