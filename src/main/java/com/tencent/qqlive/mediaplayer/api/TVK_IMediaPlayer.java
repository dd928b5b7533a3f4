/*
 * Declares the player's control calls and one listener type per event; each listener has its own
 * setter, and every callback receives the player that raised it, so one listener can serve several
 * players.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * The player SDK's media player: opens a video by vid (through its video info) or by URL, plays it
 * into an IVideoViewBase and reports to the listeners below.
 */
public interface TVK_IMediaPlayer {

    interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnErrorListener {
        /**
         * Besides what and errCode, the listener gets the position where the error happened, a
         * detail text and an extra object; the boolean is the listener's answer.
         */
        boolean onError(TVK_IMediaPlayer mediaPlayer, int what, int errCode, int errPosition, String detail, Object extra);
    }

    /**
     * what 21 = buffering started, 22 = buffering ended.
     */
    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object extra);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(TVK_IMediaPlayer mediaPlayer, TVK_NetVideoInfo netVideoInfo);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer mediaPlayer);
    }

    /** Told of a preload's download (CacheIml keeps one). */
    interface OnDownloadCallbackListener {
    }

    /**
     * The two open calls differ in how the video is named: by video info with a definition, or by
     * a URL with optional video info; both take a start and a skip-end position.
     */
    void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long startPosition, long skipEndPosition);

    void openMediaPlayerByUrl(Context context, String url, long startPosition, long skipEndPosition, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo);

    /**
     * Replaces the view the picture is drawn into, e.g. after the host recreates its layout.
     */
    void updatePlayerVideoView(IVideoViewBase videoView);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int position);

    boolean isPlaying();

    long getDuration();

    /**
     * Current position; getPlayedTime is a separate figure and need not equal it after seeks.
     */
    long getCurrentPostion();

    long getPlayedTime();

    void setXYaxis(int xyAxis);

    boolean setOutputMute(boolean mute);

    /**
     * Loopback restarts the video at its end instead of stopping there.
     */
    void setLoopback(boolean loopback);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
}
