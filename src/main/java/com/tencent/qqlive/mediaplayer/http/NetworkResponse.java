package com.tencent.qqlive.mediaplayer.http;

/**
 * The HTTP answer a failed request got.
 */
public class NetworkResponse {

    public final int statusCode;

    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }
}
