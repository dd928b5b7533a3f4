package com.tencent.qqlive.ck;

/**
 * Stand-in for the ckey library's RSA helper that turns an encrypted "previd" into the vid to
 * sign. Plain: it decodes nothing and hands the value back as given.
 */
public class RSAUtils {

    public static String getNewVid(String previd) {
        return previd;
    }
}
