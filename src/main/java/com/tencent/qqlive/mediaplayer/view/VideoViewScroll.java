/*
 * A video view for scrolling lists: a FrameLayout holding one TextureView, which is sized and
 * centred in onLayout from the video size, the aspect ratio and the scale mode. The setters store
 * the values and ask for a new layout. Surface events from the TextureView are passed on to each
 * registered callback, together with the video and surface sizes. The render object is the
 * TextureView's SurfaceTexture.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video view for scrolling lists: a TextureView laid out at the video's aspect ratio inside
 * this frame. xyAxis 0 fits the video inside the frame, 1 fills the frame (cropping), 2 stretches.
 */
public class VideoViewScroll extends FrameLayout implements IVideoViewBase, TextureView.SurfaceTextureListener {

    private final TextureView mTextureView;
    /**
     * Copy-on-write, so a callback may add or remove callbacks while a notification loop below is
     * going through the list.
     */
    private final CopyOnWriteArrayList<IVideoViewCallBack> mCallBacks = new CopyOnWriteArrayList<IVideoViewCallBack>();
    /**
     * The size and ratio fields stay 0 until set, and a 0 size turns the aspect sizing off.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mRadioNum;
    private int mRadioDen;
    private int mXYaxis;

    public VideoViewScroll(Context context) {
        super(context);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isSurfaceReady() {
        return mTextureView.isAvailable();
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callBack) {
        // Null and a callback already present are both refused, so each one is told once per
        // event.
        if (callBack != null && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    @Override
    public void chooseDisplayView() {
        mTextureView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getCurrentDisplayView() {
        return mTextureView;
    }

    @Override
    public Object getRenderObject() {
        // Null until the TextureView's surface is available.
        return mTextureView.getSurfaceTexture();
    }

    @Override
    public void setFixedSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // Each setter asks for a layout, so the new sizes take effect in onLayout.
        requestLayout();
    }

    @Override
    public void setRadio(int num, int den) {
        mRadioNum = num;
        mRadioDen = den;
        requestLayout();
    }

    @Override
    public void setDegree(int degree) {
        // Rotation turns the view about its centre and does not change the layout computed below.
        mTextureView.setRotation(degree);
    }

    @Override
    public void setXYaxis(int xyAxis) {
        mXYaxis = xyAxis;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // views the SDK puts over the video (the ad views) fill the frame as in a FrameLayout
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        int cw = w;
        int ch = h;
        // With no video size, an empty frame or mode 2, the TextureView fills the frame.
        if (mVideoWidth > 0 && mVideoHeight > 0 && w > 0 && h > 0 && mXYaxis != 2) {
            float videoRatio = (float) mVideoWidth / mVideoHeight;
            if (mRadioNum > 0 && mRadioDen > 0) {
                // The ratio scales the width-to-height ratio, e.g. 1.5 with 4/3 gives 2.0.
                videoRatio = videoRatio * mRadioNum / mRadioDen;
            }
            boolean wider = videoRatio > (float) w / h;
            // fit: the longer side touches the frame; fill: the shorter side does
            if (wider == (mXYaxis == 0)) {
                // Frame 1000x500 with a 1280x720 video: fit makes it 889x500, while fill makes it
                // 1000x563. Any mode other than 0 and 2 acts as fill.
                ch = Math.round(w / videoRatio);
            } else {
                cw = Math.round(h * videoRatio);
            }
        }
        // Centring: fill gives t = (500 - 563) / 2 = -31, so the parts outside the frame are cut
        // off.
        int l = (w - cw) / 2;
        int t = (h - ch) / 2;
        mTextureView.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        mTextureView.layout(l, t, l + cw, t + ch);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each callback hears onSurfaceCreated and then the size, which is 0x0 for the video when
        // no size has been set.
        for (IVideoViewCallBack callBack : mCallBacks) {
            callBack.onSurfaceCreated(surface);
            callBack.onVideoViewSize(mVideoWidth, mVideoHeight, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        for (IVideoViewCallBack callBack : mCallBacks) {
            callBack.onSurfaceChanged(surface);
            callBack.onVideoViewSize(mVideoWidth, mVideoHeight, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        for (IVideoViewCallBack callBack : mCallBacks) {
            callBack.onSurfaceDestory(surface);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
