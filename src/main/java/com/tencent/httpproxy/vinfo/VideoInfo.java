package com.tencent.httpproxy.vinfo;

import com.tencent.httpproxy.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The status part of a video-info XML reply: its state "s" ("o" when the server answered the
 * request), the error code "em" and detail "exem", and whether the server asks for a retry (a
 * "retry" node).
 */
public class VideoInfo {

    private final String mXml;
    private String mState = "";
    private int mEm = 0;
    private int mExem = 0;
    private boolean mHasRetryNode = false;

    public VideoInfo(String xml) {
        mXml = xml;
    }

    /**
     * Parses the reply; false when it is no well-formed XML.
     */
    public boolean init() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // reject DTDs so external entities in the reply are never resolved
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException pce) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(mXml)));
            mState = firstText(doc, "s");
            mEm = Utils.optInt(firstText(doc, "em"), 0);
            mExem = Utils.optInt(firstText(doc, "exem"), 0);
            mHasRetryNode = doc.getElementsByTagName("retry").getLength() > 0;
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String firstText(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    public boolean isXMLSuccess() {
        return "o".equals(mState);
    }

    public int getCgiCode() {
        return mEm;
    }

    public int getCgiDetailCode() {
        return mExem;
    }

    public boolean isXML85ErrorCode() {
        return mEm == 85;
    }

    public boolean isXMLHaveRetryNode() {
        return mHasRetryNode;
    }
}
