/*
 * Checks that SettingsManager.securityCheckCertificate reads the default shared preference
 * "security_check_certificate" and returns true when nothing is stored there.
 */
package com.zenrenix.donkey.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    @Test
    public void certificateCheckReadsThePreferenceElseTheResourceDefault() {
        assertTrue(SettingsManager.securityCheckCertificate());
        // commit() writes synchronously, so the very next read already sees false.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("security_check_certificate", false).commit();
        assertFalse(SettingsManager.securityCheckCertificate());
    }
}
