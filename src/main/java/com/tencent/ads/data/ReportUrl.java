/*
 * Serializable report URL paired with its report time, plus a reported flag that starts false and
 * can be set through setReported.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class ReportUrl implements Serializable {
    private static final long serialVersionUID = 5592076173502819895L;
    private String url;
    private int reportTime;
    /**
     * Not transient, so a serialized copy keeps whether the URL was already reported.
     */
    private boolean reported;

    public ReportUrl(String url, int reportTime) {
        this.url = url;
        this.reportTime = reportTime;
        this.reported = false;
    }

    public String getUrl() {
        return url;
    }

    public int getReportTime() {
        return reportTime;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

}
