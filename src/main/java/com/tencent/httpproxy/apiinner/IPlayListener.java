/*
 * In-process counterpart of IPlayListenerAIDL without RemoteException: the video info arrives as a
 * PlayDataInfo instead of two strings, and the play callback takes three Objects and returns one.
 */
package com.tencent.httpproxy.apiinner;


/**
 * What the download proxy reports about one play to its player (progress, vinfo, errors, clips), and what it asks it.
 */
public interface IPlayListener {
    void onPlayProgress(long curPos, long totlen);
    /**
     * PlayDataInfo parses its JSON again on each getFormat or isLocalVideo call, and bad JSON
     * yields "" and false rather than an exception.
     */
    void onPlayInfoData(int dataType, Object _vid, PlayDataInfo playDataInfo);
    void onPlayInfoError(int err, String msg, Object _vid);
    long getPlayerBufferLength();
    long getCurrentPosition();
    int getCurrentPlayClipNo();
    long getAdvRemainTime();
    void onCurrentPlayClipDownLoadFinish(int clipNo, int ret);
    void onCurrentPlayClipConnectFailed(int clipNo);
    void onCurrentPlayClipConnectSuccess(int clipNo);
    void onPlayError(int playId, int errorCode, String errorInfo);
    void onCurrentVideoAllDownloadFinish(int clipNo);
    void onLoopVideoStartPlay(String vid);
    void onLoopAdvStartPlay(String vid);
    void onPlayByUrlError(String msg, String vid);
    void onPlayRequestError(String _vid, int type);
    Object onPlayCallback(int seq, Object object0, Object object1, Object object2);
    void onCurrentPlayCDNURLCallBack(int clipIndex, String cdnurl);
    String getPlayInfo(int vid);
}
