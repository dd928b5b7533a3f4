package com.tencent.qqlive.mediaplayer.wrapper;

/**
 * The SDK manager's process-wide switches that its parts read: isDebug turns on the debug
 * behaviour of the ad and report parts (the ad SDK's debug mode, the statistics' debug mode).
 * Off unless the host sets it.
 */
public class SDKMgrWrapper {

    public static boolean isDebug = false;
}
