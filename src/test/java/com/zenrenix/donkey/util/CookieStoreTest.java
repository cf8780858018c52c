/*
 * Tests CookieStore, which saves cookies encrypted with CryptoUtil under the MainPrefs key
 * "UserCookie" and loads them back. Loading copies each saved cookie onto two more domains, and
 * buildTicketCookies picks the ticket cookie's domain from the HOST_DOMAIN preference or else from
 * the backend's base URL.
 */
package com.zenrenix.donkey.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrenix.donkey.Host;
import com.zenrenix.donkey.crypto.CryptoUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieStoreTest {

    private CookieStore store;

    @Before
    public void setUp() {
        Host.backend();
        store = CookieStore.getInstance();
    }

    private static Cookie cookie(String name, String value, String domain) {
        return new Cookie.Builder().name(name).value(value).domain(domain).build();
    }

    private static List<String> show(List<Cookie> cookies) {
        List<String> out = new ArrayList<>();
        for (Cookie c : cookies) out.add(c.name() + "=" + c.value() + "@" + c.domain());
        return out;
    }

    @Test
    public void savedCookiesAreEncryptedAndLoadBackWithTheirDomains() {
        // Saving an empty list afterwards leaves the stored pair intact, and the stored text hides
        // names until decrypted to name=value=domain joined by commas.
        store.saveCookies(Arrays.asList(cookie("sid", "1", "m.example.com"), cookie("uid", "2", "webapp.example")));
        store.saveCookies(new ArrayList<Cookie>());
        String stored = MainPrefs.getString("UserCookie", "");
        assertFalse(stored.contains("sid"));
        assertEquals("sid=1=m.example.com,uid=2=webapp.example", CryptoUtil.decrypt(stored));
        // Two cookies times three domains gives six, in the order saved domain, portal.example,
        // then portal-cn.example.
        assertEquals(Arrays.asList("sid=1@m.example.com", "uid=2@webapp.example", "sid=1@portal.example",
                "uid=2@portal.example", "sid=1@portal-cn.example", "uid=2@portal-cn.example"), show(store.loadCookies()));

        // A leading dot in a stored domain is dropped on load.
        MainPrefs.putString("UserCookie", CryptoUtil.encrypt("sid=1=.example.com"));
        assertEquals("sid=1@example.com", show(store.loadCookies()).get(0));
        // A value holding both = and , still loads back whole even though the stored form joins on
        // those characters.
        store.saveCookies(Arrays.asList(cookie("sid", "YQ==,1", "m.example.com")));
        assertEquals("sid=YQ==,1@m.example.com", show(store.loadCookies()).get(0));

        store.clearCookies();
        assertTrue(store.loadCookies().isEmpty());
    }

    @Test
    public void ticketCookieGoesToTheHostDomainElseTheBaseAddress() {
        // With no HOST_DOMAIN the ticket goes to the base URL's host; a full URL with port and
        // path in HOST_DOMAIN is cut down to its host, webapp.example.
        String base = URI.create(Host.backend().baseUrl()).getHost();
        assertEquals(Arrays.asList("ticketCookie=tok@" + base), show(store.buildTicketCookies("tok")));
        MainPrefs.putString("HOST_DOMAIN", "http://webapp.example:8080/market");
        assertEquals(Arrays.asList("ticketCookie=tok@webapp.example"), show(store.buildTicketCookies("tok")));
    }
}
