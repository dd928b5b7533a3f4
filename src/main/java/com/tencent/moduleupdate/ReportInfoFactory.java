package com.tencent.moduleupdate;

/**
 * Hands out the updater's one ReportInfo.
 */
public class ReportInfoFactory {

    private static final ReportInfo sReportInfo = new ReportInfo();

    public static ReportInfo getReportInfo() {
        return sReportInfo;
    }
}
