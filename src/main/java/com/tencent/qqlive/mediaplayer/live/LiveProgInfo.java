package com.tencent.qqlive.mediaplayer.live;

/**
 * Live program info from the live-info server: the stream type (1 flv, 2 hls).
 */
public class LiveProgInfo {

    private int stream;

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }
}
