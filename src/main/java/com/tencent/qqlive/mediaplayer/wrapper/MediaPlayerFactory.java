/*
 * Hands out one shared factory instance that builds players and views for the SDK's callers.
 * createMediaPlayer wraps the given context and view in a new MediaPlayerMgr, and
 * createVideoView_Scroll builds a VideoViewScroll. Each call returns a new object, and the factory
 * itself keeps no state.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerMgr;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.VideoViewScroll;

/**
 * The SDK's factory: media players (MediaPlayerMgr) and the views they render into.
 */
public class MediaPlayerFactory implements TVK_IProxyFactory {

    private static final MediaPlayerFactory sInstance = new MediaPlayerFactory();

    public static MediaPlayerFactory getProxyFactoryInstance() {
        return sInstance;
    }

    @Override
    public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) {
        return new MediaPlayerMgr(context, videoView);
    }

    @Override
    public IVideoViewBase createVideoView_Scroll(Context context) {
        return new VideoViewScroll(context);
    }
}
