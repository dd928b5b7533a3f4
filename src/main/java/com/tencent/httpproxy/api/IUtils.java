package com.tencent.httpproxy.api;

/**
 * The host app's log output for the download proxy.
 */
public interface IUtils {
    void printLog(String tag, int flag, int level, String fileName, String text);
}
