/*
 * Receives the outcome of an HTTP request: the response code, the body data and any failure cause.
 */
package com.tencent.stat.core.util;

public interface HttpCallback {
    void onResponse(int responseCode, String data, Throwable cause);
}
