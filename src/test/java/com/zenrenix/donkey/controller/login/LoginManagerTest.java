package com.zenrenix.donkey.controller.login;

import static org.junit.Assert.assertEquals;

import com.zenrenix.donkey.model.login.LoginInfo;
import com.zenrenix.donkey.model.login.LoginUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void signIsMd5OfTokenTimestampBoIdAndSalt() throws Exception {
        LoginUserInfo user = new LoginUserInfo();
        user.setBoId("1001");
        user.setToken("tok");
        LoginInfo info = new LoginInfo();
        info.setUserInfo(user);
        LoginManager.saveLoginInfo(info);
        // MD5 of "tok" + "123" + "1001" + "SIGN_SALT_PLACEHOLDER", worked out apart from the app.
        assertEquals("d2eb988a3ee4ecc16d110f21f0365b20", LoginManager.getSign("123"));
    }
}
