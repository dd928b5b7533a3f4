// Stand-in for the ad-monitoring SDK that signs third-party tracking URLs (not served by any
// registry): URLs pass through unchanged.
package com.tencent.ad.monitor.sdk;

import android.content.Context;

public class MonitorSdk {

    private static final MonitorSdk instance = new MonitorSdk();

    public static MonitorSdk getInstance() {
        return instance;
    }

    public void init(Context context, String appKey) {
    }

    public String encodeUrl(String url) {
        return url;
    }
}
