package com.tencent.qqlive.mediaplayer.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;

/**
 * Captures the picture a TextureView shows, for players that render into one.
 */
public class ViewImageCapture implements IPlayerImageCapture {

    private static ViewImageCapture sInstance;
    private int mNextId = 0;

    public static synchronized ViewImageCapture GetImageCaptureInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ViewImageCapture();
        }
        return sInstance;
    }

    /**
     * Returns the capture id; the listener gets the bitmap (or the failure) before this returns.
     */
    public synchronized int CaptureImageWithPosition(CaptureMediaImageListener listener, View view, String filepath, int mode,
                                                     long position, int width, int height, int index) {
        int id = ++mNextId;
        Bitmap bitmap = null;
        if (view instanceof TextureView) {
            TextureView textureView = (TextureView) view;
            bitmap = width > 0 && height > 0 ? textureView.getBitmap(width, height) : textureView.getBitmap();
        }
        if (bitmap == null) {
            listener.onCaptureFailed(id, -1);
        } else {
            listener.onCaptureSucceed(id, position, bitmap.getWidth(), bitmap.getHeight(), bitmap, index);
        }
        return id;
    }
}
