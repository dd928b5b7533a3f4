package com.tencent.httpproxy.api;

/**
 * Listener of offline downloads; the download proxy's native side reports to it.
 */
public interface IDownloadListener {
}
