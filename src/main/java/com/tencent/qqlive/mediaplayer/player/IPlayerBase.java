/*
 * Declares what a driver may ask of a player core: open a stream by URL with an IP list and start
 * and end positions, start, pause, stop and seek it, read its position, duration, size and buffer
 * state, choose subtitle and audio tracks, set output and audio options, and capture stills. The
 * transport calls declare Exception, so a driver must catch a failure from each of them; the
 * queries and setters don't declare it.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.player.self.IPlayerBaseCallBack;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Map;

/**
 * A player core as the SDK's media player drives it (SelfNewMediaPlayerAdapter over the native
 * player). Events reach the IPlayerBaseCallBack: 0 completed, 1 seek completed, 2 prepared,
 * 3 size changed, 21/22 buffering start/end, 2000 and up errors.
 */
public interface IPlayerBase {

    void setExtraParameters(int key, int value);
    void setExtraParameters(int key, int value, long param2, long param3);
    void setVideoFrameOutput(int type);
    void setAudioPcmOutput(int type);
    /**
     * Both forms take an array of IPs beside the URL plus a start and end position; the second
     * adds useProxyMode.
     */
    void openPlayerByURL(String url, String[] ipArray, long startPosition, long endPosition) throws Exception;
    void openPlayerByURL(String url, String[] ipArray, long startPosition, long endPosition, boolean useProxyMode) throws Exception;
    void switchDefForURL(String url, String[] ip);
    void updateVideoView(IVideoViewBase dispView);
    void setDisplay(Object display);
    void start() throws Exception;
    void pause() throws Exception;
    void stop() throws Exception;
    void stopAsync() throws Exception;
    void seekTo(int position, int seektype) throws Exception;
    void seekToNextClip() throws Exception;
    /**
     * Of the two ratio setters, only the speed one returns an int, so only it can tell the driver
     * whether the change took.
     */
    int setPlaySpeedRatio(float ratio);
    long getDuration();
    long getCurrentPostion();
    String getHlsTagInfo(String strUrl);
    long getPlayerBufferLen();
    int getPlayingSliceNO();
    String getCurrentSubText();
    int getLastErrNO();
    int getVideoWidth();
    int getVideoHeight();
    int getVideoRotation();
    boolean isPlaying();
    boolean isPauseing();
    int getPlayerDescriptionId();
    /**
     * Events and decoded data from the core reach the driver through the callback set here.
     */
    void setPlayerCallBack(IPlayerBaseCallBack callBack);
    void isForcedToShutdownHardwareAcceleration(boolean isForcedClose);
    int getBufferPercent();
    boolean setOutputMute(boolean isMute);
    void setAudioGainRatio(float ratio);
    void setLoopback(boolean isLoopback, long loopStartPosition, long loopEndPosition);
    boolean setExternalSubtitlePath(String path, String codePage, int showTime);
    String[] getSubtitleList();
    boolean setCurrentSubtitle(int index);
    String[] getAudioTrackList();
    boolean setCurrentAudioTrack(int index);
    boolean isOutputMute();
    String getStreamDumpInfo();
    void setCgiDuration(long duration);
    void setHttpHeader(Map<String, String> header);
    long getOpenFileTime();
    void setHeadPhonePlug(boolean isPlugged);
    void setConfigMap(String key, String value);
    int captureImageInTime(String filepath, int mode, int width, int height, int index);
}
