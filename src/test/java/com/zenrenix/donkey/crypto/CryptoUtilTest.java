package com.zenrenix.donkey.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void decryptUndoesEncryptAndGivesEmptyOnBadInput() {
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
