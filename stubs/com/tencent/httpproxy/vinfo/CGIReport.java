package com.tencent.httpproxy.vinfo;

import android.content.Context;

/**
 * Stand-in for the report server that gets each video-info request's outcome (timing, codes).
 * Counts the reports and sends nothing.
 */
public class CGIReport {

    private static final CGIReport INSTANCE = new CGIReport();

    private int mReportCount = 0;

    public static CGIReport getInstance() {
        return INSTANCE;
    }

    public synchronized void Report(Context context, int step, int requestType, String vid, String format,
                                    int isCharge, long costTime, int errType, int errCode, int em, int exem,
                                    int requestMode, String version) {
        mReportCount++;
    }

    public synchronized void Report(Context context, int errorCode, int requestType, String vid, String format,
                                    int isCharge, long costTime, String url, int getUrlCount, int httpCode,
                                    int retErrorCode, int cgiRetCode, int cgiRetDetailCode) {
        mReportCount++;
    }
}
