package com.tencent.qqlive.mediaplayer.playernative;

/**
 * One decoded frame of a multi-track video, as the native core hands it over.
 */
public class VideoFrameParams {
}
