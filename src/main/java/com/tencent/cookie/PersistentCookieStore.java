/*
 * Keeps HTTP cookies in memory, grouped by cookie domain and then by cookie name, and saves them
 * to shared preferences as uppercase hex strings of Java-serialized SerializableCookie records.
 * The constructor reloads the saved records and skips any that have expired. add checks the domain
 * against the request host and passes the cookie to storeCookie. get returns cookies whose domain
 * matches the host and drops expired ones as it goes. Nothing is written back until persistToPrefs
 * is called, while clear and removeAll empty both the map and the preferences.
 */
package com.tencent.cookie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ad.config.AdCacheManager;
import com.tencent.ad.config.AdConfig;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentCookieStore implements CookieStore {
	/**
	 * Private preferences file "ad.CookiePrefsFile", whose keys are domain plus cookie name.
	 */
	private final SharedPreferences prefs;
	/**
	 * Outer key is the cookie's domain string, inner key its name, so a cookie with the same
	 * domain and name replaces the older one. Concurrent maps let get and persistToPrefs remove
	 * entries while iterating.
	 */
	private final ConcurrentHashMap<String, ConcurrentHashMap<String, CookieEntry>> cookieMap;

	public PersistentCookieStore() {

		// AdUtils.appContext must already be set when this store is built.
		prefs = AdUtils.appContext.getSharedPreferences(
				"ad.CookiePrefsFile", Context.MODE_PRIVATE);
		cookieMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, CookieEntry>>();

		Map<String, ?> prefsMap = prefs.getAll();
		if (prefsMap != null) {

			Iterator<?> entries = prefsMap.entrySet().iterator();
			while (entries.hasNext()) {

				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entries.next();
				Object v = entry.getValue();

				// Values that are not strings are skipped without being decoded.
				if (v != null && v instanceof String) {
					// decodeCookie returns null for any unreadable record, so such a record is
					// simply not loaded.
					SerializableCookie scookie = decodeCookie((String) v);
					HttpCookie cookie = null;
					Date expiryDate = null;
					if (scookie != null) {
						cookie = scookie.getCookie();
						expiryDate = scookie.getExpiryDate();
						int result = expiryDate.compareTo(new Date());
						// A positive result means the expiry is still in the future. Expired
						// records are not loaded and stay in the file until persistToPrefs
						// replaces its contents.
						if (cookie != null && result > 0) {
							if (cookie != null) {

								String domain = cookie.getDomain();
								// A restored cookie without a domain cannot be placed in the map
								// and is dropped.
								if (domain != null) {
									ConcurrentHashMap<String, CookieEntry> domainMap = cookieMap
											.get(domain);
									if (domainMap == null) {
										domainMap = new ConcurrentHashMap<String, CookieEntry>();
										cookieMap.put(domain, domainMap);
									}
									domainMap.put(cookie.getName(),
											new CookieEntry(cookie, expiryDate));
								}
							}
						}
					}
				}
			}
		}
	}

	public void storeCookie(HttpCookie cookie) {

		String domain = cookie.getDomain();
		ConcurrentHashMap<String, CookieEntry> domainMap = cookieMap
				.get(domain);
		if (domainMap == null) {
			domainMap = new ConcurrentHashMap<String, CookieEntry>();
			// putIfAbsent makes two threads that both find no map for a domain end up sharing one
			// map.
			ConcurrentHashMap<String, CookieEntry> existing = cookieMap.putIfAbsent(domain, domainMap);
			if (existing != null) {
				domainMap = existing;
			}
		}

		// Expiry is now plus max-age in milliseconds, so a max-age of 3600 gives now + 3,600,000
		// ms. A negative max-age marks a session cookie, which is given no expiry here.
		long maxAge = cookie.getMaxAge();
		Date expiryDate = maxAge < 0 ? new Date(Long.MAX_VALUE) : new Date(System.currentTimeMillis()
				+ (maxAge * 1000));

		// HttpCookie reports a max-age of 0 as expired, so such a cookie deletes any stored cookie
		// of that name instead of being added.
		if (!cookie.hasExpired()) {
			domainMap.put(cookie.getName(), new CookieEntry(cookie, expiryDate));
		} else {
			domainMap.remove(cookie.getName());
		}
	}

	public void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();

		cookieMap.clear();
	}

	@Override
	public List<HttpCookie> getCookies() {
		return null;
	}

	/**
	 * Returns null if the cookie is null or serialization throws.
	 */
	protected String encodeCookie(SerializableCookie cookie) {
		if (cookie == null)
			return null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {

			ObjectOutputStream outputStream = new ObjectOutputStream(os);
			outputStream.writeObject(cookie);

		} catch (Exception e) {
		    return null;
		}
		return byteArrayToHex(os.toByteArray());
	}

	protected SerializableCookie decodeCookie(String cookieString) {
		byte[] bytes = null;
		SerializableCookie cookie = null;
		try {
			// An odd-length or non-hex string makes this step or deserialization throw. The catch
			// then leaves the result null.
			bytes = hexToByteArray(cookieString);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					bytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(
					byteArrayInputStream);
			cookie = (SerializableCookie) objectInputStream.readObject();
		} catch (Exception e) {
			AdLog.debug("PersistentCookieStore", "decodeCookie failed");
		}
		return cookie;
	}

	protected String byteArrayToHex(byte[] bytes) {

		StringBuilder sb = new StringBuilder(bytes.length * 2);

		for (byte element : bytes) {

			// Masking maps a signed byte into 0..255, so byte -1 becomes 255 and then "ff".
			int v = element & 0xff;

			// Pads single digits, so 10 becomes "0a" rather than "a". The result is uppercased to
			// "0A" at the end.
			if (v < 16) {
				sb.append('0');
			}

			sb.append(Integer.toHexString(v));
		}

		return sb.toString().toUpperCase();
	}

	protected byte[] hexToByteArray(String hexString) {

		int len = hexString.length();
		byte[] data = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {

			// Each pair of hex digits gives one byte, so "3F" gives (3 << 4) + 15 = 63.
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
					.digit(hexString.charAt(i + 1), 16));
		}

		return data;
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		if(uri == null || cookie == null) {
			return;
		}
		String host = uri.getHost();
		if(TextUtils.isEmpty(host)) {
			return;
		}
		String domain = cookie.getDomain();
		// The host must end with the cookie's domain on a label boundary, so host "a.b.c" may set
		// a cookie for "b.c".
		// An empty domain always matches and is then replaced by the host.
		if(domainMatches(host, domain)) {
			if(TextUtils.isEmpty(domain)) {
				// An empty domain is replaced by the exact host, so the cookie is filed under that
				// host.
				cookie.setDomain(host);
			}
			storeCookie(cookie);
		}
	}

	/**
	 * With a leading dot, ".b.c" matches "b.c" and "a.b.c". Without one, "b.c" matches "b.c" and
	 * "x.b.c" but not "ab.c". The comparison is case-sensitive.
	 */
	private static boolean domainMatches(String host, String domain) {
		if (TextUtils.isEmpty(domain)) {
			return true;
		}
		if (domain.startsWith(".")) {
			return host.endsWith(domain) || host.equals(domain.substring(1));
		}
		return host.equals(domain) || host.endsWith("." + domain);
	}

	// support Login Cookie
	@Override
	@SuppressLint("DefaultLocale")
	public List<HttpCookie> get(URI uri) {
		List<HttpCookie> ret = new ArrayList<HttpCookie>();
		if(uri == null) {
			return ret;
		}
		String host = uri.getHost();
		if(TextUtils.isEmpty(host)) {
			return ret;
		}
		
		// Login cookies come first in the result, ahead of any stored cookies.
		List<HttpCookie> loginCookies = getLoginCookies(uri.toString());
		if(loginCookies != null) {
			ret.addAll(loginCookies);
		}
		
		Set<String> domains = cookieMap.keySet();
		for(String domain : domains) {
			if(host != null && domainMatches(host, domain)) {
				Set<Entry<String, CookieEntry>> entriesSet = cookieMap.get(domain).entrySet();
				for (Entry<String, CookieEntry> entries : entriesSet) {
					if(entries != null) {
						CookieEntry cookieEntry = entries.getValue();
						if(cookieEntry != null) {
							HttpCookie cookie = cookieEntry.getCookie();
							if(cookie != null) {
								String key = entries.getKey();
								Date expiredDate = cookieEntry.getExpiryDate();
								int result = expiredDate.compareTo(new Date());
								// A session cookie's expiry is Long.MAX_VALUE, so it is never
								// removed here.
								if(result <= 0) {
									cookieMap.get(domain).remove(key);
								} else {
									ret.add(cookie);
								}
							}
						}
					}
					
				}
			}
		}
		return ret;
	}

	private List<HttpCookie> getLoginCookies(String url) {
		// Compares the full URL string against the three configured prefixes.
		if(url != null && 
				(url.startsWith(AdConfig.getInstance().getSsoUrl())
				|| url.startsWith(AdConfig.getInstance().getWeixinUrl()) 
				|| url.startsWith(AdConfig.getInstance().getCommonUrl()))) {
			String loginCookieString = AdCacheManager.getInstance().getLoginCookie();
			if(!TextUtils.isEmpty(loginCookieString)) {
				try {
					List<HttpCookie> cookies = new ArrayList<HttpCookie>();
					// Each ";"-separated piece is parsed on its own, so "a=1;b=2" gives two
					// cookies. If any piece fails to parse, the catch discards all of them and
					// null is returned.
					String [] cookieStrings = loginCookieString.split(";");
					for(String cookieString : cookieStrings) {
					    if(!TextUtils.isEmpty(cookieString)) {
	                        List<HttpCookie> list = HttpCookie.parse(cookieString);
	                        if(list != null) {
	                            cookies.addAll(list);
	                        }
					    }
					}
					return cookies;
				} catch(Exception e) {
				}
			}
		}
		return null;
	}

	@Override
	public List<URI> getURIs() {
		return null;
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		// Returns true whenever some matching domain has a map, even if that map held no cookie
		// with this name.
		boolean ret = false;
		// The name is removed from every domain that matches the host.
		String host = uri.getHost();
		Set<String> domains = cookieMap.keySet();
		for(String domain : domains) {
			if(domainMatches(host, domain)) {
				if(cookieMap.get(domain) != null) {
					cookieMap.get(domain).remove(cookie.getName());
					ret = true;
				}
			}
		}
		return ret;
	}

	@Override
	public boolean removeAll() {
		// Reports only whether the in-memory map had domains; the preferences are not checked.
		boolean changed = !cookieMap.isEmpty();
		clear();
		return changed;
	}

	public void persistToPrefs() {

		SharedPreferences.Editor editor = prefs.edit();
		Set<String> domains = cookieMap.keySet();
		for(String domain : domains) {
			Set<Entry<String, CookieEntry>> entriesSet = cookieMap.get(domain).entrySet();
			Iterator<Entry<String, CookieEntry>> iterator = entriesSet.iterator();
			while (iterator.hasNext()) {
				Entry<String, CookieEntry> entries = iterator.next();
				if(entries != null) {
					String key = entries.getKey();
					CookieEntry cookieEntry = entries.getValue();
					if(cookieEntry != null) {
						HttpCookie cookie = cookieEntry.getCookie();
						if(cookie != null) {
							Date expiredDate = cookieEntry.getExpiryDate();
							int result = expiredDate.compareTo(new Date());
							if(result <= 0) {
								cookieMap.get(domain).remove(key);
							} else if (expiredDate.getTime() != Long.MAX_VALUE) {
								// The preference key is the domain followed by the cookie name.
								// Session cookies are kept in memory only.
								editor.putString(domain + key,
										encodeCookie(new SerializableCookie(cookie, expiredDate)));
							}
						}
					}
				}
			}
		}
		// On commit, Android applies clear before the puts regardless of call order, so the file
		// ends up holding exactly the entries written in this call.
		editor.clear();
		editor.commit();
	}
}
