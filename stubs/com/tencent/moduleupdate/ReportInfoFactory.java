package com.tencent.moduleupdate;

import android.content.Context;

/**
 * Stand-in for the module updater's report to the statistics server (load failures, update
 * checks). Keeps the context and sampling rate it is given and sends nothing.
 */
public class ReportInfoFactory {

    private static final ReportInfo INSTANCE = new ReportInfo();

    public static ReportInfo getReportInfo() {
        return INSTANCE;
    }

    public static class ReportInfo {

        private Context mContext;
        private int mRandomMTAReport;

        public void setContext(Context context) {
            mContext = context;
        }

        public void setRandomMTAReport(int randomMTAReport) {
            mRandomMTAReport = randomMTAReport;
        }

        public void Report(int step, int type, int code, int subCode, String url, String info, String module,
                           int version) { }
    }
}
