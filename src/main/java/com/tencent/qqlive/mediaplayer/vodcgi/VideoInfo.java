package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

/**
 * Video info of one on-demand video as the video-info server describes it: the net info
 * (definitions) plus the download type (1 mp4, 3/8 hls, 4 5-minute mp4 parts, 5 20-minute parts)
 * and the URL to play.
 */
public class VideoInfo extends TVK_NetVideoInfo {

    private int downloadType;
    private String playUrl;

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
