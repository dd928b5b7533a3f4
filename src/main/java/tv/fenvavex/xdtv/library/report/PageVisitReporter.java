/*
 * Sends "page_visit" reports for ReportInfo sources. reportPageEvent records exposures in
 * PageTrace and sends event id 1. reportPageVisitInfo sends event id 2 without touching PageTrace.
 * reportPageVisitById wraps a bare page id in PageInfo, which always reports and takes its ref id
 * and extras from ReportInfoHelper.
 */
package tv.fenvavex.xdtv.library.report;

import tv.fenvavex.xdtv.library.stat.EventBuilder;
import tv.fenvavex.xdtv.library.stat.PageTrace;
import tv.fenvavex.xdtv.library.stat.ParamMap;
import tv.fenvavex.xdtv.library.report.api.ReportDispatcher;
import tv.fenvavex.xdtv.library.report.api.ReportInfo;
import tv.fenvavex.xdtv.library.report.api.ReportInfoHelper;

public class PageVisitReporter {

    /**
     * A null reportInfo is ignored. An exposure records the page as current and stamps its event
     * time, even when auto report is off.
     */
    public static void reportPageEvent(final ReportInfo reportInfo) {
        if (reportInfo != null) {
            if (reportInfo.isExposure()) {
                String pageId = reportInfo.getPageId();
                PageTrace.setPageId(pageId);
                PageTrace.putEventTime(pageId, System.currentTimeMillis());
            }
            if (reportInfo.isAutoReport()) {
                ParamMap pageInfo = EventBuilder.create()
                        .setEventId(1)
                        .setExtras(reportInfo.getExtraProperties())
                        .setPageExtra(reportInfo.getRefPageId())
                        .build();

                ReportDispatcher.getInstance().trackEvent("page_visit", pageInfo);
            }
        }
    }

    /**
     * Called by AppLaunchReporter.reportAppActive with PageTrace's current page id.
     */
    public static void reportPageVisitById(final String pageId) {
        reportPageVisitInfo(new PageInfo(pageId));
    }

    public static void reportPageVisitInfo(ReportInfo reportInfo) {
        // Unlike reportPageEvent, this has no null check and sends event id 2.
        if (reportInfo.isAutoReport()) {
            ParamMap pageInfo = EventBuilder.create()
                    .setEventId(2)
                    .setExtras(reportInfo.getExtraProperties())
                    .setPageExtra(reportInfo.getRefPageId()).build();

            ReportDispatcher.getInstance().trackEvent("page_visit", pageInfo);
        }
    }

    /**
     * Adapts a bare page id to ReportInfo. Auto report is always on; exposure, ref page id and
     * extras are derived from this object by ReportInfoHelper.
     */
    private static class PageInfo implements ReportInfo {

        private String mPageId;

        public PageInfo(String pageId) {
            mPageId = pageId;
        }

        @Override
        public boolean isAutoReport() {
            return true;
        }

        @Override
        public String getPageId() {
            return mPageId;
        }

        @Override
        public boolean isExposure() {
            return ReportInfoHelper.isAutoReportEnabled(this);
        }

        @Override
        public String getRefPageId() {
            return ReportInfoHelper.getRefPageIdOrEmpty(this);
        }

        @Override
        public ParamMap getExtraProperties() {
            return ReportInfoHelper.createProperties(this);
        }
    }
}
