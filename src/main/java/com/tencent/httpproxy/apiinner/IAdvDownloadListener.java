package com.tencent.httpproxy.apiinner;


/**
 * Told when all ads of a play are downloaded.
 */
public interface IAdvDownloadListener {
    void onAllAdvDownloadFinish();
}
