/*
 * Checks two login helpers: the request sign that LoginManager.getSign derives from the saved
 * token, a timestamp argument and the saved boId, and CryptoUtil's sealing of saved login text.
 * The crypto test covers a round trip and four inputs that must each open to an empty string
 * instead of throwing.
 */
package com.zenrenix.donkey.controller.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.crypto.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void signIsMd5OfTokenTimestampBoIdAndSalt() throws Exception {
        // getSign reads the token and boId from the saved login, so this call has to come before
        // it.
        Host.saveLogin("1001", "tok");
        // MD5 of "tok" + "123" + "1001" + "SIGN_SALT_PLACEHOLDER", worked out apart from the app.
        assertEquals("d2eb988a3ee4ecc16d110f21f0365b20", LoginManager.getSign("123"));
    }

    @Test
    public void savedLoginIsSealedAndBadCipherTextOpensToEmpty() {
        String plain = "{\"userInfo\":{\"boId\":\"1001\",\"userName\":\"驴一号\"}}";
        String sealed = CryptoUtil.encrypt(plain);
        assertNotEquals(plain, sealed);
        assertEquals(plain, CryptoUtil.decrypt(sealed));
        assertEquals("", CryptoUtil.decrypt("not base64!"));
        assertEquals("", CryptoUtil.decrypt("AAAA"));
        assertEquals("", CryptoUtil.decrypt(sealed.substring(4)));
        assertEquals("", CryptoUtil.decrypt(null));
    }
}
