package com.tencent.httpproxy.middleProxy;

/**
 * Stand-in for the P2P engine's middle-proxy download task (the engine's fallback downloader,
 * native). Plain: it takes the listener hand-over and the load notice and downloads nothing.
 */
public class DownloadTask {

    public static void setDownloadLister() { }

    public static void loadSuccess() { }
}
