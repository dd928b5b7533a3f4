/*
 * Describes a reportable page: its page id and referring page id, whether it reports automatically
 * or as an exposure, and extra parameters.
 */
package tv.fenvavex.xdtv.library.report.api;

import tv.fenvavex.xdtv.library.stat.ParamMap;

public interface ReportInfo {
    String getPageId();
    boolean isAutoReport();
    boolean isExposure();
    String getRefPageId();
    ParamMap getExtraProperties();
}
