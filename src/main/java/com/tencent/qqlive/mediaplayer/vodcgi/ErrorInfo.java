package com.tencent.qqlive.mediaplayer.vodcgi;

/**
 * A video-info error as the download proxy reports it: its code string (e.g. "111;1300083") and
 * the server's answer, if any.
 */
public class ErrorInfo {
    public String errCode;
    public Object info;
}
