/*
 * Carries what a player core produces back to its driver: status events as two ints and an object,
 * decoded YUV or RGB frames, PCM audio, reads through a decryption hook that opens, reads at a
 * position and closes by URI, and capture results keyed by capture id.
 */
package com.tencent.qqlive.mediaplayer.player.self;

import android.graphics.Bitmap;

/**
 * Events and data from a player core (IPlayerBase) to the media player that drives it.
 */
public interface IPlayerBaseCallBack {

    void onEvent(int what, int arg1, int arg2, Object extra);

    void onVideoFrameOut_YUV(byte[] bufferY, byte[] bufferU, byte[] bufferV, int width, int height, int strideLen, long pts);

    void onVideoFrameOut_RGB(byte[] buffer, int width, int height, int frameType, long pts);

    void onAudioPcmData(byte[] audioData, int pts, int prepareSize, long rate);

    long decryptIOOpen(String uriInfo);

    long decryptIORead(String uriInfo, byte[] buffer, int bufferLen, long pos);

    long decryptIOClose(String uriInfo);

    void onCaptureSucceed(int captureId, long position, int width, int height, Bitmap bitmap, int captureType);

    void onCaptureFailed(int captureId, int errCode);
}
