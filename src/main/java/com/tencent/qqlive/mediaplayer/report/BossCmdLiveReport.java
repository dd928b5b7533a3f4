/*
 * Live-playback quality report that keeps the base report's event handling and fields. It adds a
 * fixed report_type of 0 to each loaded message, and wraps event handling so exceptions are logged
 * rather than thrown to the caller.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;

/**
 * boss_cmd_live
 */
public final class BossCmdLiveReport extends PlayerQualityReportBase {

	private static final String FILE_NAME = "BossCmdLiveReport.java";
    private static final String TAG = "BossCmdLiveReport";

    public static final String CMD = "boss_cmd_live";

    public static final String CMD_TEST = "boss_cmd_live_test";

	// live report
    private static final String KEY_FIRST_FRAME_OR_URL = "report_type";

    public BossCmdLiveReport(Context context, String log) {
        super(context, log);
    }

    @Override
    protected synchronized void msgLoad(ReportProperties kv) {
    	super.msgLoad(kv);
    	// Added after the base fields, so a report_type set by the base load would be overwritten
    	// with 0.
    	kv.put(KEY_FIRST_FRAME_OR_URL, 0);
	}

    @Override
    public synchronized void onEvent(int who, int errorType, int errorCode,
    		String message,	Object object) {
		try {
			super.onEvent(who, errorType, errorCode, message, object);

		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
	}
}
