package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

/**
 * Builds the player's reports by name: a V1 report (PlayerQualityReportBase, one boss table
 * each), a V2 report (IReportBase) or the V2 live report. A factory returns null for a name it
 * doesn't build.
 */
public abstract class AbstractReportFactory {

    public abstract PlayerQualityReportBase createReportV1(Context context, String reportName);

    public abstract LivePlayerQualityReport createLiveReportV2(Context context, String reportName);

    public abstract IReportBase createReportV2(Context context, String reportName);
}
