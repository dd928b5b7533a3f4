package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * The post-roll ad: the pre-roll's fetch, ad view and play, asked for after the video (ad type
 * 3). The ad view serves only pre-rolls and ends other types with its error 101, which reaches the
 * player as onGetAdError.
 */
public class VideoPostrollAdImpl extends VideoPreAdImpl implements IVideoPostrollAdBase {

	public VideoPostrollAdImpl(Context context, IVideoViewBase view) {
		super(context, view, 3);
	}
}
