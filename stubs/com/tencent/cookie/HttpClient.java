// Stand-in for the ad SDK's HTTP client toward the ad server (config CGI and ad-list CGI on the
// *.vendor.example hosts, a remote server that can't be had): no network; it keeps the requests
// that reached the "server" and answers with the XML a test has set for a URL prefix, else null
// (what the SDK gets when the server can't be reached).
package com.tencent.cookie;

import com.tencent.ads.data.HttpRequest;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpClient {

    public static final List<String> requests = new ArrayList<>();
    public static final Map<String, String> answers = new LinkedHashMap<>();

    public static Document post(String url, String body) {
        return answer(url);
    }

    public static Document requestDocument(HttpRequest request) {
        return request == null ? null : answer(request.getUrl());
    }

    private static synchronized Document answer(String url) {
        requests.add(url);
        for (Map.Entry<String, String> e : answers.entrySet()) {
            if (url != null && url.startsWith(e.getKey())) {
                try {
                    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new ByteArrayInputStream(e.getValue().getBytes("UTF-8")));
                } catch (Exception ex) {
                    return null;
                }
            }
        }
        return null;
    }
}
