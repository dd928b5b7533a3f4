package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

/**
 * What GetVideoInfoWrapper hands the player from the download proxy's play listener: the video
 * info of a play (or its error), download progress and clip events, and what the proxy asks the
 * player (buffered length, position, clip, ad time left, play info).
 */
public interface IGetVideoVinfo {

    void onPlayInfoDataPlayer(int playId, VideoInfo videoInfo);

    void onPlayInfoErrorPlayer(int playId, int errCode, Object info);

    void onPlayProgress(long currentPosition, long totalPosition);

    long getPlayerBufferLength();

    long getCurrentPosition();

    int getCurrentPlayClipNo();

    long getAdvRemainTime();

    void onCurrentPlayClipDownLoadFinish(int playId, int clipNo);

    void onCurrentPlayClipConnectFailed(int playId);

    void onCurrentPlayClipConnectSuccess(int playId);

    void onPlayError(int playId, int errCode, String extraInfo);

    void onCurrentVideoAllDownloadFinish(int errorCode);

    void onLoopVideoStartPlay(String playFormat);

    void onLoopAdvStartPlay(String playFormat);

    void onPlayByUrlError(String errorCode, String errorMessage);

    void onPlayRequestError(String vid, int errCode);

    String getPlayInfo(int playId);

    Object onPlayCallback(int eventId, Object param1, Object param2, Object param3);
}
