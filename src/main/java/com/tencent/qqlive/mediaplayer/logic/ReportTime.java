package com.tencent.qqlive.mediaplayer.logic;

/**
 * Timings of one play's start as reported: vid to URL, MP4 header, first frames, and the download
 * proxy's HTTP steps (redirect, DNS, connect, first byte), its error code and speed.
 */
public class ReportTime {
    private long mVidtoUrlTime;
    private long mGetMp4HeaderTime;
    private long mPrePareFrameTime;
    private long mHttpRedirectTimeMs;
    private long mHttpDNSTimeMs;
    private long mHttpFirstRecvTimeMs;
    private long mConnectTimeMs;
    private int mErrorCode;
    private int mDownloadSpeed;

    public long getmVidtoUrlTime() {
        return mVidtoUrlTime;
    }

    public long getmGetMp4HeaderTime() {
        return mGetMp4HeaderTime;
    }

    public long getmPrePareFrameTime() {
        return mPrePareFrameTime;
    }

    public long getmHttpRedirectTimeMs() {
        return mHttpRedirectTimeMs;
    }

    public void setmHttpRedirectTimeMs(long ms) {
        mHttpRedirectTimeMs = ms;
    }

    public long getmHttpDNSTimeMs() {
        return mHttpDNSTimeMs;
    }

    public void setmHttpDNSTimeMs(long ms) {
        mHttpDNSTimeMs = ms;
    }

    public long getmHttpFirstRecvTimeMs() {
        return mHttpFirstRecvTimeMs;
    }

    public void setmHttpFirstRecvTimeMs(long ms) {
        mHttpFirstRecvTimeMs = ms;
    }

    public long getmConnectTimeMs() {
        return mConnectTimeMs;
    }

    public void setmConnectTimeMs(long ms) {
        mConnectTimeMs = ms;
    }

    public void setmErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setmDownloadSpeed(int speedKBS) {
        mDownloadSpeed = speedKBS;
    }
}
