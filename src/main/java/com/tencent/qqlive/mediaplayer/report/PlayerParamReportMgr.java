package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import java.util.Map;

/**
 * private_report: the play report with the player's own parameters added (the players and
 * formats the configuration chose, hevc and hardware decoding, the format played). Built only
 * while is_private_data_report is on.
 */
public class PlayerParamReportMgr extends ReportMgr {

    public static final String CMD = "private_report";

    private int mVodf;

    public PlayerParamReportMgr(Context context) {
        super(context, CMD);
    }

    @Override
    public synchronized void onEvent(int id, int param1, int param2, String param3, Object obj) {
        if (id == 15 && obj != null) {
            mVodf = 0;
        } else if (id == 201) {
            mVodf = Utils.getMapValueInteger(obj instanceof Map ? (Map<?, ?>) obj : null, "videoformatid", mVodf);
        }
        super.onEvent(id, param1, param2, param3, obj);
    }

    @Override
    protected void msgLoad(ReportProperties kv) {
        super.msgLoad(kv);
        kv.put("vodf", mVodf);
        kv.put("vod_player", MediaPlayerConfig.PlayerConfig.vod_player);
        kv.put("vod_fmt", MediaPlayerConfig.PlayerConfig.vod_fmt);
        kv.put("is_use_hevc", MediaPlayerConfig.PlayerConfig.is_use_hevc ? 1 : 0);
        kv.put("is_use_mediacodec", MediaPlayerConfig.PlayerConfig.is_use_mediacodec ? 1 : 0);
    }
}
