package com.tencent.qqlive.mediaplayer.utils;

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
}
