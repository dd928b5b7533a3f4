/*
 * Installs one process-wide CookieManager, backed by a PersistentCookieStore and accepting all
 * cookies, as the JVM's default CookieHandler.
 */
package com.tencent.ad.config;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import com.tencent.cookie.PersistentCookieStore;

public class CookieSetup {
    /**
     * Static, so the same manager is reused across calls.
     */
    private static CookieManager cookieManager;
    private static CookieSetup instance = null;

    private CookieSetup() {
    }

    public static synchronized CookieSetup getInstance() {
        if (instance == null) {
            instance = new CookieSetup();
        }
        return instance;
    }

    /**
     * Builds the manager on the first call only, but registers it as the default on every call.
     */
    public void setupCookies() {
        if (cookieManager == null) {
            cookieManager = new CookieManager(
                    new PersistentCookieStore(), CookiePolicy.ACCEPT_ALL);
        }

        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Does nothing before setupCookies has created the manager; otherwise it only calls
     * persistToPrefs on the manager's store.
     */
    public void clearCookies() {
        if (cookieManager != null) {
            PersistentCookieStore pcStore = (PersistentCookieStore) cookieManager
                    .getCookieStore();
            if (pcStore != null) {
                pcStore.persistToPrefs();
            }
        }
    }
}
