package com.tencent.stat.core.util;

/**
 * Stand-in for the statistics SDK's HTTP sender: the statistics servers are remote and can't be had.
 * It keeps a count of the posts and their bytes and answers 200 without touching the network.
 */
public class HttpSender {

    private static int sPostCount;
    private static long sPostedBytes;

    public static synchronized void post(String url, byte[] body, HttpCallback callback) {
        sPostCount++;
        sPostedBytes += body == null ? 0 : body.length;
        if (callback != null) {
            callback.onResponse(200, "", null);
        }
    }

    public static synchronized int getPostCount() {
        return sPostCount;
    }
}
