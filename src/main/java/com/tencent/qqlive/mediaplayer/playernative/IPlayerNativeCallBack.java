/*
 * The native core's counterpart of IPlayerBaseCallBack: an event carries a byte array and two
 * longs instead of two ints and an object, video frames also carry where they came from and their
 * frame type, and subtitle data and multi-track frames have callbacks of their own. The decryption
 * and capture calls match the upper interface's.
 */
package com.tencent.qqlive.mediaplayer.playernative;

import android.graphics.Bitmap;

/**
 * Callbacks of the native player core (PlayerNative): events (0 prepared, 1 completed, 2 seek
 * completed, 3 size changed, 6/7 buffering start/end, 50 and up errors) and decoded data.
 */
public interface IPlayerNativeCallBack {

    void onEvent(int msgType, byte[] msgData, long param1, long param2);

    void onVideoData_YUV(byte[] bufferY, byte[] bufferU, byte[] bufferV, int fromWhere, int frameType, int width, int height, int strideLen, long userTime, int privateData);

    void onVideoData_RGB(byte[] buffer, int width, int height, int fromWhere, int frameType, long userTime);

    /**
     * Frames of several tracks arrive in one call and share one userTime.
     */
    void onVideoData_multitrack(VideoFrameParams[] frameList, long userTime, int param);

    void onAudioData(byte[] audioData, int pts, int prepareSize, long rate);

    void onSubtitleData(byte[] buffer, int bufferLen, int param, byte[] value, int paramLen);

    long decryptIOOpen(String uriInfo);

    long decryptIORead(String uriInfo, byte[] buffer, int bufferLen, long pos);

    long decryptIOClose(String uriInfo);

    void onCaptureSucceed(int captureId, long position, int width, int height, Bitmap bitmap, int captureType);

    void onCaptureFailed(int captureId, int errCode);
}
