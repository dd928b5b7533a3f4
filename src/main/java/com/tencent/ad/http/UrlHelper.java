package com.tencent.ad.http;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the URLs the ad view opens: an ad's click URL with the target parameters of the ad and
 * the id of the request that brought it.
 */
public class UrlHelper {

    public static String buildClickUrl(String clickUrl, Map<String, String> params, boolean encode, String requestId) {
        StringBuilder url = new StringBuilder(clickUrl);
        char separator = clickUrl.indexOf('?') < 0 ? '?' : '&';
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey() == null || param.getValue() == null) {
                    continue;
                }
                url.append(separator).append(param.getKey()).append('=').append(encode ? encode(param.getValue()) : param.getValue());
                separator = '&';
            }
        }
        if (!TextUtils.isEmpty(requestId)) {
            url.append(separator).append("reqid=").append(encode ? encode(requestId) : requestId);
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
