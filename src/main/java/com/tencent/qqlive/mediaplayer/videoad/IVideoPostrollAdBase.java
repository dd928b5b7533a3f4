package com.tencent.qqlive.mediaplayer.videoad;

/**
 * Post-roll ad contract: as the pre-roll's, for the ads after a video.
 * VideoAdFactory.CreateVideoPostrollAdBase returns it as a VideoPostrollAdImpl.
 */
public interface IVideoPostrollAdBase extends IVideoPreAdBase {
}
