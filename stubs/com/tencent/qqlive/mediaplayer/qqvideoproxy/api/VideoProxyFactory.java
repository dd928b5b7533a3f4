// Stand-in for the player SDK's video proxy (VideoProxyFactory and the proxy it hands out): a
// native local cache server (its own library) that downloads a video's clips to a folder while
// they play or ahead of play, and serves them to the player on a local URL. The native library
// isn't loadable here: plain stand-in, called members only. init fails (-1, library not loaded),
// so the SDK's callers keep the CDN URL and preload nothing; nothing is on disk.
package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_IDownloadMgr;

public class VideoProxyFactory {

    private static final VideoProxy PROXY = new VideoProxy();

    public static VideoProxy createVideoProxy() {
        return PROXY;
    }

    public static class VideoProxy {

        public int init(Context context, int serviceType, String folder) {
            return -1;
        }

        public void deinit(int serviceType) {
        }

        public void setCallBackListener(int serviceType, TVK_IDownloadMgr.ICallBackListener listener) {
        }

        public void removeCallBackListener(int serviceType) {
        }

        public void setNetWorkState(int state) {
        }

        public boolean isClipCompleteOnDisk(int serviceType, String fileName, int clipNo) {
            return false;
        }

        public long getClipFileSizeOnDisk(int serviceType, String fileName, int clipNo) {
            return 0;
        }

        public int startPlay(int serviceType, String url, int clipCount, String fileName, long fileSize, int duration) {
            return -1;
        }

        public int startPlay(int serviceType, int clipCount, String fileName, boolean online, int flag) {
            return -1;
        }

        public int startPlayWithSavePath(int serviceType, String url, String fileName, long fileSize, int duration, String savePath, int clipCount) {
            return -1;
        }

        public int startPreLoad(int serviceType, int clipCount, String fileName, boolean online, int flag) {
            return -1;
        }

        public int startPreLoadWithSavePath(int serviceType, String url, String fileName, long fileSize, int duration, String savePath, int clipCount) {
            return -1;
        }

        public int startPreLoadWithSavePathAndDuration(int serviceType, String url, String fileName, long fileSize, int duration, String savePath, int clipCount, int preloadSeconds) {
            return -1;
        }

        public void setClipInfo(int playId, int clipNo, String url, long size, int duration) {
        }

        public void setPlayerState(int serviceType, int playId, int state) {
        }

        public void preLoadClip(int serviceType, int playId, int clipNo, int seconds, boolean online, int flag) {
        }

        public String buildPlayURLMp4(int playId) {
            return null;
        }

        public String buildClipPlayURL(int playId, int clipNo) {
            return null;
        }

        public long getCurrentOffset(int playId) {
            return 0;
        }

        public long getTotalOffset(int playId) {
            return 0;
        }

        public void stopPlay(int serviceType, int playId) {
        }

        public void stopAllPreLoad(int serviceType) {
        }
    }
}
