// Stand-in for the ad SDK's HTTP client toward the ad server (config CGI and ad-list CGI on the
// *.vendor.example hosts, a remote server that can't be had): no network; it keeps the requests
// that reached the "server" and answers with the XML set for a URL prefix, else null (what the SDK
// gets when the server can't be reached). The answers come from a data file (load, or the system
// property xdtv.adserver; example: ad-server-data.xml beside this file) or are set by a test.
package com.tencent.cookie;

import com.tencent.ads.data.HttpRequest;

import org.w3c.dom.Document;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class HttpClient {

    public static final List<String> requests = new ArrayList<>();
    public static final Map<String, String> answers = new LinkedHashMap<>();

    static {
        String data = System.getProperty("xdtv.adserver");
        if (data != null && !data.isEmpty()) {
            load(data);
        }
    }

    /**
     * Takes the answers of a data file: an &lt;adserver&gt; root holding &lt;answer prefix="URL
     * prefix"&gt; elements, each with the XML document answered to requests under that prefix.
     */
    public static synchronized void load(String path) {
        try {
            Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            for (Node n = data.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "answer".equals(n.getNodeName())) {
                    for (Node body = n.getFirstChild(); body != null; body = body.getNextSibling()) {
                        if (body instanceof Element) {
                            StringWriter xml = new StringWriter();
                            transformer.transform(new DOMSource(body), new StreamResult(xml));
                            answers.put(((Element) n).getAttribute("prefix"), xml.toString());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("ad server data " + path + ": " + e.getMessage(), e);
        }
    }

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
