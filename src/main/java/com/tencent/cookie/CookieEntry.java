package com.tencent.cookie;

import java.net.HttpCookie;
import java.util.Date;

/**
 * One stored cookie with the date it expires, as PersistentCookieStore keeps it per domain.
 */
public class CookieEntry {

    private final HttpCookie cookie;
    private final Date expiryDate;

    public CookieEntry(HttpCookie cookie, Date expiryDate) {
        this.cookie = cookie;
        this.expiryDate = expiryDate;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }
}
