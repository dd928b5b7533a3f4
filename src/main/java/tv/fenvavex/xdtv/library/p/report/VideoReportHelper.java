/*
 * Sends paired video_start and video_finish analytics events for videos described by
 * VideoReportInfo, and logs the parameters first when debug mode is on. reportStart records a key
 * built from the video id and the mvideo id, and sends only if that key is not already recorded.
 * reportFinish sends only if it can remove the key, so a finish needs an earlier start, and each
 * start is matched by at most one finish. The recorded keys belong to one helper instance, so the
 * start and finish for a video must go through the same object.
 */
package tv.fenvavex.xdtv.library.p.report;

import java.util.ArrayList;

import tv.fenvavex.xdtv.library.stat.ParamMap;
import tv.fenvavex.xdtv.library.report.api.ReportDispatcher;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.presentation.UserSession;

/**
 * 视频播放相关的数据上报通用方法
 */
public class VideoReportHelper {
    /**
     * Keys of videos whose start has been sent but whose finish has not; being a list, each lookup
     * takes time linear in its size.
     */
    ArrayList<String> reportedKeys = new ArrayList<>();

    public void reportStart(VideoReportInfo mReportInfo) {
        if (mReportInfo != null) {
            // Plain string concatenation; a null id contributes the text "null" to the key.
            String key = mReportInfo.get_video_id() + mReportInfo.get_mvideo_id();
            if (!reportedKeys.contains(key)) {
                reportedKeys.add(key);
                sendStart(VideoReportBuilder.obtain().setVideoId(mReportInfo.get_video_id())
                        .setMvideoId(mReportInfo.get_mvideo_id())
                        .setOwnerId(mReportInfo.get_owner_id())
                        .setTopicId(mReportInfo
                                .get_topic_id())
                        .setTagId(mReportInfo.get_tag_id()).setSearchId(mReportInfo.get_search_id
                                ()).setAuto(mReportInfo.is_auto()));
            }
        }
    }

    /**
     * lengtn is the video length and goes to video_length; duration goes to the duration field.
     */
    public void reportFinish(VideoReportInfo mReportInfo, long lengtn, long duration) {
        if (mReportInfo != null) {
            String key = mReportInfo.get_video_id() + mReportInfo.get_mvideo_id();
            // 只有已上报开始的视频才上报结束
            if (reportedKeys.remove(key)) {
                sendFinish(VideoReportBuilder.obtain()
                        .setVideoId(mReportInfo.get_video_id
                                ()).setMvideoId(mReportInfo.get_mvideo_id())
                        .setOwnerId(mReportInfo.get_owner_id()).setTopicId(mReportInfo.get_topic_id
                                ()).setTagId(mReportInfo.get_tag_id())
                        .setSearchId(mReportInfo.get_search_id()).setAuto(mReportInfo.is_auto())
                        .setDuration(duration)
                        .setVideoLength(lengtn));
            }
        }
    }


    private void sendStart(VideoReportBuilder reportInfo) {
        if (reportInfo != null) {
            ParamMap params = reportInfo.toEventParams(true);
            if (UserSession.isDebugMode()) {
                Logger2.info("VideoReportHelper", "--------------send: " +
                        "eventid: video_start----------------------\n" + params.toString());
            }
            ReportDispatcher.getInstance().trackEvent("video_start", params);
        }
    }

    private void sendFinish(VideoReportBuilder reportInfo) {
        if (reportInfo != null) {
            ParamMap params = reportInfo.toEventParams(false);
            if (UserSession.isDebugMode()) {
                Logger2.info("VideoReportHelper", "--------------send: " +
                        "eventid: video_finish----------------------\n" + params.toString());
            }
            ReportDispatcher.getInstance().trackEvent("video_finish", params);
        }
    }
}
