package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.utils.MtaOptions;
import com.tencent.stat2.StatService;

import java.io.Serializable;
import java.util.Properties;

/**
 * A play's quality report as the player kept it before the boss reports: its event name and
 * fields, and the Wi-Fi BSSID the play ran on. It is Serializable so that a report that was not
 * sent can wait in the cache (CacheUtil) until ReportOptions sends it, marked as a saved report.
 * appStart stamps the time the SDK started, which each report carries.
 */
public class PlayerQualityReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private static long sAppStartTime;

    private final String mEventName;
    private final Properties mFields = new Properties();
    private String mBSsid = "";
    private int mSaveReport;

    public PlayerQualityReport(String eventName) {
        mEventName = eventName;
    }

    public static void appStart() {
        sAppStartTime = System.currentTimeMillis();
    }

    public void setSaveReport(int saveReport) {
        mSaveReport = saveReport;
    }

    public String getBSsid() {
        return mBSsid;
    }

    /**
     * Ends the play's report: with isEnd the report is closed with its save flag and the app's
     * start time; with isSend it goes to the statistics server.
     */
    public void finishPlay(Context context, boolean isEnd, boolean isSend) {
        if (isEnd) {
            mFields.setProperty("save_report", String.valueOf(mSaveReport));
            mFields.setProperty("app_start_time", String.valueOf(sAppStartTime));
        }
        if (isSend) {
            StatService.trackCustomEvent(context, mEventName, mFields, MtaOptions.getMtaSpecifInfo());
        }
    }
}
