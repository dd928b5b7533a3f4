// Stand-in for the player SDK's native player core (libPlayerCore, JNI), a device-level decoder
// and renderer that no registry serves. It decodes nothing: it takes the data source, reports
// prepared (720x1280, H.264, DURATION_MS long), plays by the clock of the main looper (position,
// pause, resume, seek, loop between the set positions) and reports completion, through
// IPlayerNativeCallBack.onEvent as the native core does (0 prepared, 1 completed, 2 seek done).
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

public class PlayerNative {

    /**
     * Every source gets this fixed length and the 720x1280 size sent with the prepared event,
     * whatever setDataSource was given; the native core reports the media's own.
     */
    public static final long DURATION_MS = 15000;
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IPlayerNativeCallBack mCallBack;
    private String mUrl;
    private boolean mPlaying;
    private boolean mLoop;
    private long mStartPosition;
    private long mPosition;
    private long mResumedAt;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            if (mLoop) {
                mPosition = mStartPosition;
                mResumedAt = SystemClock.uptimeMillis();
                scheduleEnd();
            } else {
                mPosition = DURATION_MS;
                mPlaying = false;
                event(1, 0, 0);
            }
        }
    };

    public PlayerNative(Context context) {
    }

    public static boolean isPlayerAvailable() {
        return true;
    }

    public static String getPlayerCoreVersion(int type) {
        return "V0.0.000.0000";
    }

    public static String getFFmpegVersion() {
        return "";
    }

    public static String getMediaInfo(String url) {
        return null;
    }

    public int initPlayer(IPlayerNativeCallBack callBack, int playerType) {
        mCallBack = callBack;
        return 1;
    }

    public int setDataSource(String url, String[] ips, boolean useCache) {
        mUrl = url;
        return 0;
    }

    public int switchDefDataSource(String url, String[] ips) {
        mUrl = url;
        return 0;
    }

    public int setStartAndEndPosition(long startMs, long endMs) {
        mStartPosition = startMs;
        mPosition = startMs;
        return 0;
    }

    public int prepareAsync() {
        if (mUrl == null) {
            return -1;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                event(0, WIDTH, HEIGHT);
            }
        });
        return 0;
    }

    public int start() {
        return resume();
    }

    public int resume() {
        if (!mPlaying) {
            mPlaying = true;
            mResumedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
        return 0;
    }

    public int pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mEnd);
        }
        return 0;
    }

    public int stop() {
        pause();
        return 0;
    }

    public void reset() {
        stop();
        mUrl = null;
        mPosition = 0;
    }

    public int release() {
        mHandler.removeCallbacksAndMessages(null);
        mCallBack = null;
        return 0;
    }

    /**
     * The mode argument is ignored and the position is only clamped to 0..DURATION_MS; the
     * seek-done event comes on the next main-loop turn, with no data read.
     */
    public int seekTo(int positionMs, int mode) {
        mPosition = Math.max(0, Math.min(positionMs, DURATION_MS));
        if (mPlaying) {
            mResumedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                event(2, 0, 0);
            }
        });
        return 0;
    }

    public int seekToNextClip() {
        return -1;
    }

    public long getDuration() {
        return DURATION_MS;
    }

    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        return Math.min(DURATION_MS, mPosition + SystemClock.uptimeMillis() - mResumedAt);
    }

    /**
     * Everything from the position to the end counts as buffered, since nothing is downloaded.
     */
    public long getPlayerBufferLen() {
        return DURATION_MS - getCurrentPosition();
    }

    /** 17: loop between the given positions. */
    public int setExtraParameters(int key, int value, long param2, long param3) {
        if (key == 17) {
            mLoop = value == 1;
        }
        return 0;
    }

    public int setExtraStringParam(int type, String key, String value, String reserved1, String reserved2) {
        return 0;
    }

    /** 9: video format (1 = H.264); 39: rotation; others 0. */
    public int getIntParam(int key) {
        return key == 9 ? 1 : 0;
    }

    public long getLongParam(int key) {
        return 0;
    }

    /**
     * The surface is not kept, so nothing is ever drawn on it, though true is returned.
     */
    public boolean setVideoSurface(Surface surface) {
        return true;
    }

    /**
     * A fixed rate, whatever the stream's audio is.
     */
    public int getAudioSampleRate() { return 44100; }
    public int getPlayingSliceNO() { return 0; }
    public int getLastErrNO() { return 0; }
    public String getHlsTagInfo(String key) { return ""; }
    public int setAudioVolumeGain(float gain) { return 0; }
    public int setPlaySpeedRatio(float ratio) { return 0; }
    public int setAudioOutputMute(boolean mute) { return 0; }
    public int captureImage(int flags, long timeUs, int width, int height, String path, int frameType) { return -1; }
    public int stopCaptureImage(int requestId) { return 0; }
    public int initImageCapture(String path, int interval) { return -1; }
    public byte[] getStreamDumpInfo() { return null; }
    public boolean setExternalSubtitlePath(String path, String name, int coding) { return false; }
    public String[] getSubtitleList() { return new String[0]; }
    public boolean setCurrentSubtitle(int index) { return false; }
    public String[] getAudioTrackList() { return new String[0]; }
    public boolean setCurrentAudioTrack(int index) { return false; }
    public void setHeadPhonePlug(boolean plugged) { }
    public long openFFmpegMetadataRetriever(String path) { return 0; }
    public String extractFFmpegMetadata(long ctx, int keyCode) { return null; }
    public void closeFFmpegMetadataRetriever(long ctx) { }
    public String[] getProgramList() { return new String[0]; }
    public int setCurrentProgramInfo(int info) { return 0; }
    public int setEncoderVideoFrame(byte[] data, int size, int width, int height, long pts, int f, int type, int playerType) { return -1; }
    public int setEncoderOutputPath(String dir) { return -1; }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        mHandler.postDelayed(mEnd, Math.max(0, DURATION_MS - mPosition));
    }

    private void event(int type, long p1, long p2) {
        if (mCallBack != null) {
            mCallBack.onEvent(type, null, p1, p2);
        }
    }
}
