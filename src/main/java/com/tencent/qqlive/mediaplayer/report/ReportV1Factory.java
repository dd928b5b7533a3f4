/*
 * Maps a report name, compared case-insensitively, to a first-generation report object. For the
 * vod and live names a config flag picks a test table or the normal table; any other name gives
 * null, and both V2 methods always return null.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;

public class ReportV1Factory extends AbstractReportFactory{

	@Override
	public PlayerQualityReportBase createReportV1(Context context, String reportName) {
		PlayerQualityReportBase report = null;
		// A null reportName throws NullPointerException here. For example, "BOSS_CMD_VOD" with the
		// flag on gives a BossCmdVodReport on "boss_cmd_vod_test".
		if(reportName.equalsIgnoreCase("boss_cmd_vod")) {
			String tableName = MediaPlayerConfig.PlayerConfig.is_use_new_vod_report_test ? "boss_cmd_vod_test" : "boss_cmd_vod";
			report = new BossCmdVodReport(context, tableName);
		} else if(reportName.equalsIgnoreCase("boss_cmd_live")) {
			String tableName = MediaPlayerConfig.PlayerConfig.is_use_new_vod_report_test ? "boss_cmd_live_test" : "boss_cmd_live";
			report = new BossCmdLiveReport(context, tableName);
		} else if(reportName.equalsIgnoreCase("boss_cmd_loop")) {
			// The loop report takes no table name and ignores the test flag.
			report = new BossCmdLoopReport(context);
		}
		
		return report;
	}
	
	@Override
	public LivePlayerQualityReport createLiveReportV2(Context context, String reportName) {
		return null;
	}

	@Override
	public IReportBase createReportV2(Context context, String reportName) {
		return null;
	}
}
