/*
 * Builds second-generation reports by case-insensitive name: "feitian_report" always gives a
 * ReportMgr, and "private_report" gives a PlayerParamReportMgr only when private data reporting is
 * enabled. Any other name returns null, and the V1 and live factory methods always return null.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;

public class ReportV2Factory extends AbstractReportFactory{

	@Override
	public PlayerQualityReportBase createReportV1(Context context, String reportName) {
		return null;
	}
	
	@Override
	public LivePlayerQualityReport createLiveReportV2(Context context, String reportName) {
		return null;
	}
	
	@Override
	public IReportBase createReportV2(Context context, String reportName) {
		IReportBase report = null;
		if(reportName.equalsIgnoreCase("feitian_report")) {
			report = new ReportMgr(context);
		} else if(reportName.equalsIgnoreCase("private_report") && MediaPlayerConfig.PlayerConfig.is_private_data_report) {
			report = new PlayerParamReportMgr(context);
		}
		return report;
	}
}
