package com.tencent.qqlive.mediaplayer.live;

/**
 * Live program info from the live-info server: the stream type (1 flv, 2 hls).
 */
public class LiveProgInfo {

    private int stream;
    private int isPay;
    private int needPay;

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    /**
     * 1 when the viewer has paid for the program.
     */
    public int getIsPay() {
        return isPay;
    }

    /**
     * 1 when the program must be paid for.
     */
    public int getNeedPay() {
        return needPay;
    }
}
