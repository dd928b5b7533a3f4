package com.tencent.httpproxy.vinfo;

/**
 * Stand-in for the video-info server's time check, which gives the server time and random key
 * that the ckey is signed with. The server is not reachable here: the check never succeeds, and
 * the time and key are only what a video-info reply sets.
 */
public class CheckTime {

    public static long mServerTime = 0;

    public static String mRandKey = "";

    public static long mElapsedRealTime = 0;

    private static final CheckTime INSTANCE = new CheckTime();

    public static CheckTime getInstance() {
        return INSTANCE;
    }

    public boolean getIsSuccess() {
        return false;
    }

    public void executeRequest() { }
}
