/*
 * Builds a new ReportProperties on each call, holding who is playing, which build and which
 * device, so each report adds its own fields on top without sharing state; ReportMgr.send starts
 * from it and then calls msgLoad.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.os.Build;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

/**
 * The fields every player-SDK report starts with: who, which build and which device.
 */
public class CommonReport {

    public static ReportProperties getRequiredReportValue() {
        ReportProperties kv = new ReportProperties();
        kv.put("sta_guid", TencentVideo.getStaGuid());
        // guid and net_type are read from the application context on each call, so net_type is the
        // network at send time, not at play start.
        kv.put("guid", VcSystemInfo.getDeviceID(TencentVideo.getApplicationContext()));
        kv.put("player_version", PlayerStrategy.getPlayerVersion());
        kv.put("app_version", VcSystemInfo.getAppVersionName(TencentVideo.getApplicationContext()));
        kv.put("os_version", Build.VERSION.RELEASE);
        kv.put("devmodel", Build.MODEL);
        kv.put("net_type", VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext()));
        return kv;
    }
}
