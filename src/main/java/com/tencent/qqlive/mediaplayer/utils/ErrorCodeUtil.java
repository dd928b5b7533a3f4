package com.tencent.qqlive.mediaplayer.utils;

/**
 * The player's error codes are the download proxy's.
 */
public class ErrorCodeUtil extends com.tencent.httpproxy.utils.ErrorCodeUtil {
}
