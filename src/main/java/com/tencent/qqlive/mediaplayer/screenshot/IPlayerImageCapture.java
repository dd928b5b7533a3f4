/*
 * Holds the listener a capture reports to: success with the frame's position, size, bitmap and
 * type, or failure with an error code.
 */
package com.tencent.qqlive.mediaplayer.screenshot;

import android.graphics.Bitmap;

/**
 * Captures a still of the playing video.
 */
public interface IPlayerImageCapture {

    interface CaptureMediaImageListener {
        void onCaptureSucceed(int captureId, long position, int width, int height, Bitmap bitmap, int captureType);

        void onCaptureFailed(int captureId, int errCode);
    }
}
