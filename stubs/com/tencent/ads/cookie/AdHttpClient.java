// Stand-in for the ad SDK's ping/report client toward the ad report servers (remote servers that
// can't be had): no network; it keeps what reached the "server" and answers success.
package com.tencent.ads.cookie;

import com.tencent.ad.config.PingRequest;

import java.util.ArrayList;
import java.util.List;

public class AdHttpClient {

    public static final List<String> sent = new ArrayList<>();

    public static synchronized boolean postJson(String url, String json) {
        sent.add(url);
        return true;
    }

    public static synchronized boolean ping(String url) {
        sent.add(url);
        return true;
    }

    public static synchronized boolean send(PingRequest request) {
        sent.add(request.getUrl());
        return true;
    }
}
