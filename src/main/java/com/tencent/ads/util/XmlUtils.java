package com.tencent.ads.util;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * Reads the ad server's XML by slash paths. A document path starts at the root element
 * ("/root/config/expiredtime"); a node path starts with the node's own name ("item/image/vid").
 * A last step ending in "[*]" selects every matching child, otherwise the first one is used.
 */
public class XmlUtils {

    public static String getNodeValue(Document doc, String path) {
        return getDocumentText(doc, path);
    }

    public static String getDocumentText(Document doc, String path) {
        ArrayList<Node> nodes = getDocumentNodes(doc, path);
        return nodes.isEmpty() ? null : nodes.get(0).getTextContent();
    }

    public static ArrayList<Node> getDocumentNodes(Document doc, String path) {
        if (doc == null || path == null) {
            return new ArrayList<Node>();
        }
        return select(doc.getDocumentElement(), path);
    }

    public static String getNodeText(Node node, String path) {
        ArrayList<Node> nodes = getNodeList(node, path);
        return nodes.isEmpty() ? null : nodes.get(0).getTextContent();
    }

    public static ArrayList<String> getNodeTexts(Node node, String path) {
        ArrayList<String> texts = new ArrayList<String>();
        for (Node n : getNodeList(node, path)) {
            texts.add(n.getTextContent());
        }
        return texts;
    }

    public static ArrayList<Node> getNodeList(Node node, String path) {
        if (node == null || path == null) {
            return new ArrayList<Node>();
        }
        return select(node, path);
    }

    // The first step names the start node itself; each further step goes down to its children.
    private static ArrayList<Node> select(Node start, String path) {
        String[] steps = path.replaceFirst("^/", "").split("/");
        ArrayList<Node> current = new ArrayList<Node>();
        if (start != null) {
            current.add(start);
        }
        for (int i = 1; i < steps.length && !current.isEmpty(); i++) {
            boolean all = steps[i].endsWith("[*]");
            String name = all ? steps[i].substring(0, steps[i].length() - 3) : steps[i];
            ArrayList<Node> next = new ArrayList<Node>();
            for (Node parent : current) {
                for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                        next.add(child);
                        if (!all) {
                            break;
                        }
                    }
                }
                if (!all && !next.isEmpty()) {
                    break;
                }
            }
            current = next;
        }
        return current;
    }
}
