/*
 * Builds the Pre, Mid, Ivb, SuperIvb, Pause, Postroll and Loop ad implementations behind their
 * interfaces. When a required argument is null, each create method returns null instead of an
 * instance, and only the null-context case is logged. The two init methods push the channel id and
 * the assets path into the AdConfig2 singleton and are independent of the create methods.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ad.config.AdConfig2;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class VideoAdFactory {
	
	private static String TAG = "MediaPlayerMgr";
	
	public static IVideoPreAdBase CreateVideoPreAdBase(Context context, IVideoViewBase mVideoController)
	{
		if( context == null ){
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG, "CreateVideoPreAdBase, context is null ");
			return null;
		}
		
		VideoPreAdImpl videoPreAdImpl = new VideoPreAdImpl(context, mVideoController);
		return videoPreAdImpl;
	}
	
	public static IVideoMidAdBase CreateVideoMidAdBase(Context context, IVideoViewBase mVideoController, int iPlayerType)
	{
		// On TV with player type 0, the play-based mid ad is returned before any null check, so a
		// null context or controller still yields an instance on this path.
		if( iPlayerType == 0 && PlayerStrategy.IS_TV )
		{
			IVideoMidAdBase iVideoMidAdBase = new VideoMidAdPlayImpl(context, mVideoController);
			return iVideoMidAdBase;
		}
		
		if( context == null ){
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG, "CreateVideoMidAdBase, context is null ");
			return null;
		}
		
		// A null controller returns null without logging, unlike the null-context case above.
		if( mVideoController == null ){
			return null;
		}
		
		VideoMidAdImpl videoMidAdImpl = new VideoMidAdImpl(context, mVideoController);
		return videoMidAdImpl;
	}
	
	public static IIvbAdBase CreateVideoIvbAdBase(Context context, Object object)
	{
		if( context == null ){
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG, "CreateVideoIvbAdBase, context is null ");
			return null;
		}
		
		if( object == null ){
			return null;
		}
		
		VideoIvbAdImpl videoIvbAdImpl = new VideoIvbAdImpl(context, object);
		return videoIvbAdImpl;
	}
	
	public static ISuperIvbAdBase CreateVideoSuperIvbAdBase(Context context, Object object, Object object2){
		if( context == null ){
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG, "CreateVideoSuperIvbAdBase, context is null ");
			return null;
		}

		// Only the first object must be non-null; object2 is passed through even when it is null.
		if( object == null ){
			return null;
		}
		
		VideoSuperIvbAdImpl videoSuperIvbAdImpl = new VideoSuperIvbAdImpl(context, object, object2);
		return videoSuperIvbAdImpl;
	}
	
	public static IVideoPauseAdBase CreateVideoPauseAdBase(Context context, ViewGroup adRoot)
	{
		if( context == null ){
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG, "CreateVideoPauseAdBase, context is null ");
			return null;
		}
		
		// A null root returns null silently, since the pause ad has nowhere to attach.
		if( adRoot == null ){
			return null;
		}
		
		VideoPauseAdImpl videoPauseAdImpl = new VideoPauseAdImpl(context, adRoot);
		return videoPauseAdImpl;
	}
	
	public static IVideoPostrollAdBase CreateVideoPostrollAdBase(Context context, IVideoViewBase mVideoController)
	{
		if( context == null ){
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG, "CreateVideoPostrollAdBase, context is null ");
			return null;
		}
		
		if( mVideoController == null ){
			return null;
		}
		
		VideoPostrollAdImpl videoPostrollAdImpl = new VideoPostrollAdImpl(context, mVideoController);
		return videoPostrollAdImpl;
	}
	
	/**
	 * Reads the channel id from PlayerStrategy at call time; VideoAdUtils.setAdConfig writes the
	 * same value again along with the rest of the settings.
	 */
	public static void initAdSdk(){
		AdConfig2.getInstance().setChannelId(PlayerStrategy.getAdChId());
	}
	
	public static void initAdAssets(String realPath){
		AdConfig2.getInstance().setAssetsPath(realPath);
	}
	
	public static IVideoLoopAdBase CreateVideoLoopAdBase(Context context, IVideoViewBase view){
		// Only the context is checked; the view is passed through even when null, unlike the Mid
		// and Postroll factories.
		if( context == null ){
			QLogUtil.printTag("VideoAdFactory", 0, 10, TAG, "CreateVideoLoopAdBase, context is null ");
			return null;
		}
		IVideoLoopAdBase videoLoopAdImpl = new VideoLoopAdImpl(context, view);
		return videoLoopAdImpl;
	}
}
