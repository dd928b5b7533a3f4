package com.tencent.qqlive.mediaplayer.view;

import android.view.View;

/**
 * The view a player renders into. Implementations are Views holding a display view (a
 * TextureView); the render object is that view's SurfaceTexture once it is available.
 */
public interface IVideoViewBase {

    interface IVideoViewCallBack {
        void onSurfaceCreated(Object holder);

        void onSurfaceDestory(Object holder);

        void onSurfaceChanged(Object holder);

        void onVideoViewSize(int videoWidth, int videoHeight, int surfaceWidth, int surfaceHeight);
    }

    boolean isSurfaceReady();

    void addViewCallBack(IVideoViewCallBack callBack);

    void removeViewCallBack(IVideoViewCallBack callBack);

    void chooseDisplayView();

    View getCurrentDisplayView();

    Object getRenderObject();

    void setFixedSize(int width, int height);

    void setRadio(int num, int den);

    void setDegree(int degree);

    /**
     * 0 fits the video in the view, 1 fills the view, 2 stretches it.
     */
    void setXYaxis(int xyAxis);
}
