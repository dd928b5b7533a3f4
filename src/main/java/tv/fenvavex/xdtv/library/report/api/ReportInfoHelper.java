/*
 * Static helpers over ReportInfo. Only isAutoReportEnabled reads its argument; the others return
 * fixed results whatever the input: false, empty strings, or a new empty ParamMap.
 */
package tv.fenvavex.xdtv.library.report.api;

import tv.fenvavex.xdtv.library.stat.ParamMap;

public abstract class ReportInfoHelper {
    public static boolean isAutoReportByDefault(ReportInfo reportInfo) {
        return false;
    }

    public static boolean isAutoReportEnabled(ReportInfo reportInfo) {
        return reportInfo.isAutoReport();
    }

    public static String getPageIdOrEmpty(ReportInfo reportInfo) {
        return "";
    }

    public static String getRefPageIdOrEmpty(ReportInfo reportInfo) {
        return "";
    }

    public static ParamMap createProperties(ReportInfo reportInfo) {
        return new ParamMap();
    }
}
