/*
 * Checks strings by hand, without any name lookup, for dotted-quad IPv4 and colon-separated IPv6
 * literals. The IPv6 check hands a trailing dotted part to the IPv4 check, and the routable check
 * builds on the IPv4 one.
 */
package com.tencent.qqlive.utils;

/**
 * Tells IP literals apart from host names.
 */
public class IPAddressUtil {

    public static boolean isIPv4LiteralAddress(String src) {
        if (src == null) {
            return false;
        }
        // The -1 limit keeps trailing empty parts. So "1.2.3." splits into four parts with an
        // empty last one and is rejected below.
        String[] parts = src.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            // Each part has at most three digits, so parseInt can't overflow. "256" passes the
            // digit checks and is stopped here.
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    public static boolean isIPv6LiteralAddress(String src) {
        if (src == null || src.indexOf(':') < 0) {
            return false;
        }
        String s = src;
        int zone = s.indexOf('%');
        if (zone >= 0) {
            s = s.substring(0, zone);
        }
        // A second "::" is refused, since only one run of zero groups may be elided. Any zone
        // suffix after '%' was already cut off.
        if (s.indexOf("::") != s.lastIndexOf("::")) {
            return false;
        }
        String[] groups = s.split(":", -1);
        if (groups.length > 8) {
            return false;
        }
        for (int i = 0; i < groups.length; i++) {
            String g = groups[i];
            if (i == groups.length - 1 && g.indexOf('.') >= 0) {
                return isIPv4LiteralAddress(g);
            }
            if (g.length() > 4) {
                return false;
            }
            for (int j = 0; j < g.length(); j++) {
                if (Character.digit(g.charAt(j), 16) < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An IPv4 literal that can be routed: not any, loopback or link-local.
     */
    public static boolean isValidIPv4Address(String src) {
        return isIPv4LiteralAddress(src) && !src.startsWith("0.") && !src.startsWith("127.")
                && !src.startsWith("169.254.");
    }
}
