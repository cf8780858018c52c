/*
 * Persists the user's cookies as one encrypted preference string and rebuilds OkHttp cookies from
 * it. saveCookies joins cookies into name=value=domain entries, and saveCookieValue encrypts and
 * stores the result. loadCookieString reverses those steps for loadCookies, which parses the
 * entries back into cookies. Every method except clearCookies serialises on one static lock.
 */
package com.zenrenix.donkey.util;

import android.net.Uri;

import com.zenrenix.donkey.crypto.CryptoUtil;
import com.zenrenix.donkey.common.config.ApiUrls;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Cookie;

public class CookieStore {
	private static CookieStore instance;

	/**
	 * Zero-length array used only as a monitor; being static, it is shared by every instance, not
	 * just the singleton.
	 */
	private static byte[] lock = new byte[0];

	private String logDirName = "Log";
	private String cacheFileName = "cLog.txt";

	private String cookieKey = "UserCookie";

	private FileUtils fileHelper = new FileUtils();

	/**
	 * Makes sure the Log directory exists and creates the cache file if it is absent.
	 */
	public CookieStore() {
		fileHelper.getOrCreateDir(logDirName);
		if (!fileHelper.exists(cacheFileName)) {
			fileHelper.getFile(cacheFileName);
		}
	}

	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static CookieStore getInstance() {
		if (instance == null) {
			instance = new CookieStore();
		}
		return instance;
	}

	/**
	 * 保存用户Cookie
	 */
	public void saveCookies(List<Cookie> cookies) {
		synchronized (lock) {
			// A null or empty list leaves the stored value unchanged, so previously saved cookies
			// remain.
			if (cookies != null && cookies.size() > 0) {
				String cookielist = "";
				for (int i = 0; i < cookies.size(); i++) {
					String cookie = cookies.get(i).value();
					if (cookielist.length() > 0) {
						cookielist += ",";
					}
					// Each entry is stored as name=value=domain, and entries are joined with
					// commas. loadCookies splits on "," and then "=", so the value is stored
					// percent-encoded and decoded there.
					cookielist += cookies.get(i).name() + "=" + Uri.encode(cookie) + "=" + cookies.get(i).domain();
				}
				saveCookieValue(cookielist);
			}
		}

	}

	private void saveCookieValue(String value) {
		// An empty string is stored unencrypted, matching loadCookieString, which decrypts only
		// non-empty values.
		if (!value.equals(""))
			value = CryptoUtil.encrypt(value);
		MainPrefs.putString(cookieKey, value);
	}

	/**
	 * 获取用户Cookie
	 */
	public String loadCookieString() {
		synchronized (lock) {

			String cookie = MainPrefs.getString(cookieKey, "");

			if (!cookie.equals(""))
				cookie = CryptoUtil.decrypt(cookie);

			// Any result that StringUtils.isEmpty flags becomes "", so loadCookies only has to
			// check for an empty string.
			if (StringUtils.isEmpty(cookie))
				cookie = "";

			return cookie;

		}
	}

	/**
	 * 构建用户Ticket Cookie
	 */
	public List<Cookie> buildTicketCookies(String token) {
		synchronized (lock) {
			List<Cookie> list = new ArrayList<>();
			Cookie.Builder builder = new Cookie.Builder();

			// Uses the HOST_DOMAIN preference, or ApiUrls.baseUrl when that preference is unset,
			// reduced to a domain by UrlUtils.getDomain.
			String strDomain = UrlUtils.getDomain(MainPrefs.getString("HOST_DOMAIN", ApiUrls.baseUrl));
			Logger.logInfo("cookie--------domain:" + strDomain);

			Cookie c = builder.name("ticketCookie").value(token).domain(strDomain).build();

			Logger.logError(c.name() + "@" + c.domain());
			list.add(c);

			return list;
		}
	}

	public List<Cookie> loadCookies() {
		// Returns an empty list when nothing is stored. Otherwise each entry appears three times:
		// once with its saved domain and once under each fixed domain, so two saved entries yield
		// six cookies.
		synchronized (lock) {
			String cookie = loadCookieString();

			List<Cookie> list = new ArrayList<>();


			if (cookie == null || cookie.equals("")) {

			} else {
				String[] cookies = cookie.split(",");

				for (int i = 0; i < cookies.length; i++) {
					// nvp[0] is the name, nvp[1] the encoded value and nvp[2] the domain; nvp[1]
					// is read outside the try, so every entry needs a value part.
					String[] nvp = cookies[i].split("=");

					Cookie.Builder builder = new Cookie.Builder();

					String strDomain = "";

					// If an entry has no domain part, reading nvp[2] throws and strDomain stays
					// "".
					try{
						strDomain = nvp[2];
						// Strips a leading dot: indexOf is 0 here, so the substring is (1,
						// length), and ".a.example" becomes "a.example".
						if(strDomain.indexOf(".")==0){
							strDomain = strDomain.substring(strDomain.indexOf(".")+1,strDomain.length()-strDomain.indexOf("."));
						}
					}catch (Exception e1){

						String tempDomain = "";
						String[] tempStr = strDomain.split(".");

						for (String v:tempStr) {
							if(StringUtils.isNotEmpty(v)){
								if(StringUtils.isNotEmpty(tempDomain)){
									tempDomain +=".";
								}
								tempDomain += v;
							}
						}
					}



					Cookie entry = builder.name(nvp[0]).value(Uri.decode(nvp[1])).domain(strDomain).build();
					list.add(entry);
				}

				// 同一组Cookie再分别挂到两个固定域名下
				for (int i = 0; i < cookies.length; i++) {
					String[] nvp = cookies[i].split("=");

					Cookie.Builder builder = new Cookie.Builder();

					Cookie entry = builder.name(nvp[0]).value(Uri.decode(nvp[1])).domain("portal.example").build();
					list.add(entry);
				}

				for (int i = 0; i < cookies.length; i++) {
					String[] nvp = cookies[i].split("=");

					Cookie.Builder builder = new Cookie.Builder();

					Cookie entry = builder.name(nvp[0]).value(Uri.decode(nvp[1])).domain("portal-cn.example").build();
					list.add(entry);
				}
			}
			return list;
		}
	}


	public void clearCookies() {
		// Afterwards loadCookieString returns "" and loadCookies returns an empty list.
		MainPrefs.remove(cookieKey);
	}
}
