package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * The mid-roll ad off TV: the same fetch, countdown and play over the video view as
 * VideoMidAdPlayImpl, which VideoAdFactory builds directly for TV's player type 0.
 */
public class VideoMidAdImpl extends VideoMidAdPlayImpl {

	public VideoMidAdImpl(Context ctx, IVideoViewBase dispImpl) {
		super(ctx, dispImpl);
	}
}
