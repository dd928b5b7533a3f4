package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

import com.tencent.stat.sdk.internal.core.impl.StatCore;
import com.tencent.stat2.StatConfig;
import com.tencent.stat2.StatSpecifyReportedInfo;

/**
 * The player SDK's own statistics settings, passed with every player report so it is counted
 * apart from the app's events.
 */
public class MtaOptions {

    private static final StatSpecifyReportedInfo mtaSpecifInfo = new StatSpecifyReportedInfo();

    public static StatSpecifyReportedInfo getMtaSpecifInfo() {
        return mtaSpecifInfo;
    }

    /**
     * Sets up the player's statistics engine: its debug mode, and the engine itself with the
     * application context, so the first report doesn't wait for it.
     */
    public static void initMTAConfig(Context context, boolean isDebug) {
        StatConfig.setDebugEnable(isDebug);
        StatCore.getInstance(context);
    }
}
