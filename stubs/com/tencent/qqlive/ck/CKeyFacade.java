package com.tencent.qqlive.ck;

import android.content.Context;

/**
 * Stand-in for the native ckey signer (libckeygenerator through JNI), which signs each video-info
 * request. Plain: init keeps nothing and no key is made (an empty ckey).
 */
public class CKeyFacade {

    private static final CKeyFacade INSTANCE = new CKeyFacade();

    public static CKeyFacade instance() {
        return INSTANCE;
    }

    public void init(Context context, String guid) { }

    public static String getCKey(int encryptVer, long serverTime, String vid, int platform, String appVer,
                                 String extra, String guid) {
        return "";
    }

    public static String getCKey(int encryptVer, long serverTime, String vid, int platform, String appVer,
                                 String randKey, String fd, String extra, String guid, String injection) {
        return "";
    }
}
