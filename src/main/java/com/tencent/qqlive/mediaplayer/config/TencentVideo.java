package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

/**
 * Process-wide values of the player SDK: the application context given to initSdk, the stat guid
 * and the free-flow (operator) settings, which this app never sets.
 */
public class TencentVideo {

    public static String mOriginalUpc = "";
    public static Map<String, String> mFreeNetFlowRequestMap = null;

    private static Context sContext;
    private static String sStaGuid;

    public static void setApplicationContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * A random id made once per process, sent with each play URL.
     */
    public static synchronized String getStaGuid() {
        if (sStaGuid == null) {
            sStaGuid = UUID.randomUUID().toString().replace("-", "");
        }
        return sStaGuid;
    }

    /**
     * The QQ number of the user signed in to the SDK; the app signs no QQ user in, so empty.
     */
    public static String getQQ() {
        return "";
    }
}
