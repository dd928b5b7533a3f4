package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

/**
 * boss_cmd_loop: the quality report of a loop play. Unlike vod and live it has no test table.
 */
public final class BossCmdLoopReport extends PlayerQualityReportBase {

    public static final String CMD = "boss_cmd_loop";

    public BossCmdLoopReport(Context context) {
        super(context, CMD);
    }
}
