/*
 * Wraps one PlayerNative instance, created in the constructor, and forwards each player, track,
 * subtitle, capture, encoder and metadata request to it with the caller's arguments. Every method
 * except isPlayerAvailable runs its call inside a try block that catches Throwable. On a catch it
 * logs the method name and the throwable's text through QLogUtil.printTag, then returns a preset
 * default instead of rethrowing. The defaults differ by method: -1 for most lifecycle, seek and
 * capture calls, 0 for numeric queries and parameter setters, false for booleans, null for arrays
 * and some strings, and an empty string for the rest. The static methods and getMediaInfo reach
 * PlayerNative statically and never touch mPlayer.
 */
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class PlayerNativeWrapper {

    /**
     * Passed together with TAG to every QLogUtil.printTag call here, so all failures caught by
     * this wrapper are logged under one file label and one tag.
     */
    private static final String	FILE_NAME					= "PlayerWrapper.java";
    private static final String	TAG							= "MediaPlayerMgr";
    private static PlayerNativeWrapper gInstance = null;

    /**
     * The single PlayerNative that every instance method except getMediaInfo delegates to; it is
     * assigned once in the constructor and never reassigned, so it lives as long as this wrapper.
     */
    private PlayerNative mPlayer;

    /**
     * Construction is not wrapped in a try block, so anything thrown while creating the
     * PlayerNative reaches the caller and no wrapper is produced.
     */
    public PlayerNativeWrapper(Context context)
    {
        mPlayer = new PlayerNative(context);
    }

    /**
     * Unlike the other methods this check is unguarded: a Throwable from
     * PlayerNative.isPlayerAvailable propagates to the caller instead of being turned into false.
     */
    public static boolean isPlayerAvailable() {
        return PlayerNative.isPlayerAvailable();
    }

    //设置更多参数
    public int setExtraParameters(int iKey, int iIndex, long lValue, long reserved){
        // Starts at 0, so when the call throws the caller receives 0 and cannot tell it from a
        // successful call that also returned 0.
        int ret = 0;
        // Catching Throwable rather than Exception also absorbs Errors such as
        // UnsatisfiedLinkError or OutOfMemoryError and turns them into the default result; every
        // method below repeats this pattern.
        try{
            ret = mPlayer.setExtraParameters(iKey, iIndex, lValue, reserved);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setExtraParameters ", ex.toString());
        }
        return ret;
    }

    public int setExtraStringParam(int type, String pUserData, String flag, String reserved1, String reserved2){
        int ret = 0;
        try{
            ret = mPlayer.setExtraStringParam(type, pUserData, flag, reserved1, reserved2);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setExtraStringParam ", ex.toString());
        }
        return ret;
    }

    /**
     * The URL array and cache flag are forwarded as given, with no null or length check; a
     * throwing call yields 0 here, whereas prepareAsync and start fall back to -1.
     */
    public int setDataSource(String szPlayerType, String[] pszURL, boolean bUseCache)
    {
        int ret = 0;

        try{
            ret = mPlayer.setDataSource(szPlayerType, pszURL, bUseCache);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setDataSource ", ex.toString());
        }

        return ret;
    }

    /**
     * Same fallback as setDataSource: 0 when the call throws.
     */
    public int switchDefDataSource(String playerName, String[] args)
    {
        int ret = 0;

        try{
            ret = mPlayer.switchDefDataSource(playerName, args);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "switchDefDataSource ", ex.toString());
        }

        return ret;
    }

    /**
     * Both bounds are longs in milliseconds and are forwarded without checking that start is below
     * end; failure yields 0.
     */
    public int setStartAndEndPosition(long lStartPositionMS, long lEndPositionMS)
    {
        int ret = 0;

        try{
            ret = mPlayer.setStartAndEndPosition(lStartPositionMS, lEndPositionMS);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setStartAndEndPosition ", ex.toString());
        }

        return ret;
    }

    public int prepareAsync()
    {
        // Starts at -1, so a throwing call reports -1 rather than 0; start, pause, resume, stop,
        // release, seekTo and seekToNextClip share this default.
        int ret = -1;
        try{
            ret = mPlayer.prepareAsync();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "prepareAsync ", ex.toString());
        }

        return ret;
    }

    public int start()
    {
        int ret = -1;
        try{
            ret = mPlayer.start();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "start ", ex.toString());
        }

        return ret;
    }

    public  int pause()
    {
        int ret = -1;
        try{
            ret = mPlayer.pause();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "pause ", ex.toString());
        }

        return ret;
    }

    public int resume()
    {
        int ret = -1;
        try{
            ret = mPlayer.resume();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "resume ", ex.toString());
        }

        return ret;
    }

    public int stop()
    {
        int ret = -1;

        try{
            ret = mPlayer.stop();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "stop ", ex.toString());
        }

        return ret;
    }

    public  int release()
    {
        int ret = -1;
        try{
            ret = mPlayer.release();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "release ", ex.toString());
        }

        return ret;
    }

    /**
     * Both parameters are int, so the largest position that fits is Integer.MAX_VALUE ms, about
     * 2,147,483 seconds or roughly 24.8 days; bAccurate is an int, not a boolean, and is passed
     * through unchanged.
     */
    public  int seekTo(int lPositionMS, int bAccurate){

        int ret = -1;

        try{
            ret = mPlayer.seekTo(lPositionMS, bAccurate);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "seekTo ", ex.toString());
        }

        return ret;
    }

    public int seekToNextClip(){
        int ret = -1;

        try{
            ret = mPlayer.seekToNextClip();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "seekToNextClip ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns 0 if the query throws.
     */
    public int getAudioSampleRate(){
        int ret = 0;

        try{
            ret = mPlayer.getAudioSampleRate();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getAudioSampleRate ", ex.toString());
        }

        return ret;
    }

    /**
     * A throwing call returns 0, which is also what a genuinely zero duration would look like to
     * the caller.
     */
    public  long getDuration()
    {
        long ret = 0;
        try{
            ret = mPlayer.getDuration();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getDuration ", ex.toString());
        }

        return ret;
    }

    /**
     * Same 0 fallback as getDuration.
     */
    public long getCurrentPosition()
    {
        long ret = 0;
        try{
            ret = mPlayer.getCurrentPosition();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getCurrentPosition ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns 0 when the call throws.
     */
    public long getPlayerBufferLen(){
        long ret = 0;
        try{
            ret = mPlayer.getPlayerBufferLen();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getPlayerBufferLen ", ex.toString());
        }

        return ret;
    }

    public int getPlayingSliceNO(){
        int ret = 0;

        try{
            ret = mPlayer.getPlayingSliceNO();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getPlayingSliceNO ", ex.toString());
        }

        return ret;
    }

    /**
     * If reading the error number itself throws, the result is 0 rather than any error code.
     */
    public int getLastErrNO(){
        int ret = 0;
        try{
            ret = mPlayer.getLastErrNO();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getLastErrNO ", ex.toString());
        }

        return ret;
    }

    /**
     * The key is forwarded unchecked; 0 comes back both for a thrown failure and for a key whose
     * value really is 0.
     */
    public int getIntParam(int iKey)
    {
        int ret = 0;
        try{
            ret = mPlayer.getIntParam(iKey);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getIntParam ", ex.toString());
        }

        return ret;
    }

    /**
     * Long counterpart of getIntParam with the same 0 fallback.
     */
    public long getLongParam(int iKey)
    {
        long ret = 0;
        try{
            ret = mPlayer.getLongParam(iKey);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getLongParam ", ex.toString());
        }

        return ret;
    }

    /**
     * Falls back to an empty string, not null, only when the call throws; a normal return, null
     * included, is passed through as is.
     */
    public String getHlsTagInfo(String key)
    {
        String ret = "";
        try{
            ret = mPlayer.getHlsTagInfo(key);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getHlsTagInfo ", ex.toString());
        }

        return ret;
    }

    /**
     * Volume and speed setters fall back to 0, while setAudioOutputMute below falls back to -1.
     */
    public int setAudioVolumeGain(float fVolumeGain)
    {
        int ret = 0;
        try{
            ret = mPlayer.setAudioVolumeGain(fVolumeGain);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setAudioVolumeGain ", ex.toString());
        }

        return ret;
    }

    public int setPlaySpeedRatio(float fSpeedRatio)
    {
        int ret = 0;
        try{
            ret = mPlayer.setPlaySpeedRatio(fSpeedRatio);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setPlaySpeedRatio ", ex.toString());
        }

        return ret;
    }

    /**
     * Defaults to -1, unlike the two float setters above, which default to 0.
     */
    public int setAudioOutputMute(boolean bIsMute)
    {
        int ret = -1;
        try{
            ret = mPlayer.setAudioOutputMute(bIsMute);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setAudioOutputMute ", ex.toString());
        }

        return ret;
    }

    /**
     * All six arguments go straight to PlayerNative.captureImage without validation of size or
     * path; -1 is returned if that call throws.
     */
    public  int captureImage(int iFlags, long lTimeUs, int iDesiredWidth
            , int iDesiredHeight, String path, int iFrameType) {
        int ret = -1;
        try{
            ret = mPlayer.captureImage(iFlags, lTimeUs, iDesiredWidth, iDesiredHeight, path, iFrameType);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "captureImage ", ex.toString());
        }

        return ret;
    }

    public int stopCaptureImage(int requestId){
        int ret = -1;
        try{
            ret = mPlayer.stopCaptureImage(requestId);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "stopCaptureImage ", ex.toString());
        }

        return ret;
    }

    /**
     * Null on failure, so callers must null-check before reading the bytes.
     */
    public byte[] getStreamDumpInfo()
    {
        byte[] ret = null;
        try{
            ret = mPlayer.getStreamDumpInfo();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getStreamDumpInfo ", ex.toString());
        }

        return ret;
    }

    /**
     * False both when the call throws and when it returns false.
     */
    public boolean setExternalSubtitlePath(String fullPath, String manualName, int textCoding)
    {
        boolean ret = false;

        try{
            ret = mPlayer.setExternalSubtitlePath(fullPath, manualName, textCoding);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setExternalSubtitlePath ", ex.toString());
        }

        return ret;
    }

    /**
     * Null when the call throws; check for null before reading its length.
     */
    public String[] getSubtitleList()
    {
        String[] ret = null;

        try{
            ret = mPlayer.getSubtitleList();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getSubtitleList ", ex.toString());
        }

        return ret;
    }

    /**
     * False when the call throws, the same as a rejected index.
     */
    public boolean setCurrentSubtitle(int index){
        boolean ret = false;
        try{
            ret = mPlayer.setCurrentSubtitle(index);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setCurrentSubtitle ", ex.toString());
        }

        return ret;
    }

    public String[] getAudioTrackList(){
        String[] ret = null;

        try{
            ret = mPlayer.getAudioTrackList();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getAudioTrackList ", ex.toString());
        }

        return ret;
    }

    public boolean setCurrentAudioTrack(int index)
    {
        boolean ret = false;
        try{
            ret = mPlayer.setCurrentAudioTrack(index);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setCurrentAudioTrack ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns nothing, so a failure here shows up only in the log.
     */
    public void setHeadPhonePlug(boolean isInserted)
    {
        try{
            mPlayer.setHeadPhonePlug(isInserted);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setHeadPhonePlug ", ex.toString());
        }
    }

    /**
     * Yields 0 when the call throws, so 0 is also what a failed open looks like to the caller.
     */
    public long openFFmpegMetadataRetriever(String path) {
        long ret = 0;

        try{
            ret = mPlayer.openFFmpegMetadataRetriever(path);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "openFFmpegMetadataRetriever ", ex.toString());
        }

        return ret;
    }

    /**
     * Null when the call throws.
     */
    public String extractFFmpegMetadata(long fmtCtx, int keyCode) {
        String ret = null;

        try{
            ret = mPlayer.extractFFmpegMetadata(fmtCtx, keyCode);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "extractFFmpegMetadata ", ex.toString());
        }

        return ret;
    }

    /**
     * No result is returned; a failure is visible only in the log.
     */
    public void closeFFmpegMetadataRetriever(long fmtCtx) {
        try{
            mPlayer.closeFFmpegMetadataRetriever(fmtCtx);
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "closeFFmpegMetadataRetriever ", ex.toString());
        }
    }

    /**
     * Static, so it needs no wrapper instance; passes the constant 0 to
     * PlayerNative.getPlayerCoreVersion and returns an empty string if that throws.
     */
    public static String getPlayerCoreVersion() {

        String ret = "";

        try
        {
            ret = PlayerNative.getPlayerCoreVersion(0);

        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getPlayerCoreVersion failed: ", ex.toString());
        }

        return ret;
    }

    /**
     * Static; returns an empty string rather than null when the call throws.
     */
    public static String getFFmpegVersion() {
        String ret = "";
        try
        {
            ret = PlayerNative.getFFmpegVersion();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getFFmpegVersion ", ex.toString());
        }
        return ret;
    }
    
    /**
     * Null when the call throws, as with the subtitle and audio track lists.
     */
    public String[] getProgramList(){
        String[] ret = null;
        try{
            ret = mPlayer.getProgramList();
        }catch(Throwable ex){

            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getProgramList ", ex.toString());
        }
        return ret;
    }
    
    /**
     * Falls back to 0, unlike the boolean setCurrentSubtitle and setCurrentAudioTrack.
     */
    public int setCurrentProgramInfo(int info){
        int ret = 0;
        try
        {
            ret = mPlayer.setCurrentProgramInfo(info);
        }
        catch(Throwable ex){
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setCurrentProgramInfo ", ex.toString());
        }
        
        return ret;
    }


    /**
     * Forwards to the same PlayerNative.stopCaptureImage as stopCaptureImage, with the same -1
     * fallback; only the logged method name differs.
     */
    public int stopCaptureImageByID( int requestId )
    {
        int ret = -1;
        try
        {
            ret = mPlayer.stopCaptureImage(requestId);
        }
        catch(Throwable ex){
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "stopCaptureImageByID ", ex.toString());
        }

        return ret;
    }

    /**
     * Path and interval are forwarded as given; -1 if the call throws.
     */
    public int initImageCapture( String szPath , int iInterval )
    {
        int ret = -1;
        try
        {
            ret = mPlayer.initImageCapture(szPath, iInterval);
        }
        catch(Throwable ex){
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "InitImageCapture ", ex.toString());
        }

        return ret;
    }
    
    /**
     * Returns nothing, so a failed reset is visible only in the log.
     */
    public void reset(){

    	try{
    		mPlayer.reset();
    	}catch(Throwable ex){
    		QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "reset ", ex.toString());
    	}
    }


	/**
	 * The callback and player type are handed to PlayerNative unchanged; -1 comes back if the call
	 * throws.
	 */
	public int initPlayer(IPlayerNativeCallBack objIPlayerCallBack, int iPlayerType) {
		int ret = -1;
		try{
			ret = mPlayer.initPlayer(objIPlayerCallBack, iPlayerType);
		}catch(Throwable ex){
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "initPlayer ", ex.toString());
		}
		
		return ret;
	}


	/**
	 * The Surface, null included, is forwarded unchanged; false comes back if the call throws.
	 */
	public boolean setVideoSurface(Surface objSurface) {
		
		boolean ret = false;
		
		try{
			ret = mPlayer.setVideoSurface(objSurface);
		}catch(Throwable ex){
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setVideoSurface ", ex.toString());
		}
		
		return ret;
	}
    
	/**
	 * All eight arguments are forwarded; size travels separately from frameData and is not checked
	 * against frameData.length here. Falls back to 0.
	 */
	public int setEncoderVideoFrame(byte[] frameData, int size,int width,int height, long pts,int f,
			int type, int playerType) {
		
		int ret = 0;
		
		try{
			ret = mPlayer.setEncoderVideoFrame(frameData, size, width, height, pts, f, type, playerType);
			
		}catch(Throwable ex){
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setEncoderVideoData ", ex.toString());
		}
			
		return ret;
	}

	/**
	 * Falls back to 0 when the call throws.
	 */
	public int setEncoderOutputPath(String outputDir){
		int ret = 0;
		
		try{
			ret = mPlayer.setEncoderOutputPath(outputDir);
		}catch(Throwable ex){
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setEncoderOutputPath ", ex.toString());
		}
		
		return ret;
	}
	
	/**
	 * Although an instance method, it calls the static PlayerNative.getMediaInfo and so does not
	 * use mPlayer; returns null if that call throws.
	 */
	public String getMediaInfo(String url) {
    	String mediaInfo = null;

        try{
        	mediaInfo = PlayerNative.getMediaInfo(url);
        }catch(Throwable ex){
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setEncoderOutputPath ", ex.toString());
        }
    	return mediaInfo;
    }
    
}
