/*
 * Declares what a pause ad component must support: loading an ad for a video and user, closing and
 * releasing it, taking key and touch input, applying real-time strategy settings, and running
 * image capture with success and failure callbacks. VideoAdFactory.CreateVideoPauseAdBase returns
 * an instance of this type, and a nested listener carries results back to the host.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;

import java.util.Map;

public interface IVideoPauseAdBase {

	public void loadAd(TVK_PlayerVideoInfo videoinfo,String skipUrl,TVK_UserInfo tvkUserinfo);
	
	public void closeAd();
	
	public void updateUserInfo(TVK_UserInfo tvkUserinfo);
	
	public boolean onKeyEvent(KeyEvent keyEvent);
	
	public boolean onTouchEvent(View view, MotionEvent motionEvent);
	
	public void setVideoPauseAdLisntener(VideoPauseAdListener videoPauseAdListener);
	
	public boolean isCopyRightForWarner();
	
	/**
	 * Callback registered through setVideoPauseAdLisntener; each boolean method and
	 * onCustomCommand hand a result back to the caller, while onReceivedPauseAd returns nothing.
	 */
	public interface VideoPauseAdListener{

		public void onReceivedPauseAd();
		
		public boolean onCloseAd();
		
		public boolean onSuccessShowAd();
		
		public boolean isNeedPlayAd();
		
		public Object onCustomCommand(String command, Object object);
	}
	
	/******************实时播控策略******************/
	public void setRealTimeStrategy(Map<String, Object> map);
	
	public void onCaptureSucceed(int requestID, long PTS, int dataSource, int indexInPlayList, Bitmap bitmap,
			int youcanGetPath);
	
	public void onCaptureFailed(int dataSource, int errorCode);
	
	public int startCaptureImage(IPlayerBase iPlayerBase, View view, String url, int width, long time,
			int playtype, int blockTimeout);
	
	public void release();
	
	public boolean isAdMidPagePresent();
	
	public void removeAdMidPage();
}
