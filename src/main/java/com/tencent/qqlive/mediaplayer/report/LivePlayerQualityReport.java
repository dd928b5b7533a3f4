package com.tencent.qqlive.mediaplayer.report;

/**
 * The V2 report of a live play. Neither factory builds one (createLiveReportV2 returns null), so a
 * live play is reported by the V1 boss_cmd_live report.
 */
public abstract class LivePlayerQualityReport implements IReportBase {
}
