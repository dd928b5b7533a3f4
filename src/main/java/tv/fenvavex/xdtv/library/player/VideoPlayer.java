/*
 * Declares what a player implementation offers: opening a URL with report info, start, pause,
 * stop, seek and release controls, state queries, mute and loop settings, and stream definition
 * info given in the Tencent video SDK's types. getController returns the VideoPlayerView that
 * displays the player.
 */
package tv.fenvavex.xdtv.library.player;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import java.util.ArrayList;

import tv.fenvavex.xdtv.library.p.report.VideoReportInfo;

public interface VideoPlayer {

    VideoPlayerView getController();

    boolean isFullScreen();

    boolean isCompleted();

    boolean isLoading();

    TVK_NetVideoInfo.DefnInfo getCurrentDefinition();

    /**
     * The VideoReportInfo passed here goes with the opened URL; setReportSession can replace it
     * separately.
     */
    void openVideo(String url, VideoReportInfo videoReportInfo);

    void setPlayerListener(VideoPlayManager.PlaybackCallback cb);

    void setReportSession(VideoReportInfo reportInfo);

    void setMuted(boolean mute);

    /**
     * @return 当前播放位置
     */
    long getCurrentPosition();


    ArrayList<TVK_NetVideoInfo.DefnInfo> getDefinitionList();

    /**
     * @return 视频总时长
     */
    long getDuration();

    boolean isPaused();

    boolean isStopped();

    boolean isPlaying();

    void pause();

    void release();

    /**
     * @param position
     *            seek到的位置
     */
    void seekTo(int position);

    /**
     * @param loopBack
     *            如果loopBack，将一直循环从头进行播放
     */
    void setLoopBack(boolean loopBack);

    void start();

    void stop();
}
