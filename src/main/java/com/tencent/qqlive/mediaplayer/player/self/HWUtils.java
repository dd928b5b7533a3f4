/*
 * Reads the platform's codec list once and answers type and size questions against it.
 * initHWCodecSurportListAsync fills the cache on a named background thread; codecs() is
 * synchronized on the class, so a query racing that warm-up waits for it instead of building a
 * second list. getHevcHWDecLevel maps the largest HEVC size that passes to a definition level
 * through VcSystemInfo.
 */
package com.tencent.qqlive.mediaplayer.player.self;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

/**
 * Hardware decoder capabilities, read from the platform's MediaCodecList.
 */
public class HWUtils {

    /**
     * Null until the first codecs() call and never rebuilt after; an empty array when the list
     * couldn't be read.
     */
    private static MediaCodecInfo[] sCodecs;

    public static synchronized void initHWCodecSurportListAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                codecs();
            }
        }, "TVK_HWCodecList").start();
    }

    private static synchronized MediaCodecInfo[] codecs() {
        if (sCodecs == null) {
            try {
                sCodecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            } catch (Throwable e) {
                sCodecs = new MediaCodecInfo[0];
            }
        }
        return sCodecs;
    }

    /**
     * True when a decoder (or encoder) for mimeType supports width x height.
     */
    public static boolean isCodecSupported(String mimeType, boolean decoder, int width, int height) {
        for (MediaCodecInfo info : codecs()) {
            // With decoder true, encoders are skipped; with decoder false, decoders are skipped.
            if (info.isEncoder() == decoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    try {
                        MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                        // A null video capability, as for an audio codec, counts as supported
                        // without a size check.
                        if (caps == null || caps.isSizeSupported(width, height)) {
                            return true;
                        }
                    } catch (Throwable e) {
                        // A codec whose capabilities can't be read still counts as supported.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Definition level the hardware H.265 decoder plays, 0 without one.
     */
    public static int getHevcHWDecLevel() {
        // Sizes are tried from largest down: a device passing 1280x720 but not 1920x1080 gets the
        // "shd" level.
        if (isCodecSupported("video/hevc", true, 1920, 1080)) return VcSystemInfo.getDefnLevel("fhd");
        if (isCodecSupported("video/hevc", true, 1280, 720)) return VcSystemInfo.getDefnLevel("shd");
        if (isCodecSupported("video/hevc", true, 848, 480)) return VcSystemInfo.getDefnLevel("hd");
        return 0;
    }

    public static boolean isSupportDDPlus() {
        // The 0 by 0 size doesn't matter here, since an audio codec has no video capabilities.
        return isCodecSupported("audio/eac3", true, 0, 0);
    }
}
