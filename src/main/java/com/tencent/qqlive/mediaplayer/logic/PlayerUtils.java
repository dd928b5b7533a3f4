package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

/**
 * Prepares a video's request to the download proxy: the HEVC level the device can play, and the
 * request parameters the host set on the video.
 */
public class PlayerUtils {

    /**
     * Asks for HEVC ("hevclv", the device's HEVC level) when HEVC is on and the device can play it
     * at the definition asked for; for a dolby play it is not asked for.
     */
    public static void dealHevcLv(TVK_PlayerVideoInfo videoInfo, String definition, boolean isDolby) {
        int level = VcSystemInfo.getPlayerHevcLevel();
        if (MediaPlayerConfig.PlayerConfig.is_use_hevc && !isDolby && level >= VcSystemInfo.getDefnLevel(definition)) {
            videoInfo.getExtraRequestParamsMap().put("hevclv", String.valueOf(level));
        } else {
            videoInfo.getExtraRequestParamsMap().remove("hevclv");
        }
    }

    /**
     * Passes the video played before ("previd" of the video's config) on to the request, so the
     * proxy asks for the next video of a list. requestMode is the caller's (0 a preload); the
     * proxy takes it in its own call.
     */
    public static void dealRequestParams(TVK_PlayerVideoInfo videoInfo, int requestMode) {
        String previd = videoInfo.getConfigMapValue("previd", "");
        if (previd.length() > 0) {
            videoInfo.getExtraRequestParamsMap().put("previd", previd);
        }
    }
}
