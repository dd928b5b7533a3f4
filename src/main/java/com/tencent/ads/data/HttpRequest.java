/*
 * Mutable settings for one HTTP request: URL, cookie and redirect switches, header map and request
 * id; AdInfoParser fills one and passes it to HttpClient.requestDocument.
 */
package com.tencent.ads.data;

import java.util.Map;

public class HttpRequest {
    private String url;
    /**
     * userAgent and timeout have getters but no setters, so every instance reports null and 0.
     */
    private String userAgent;
    private boolean needCookie;
    private boolean needRedirect;
    /**
     * setHeaders stores the caller's map itself, so later changes to that map are visible here.
     */
    private Map<String, String> headers;
    private int timeout;
    private String reqId;

    /**
     * Only the URL is fixed at construction; every other setting starts at its default until a
     * setter is called.
     */
    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isNeedCookie() {
        return needCookie;
    }

    public void setNeedCookie(boolean needCookie) {
        this.needCookie = needCookie;
    }

    public boolean isNeedRedirect() {
        return needRedirect;
    }

    public void setNeedRedirect(boolean needRedirect) {
        this.needRedirect = needRedirect;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getRequestId() {
        return reqId;
    }

    public void setRequestId(String reqId) {
        this.reqId = reqId;
    }
}
