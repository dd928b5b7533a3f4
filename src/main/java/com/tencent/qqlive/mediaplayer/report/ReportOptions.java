/*
 * Starts reporting support at app start and replays quality reports cached on disk. init hands MTA
 * configuration to the shared thread pool and then calls PlayerQualityReport.appStart on the
 * caller's thread, so appStart can run before the configuration has finished.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerQualityReport;
import com.tencent.qqlive.mediaplayer.utils.CacheUtil;
import com.tencent.qqlive.mediaplayer.utils.MtaOptions;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.wrapper.SDKMgrWrapper;

import java.util.ArrayList;

public class ReportOptions {
	public static final String FILE_NAME = "ReportOptions.java";

	public static void init(final Context context){
		// Any Throwable from submitting the task is swallowed, so a failed or rejected submission
		// still lets appStart run.
		try{
			ThreadUtil.THREAD_POOL_EXECUTOR.execute(
					new Runnable() {

						@Override
						public void run() {
							// getApplicationContext is called on the pool thread, so the passed
							// context must still be usable when the task runs.
							MtaOptions.initMTAConfig(context.getApplicationContext(), SDKMgrWrapper.isDebug);
						}
					}
			);
		}catch (Throwable e) {
		}
		PlayerQualityReport.appStart();
	}
	
	// Re-sends cached quality reports, then clears the cache
	private synchronized static void reportSaveReportObject(Context context){
		
		if(context == null){
			return;
		}
		
		try{
			ArrayList<Object> saveObject = CacheUtil.readObject(context);
			if(saveObject != null){
				if(saveObject.size() > 0){
					for(int i = 0;i < saveObject.size();i ++){
						
						if(saveObject.get(i) != null){
							// An entry of any other type throws ClassCastException. The catch then
							// runs, removeAll is skipped and the cache stays on disk.
							PlayerQualityReport report = (PlayerQualityReport)saveObject.get(i);
							report.setSaveReport(1);
							// Uses the global application context, not the context parameter.
							report.finishPlay(TencentVideo.getApplicationContext(), true,true);
							QLogUtil.printTag(FILE_NAME, 0, 20, "MediaPlayermgr", "[reportSaveReportObject] " + report.getBSsid());
						}	
					}
				}
			}
			
			CacheUtil.removeAll(context);
			
		}catch (Exception e){
			QLogUtil.printTag(FILE_NAME, 0, 20, "MediaPlayermgr", "[reportSaveReportObject] " + e.toString());
		}
	}
}
