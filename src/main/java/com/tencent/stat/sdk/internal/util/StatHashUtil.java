package com.tencent.stat.sdk.internal.util;

import java.security.MessageDigest;

/**
 * A short stable hash of a name (used in the database file name).
 */
public class StatHashUtil {

    public static String hash(String in) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(in.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(in.hashCode());
        }
    }
}
