/*
 * Relays multi-window mode changes to registered listeners and reports whether an activity is in
 * multi-window mode. Nothing here detects a change: the owner must call onMultiWindowModeChanged,
 * which fans the value out through a shared ListenerMgr to each registered listener.
 */
package com.tencent.qqlive.utils;

import android.app.Activity;
import android.provider.Settings;


/**
 * 多窗口模式的观察器。
 */
public class MultiWindowObserver
{
	/**
	 * 多窗口模式改变监听器。
	 */
	public static interface IOnMultiWindowModeChangedListener
	{
		/**
		 * 当进入或退出多窗口模式时调用。
		 * 
		 * @param isInMultiWindowMode true表示进入多窗口模式, false表示退出多窗口模式。
		 */
		void onMultiWindowModeChanged(boolean isInMultiWindowMode);
	}

	/**
	 * 注册多窗口模式改变监听器。<p>
	 * 
	 * @param listener  被通知的监听器。
	 */
	public static void register(IOnMultiWindowModeChangedListener listener)
	{
		sListenerMgr.register(listener);
	}
	
	/**
	 * 注销多窗口模式改变监听器。<p>
	 * 
	 * @param listener  被通知的监听器。
	 */
	public static void unRegister(IOnMultiWindowModeChangedListener listener)
	{
		sListenerMgr.unregister(listener);
	}

	/**
	 * 多窗口模式改变时调用。
	 * 
	 * @param isInMultiWindowMode true表示进入多窗口模式, false表示退出多窗口模式。
	 */
	public static void onMultiWindowModeChanged(final boolean isInMultiWindowMode)
	{
		sListenerMgr.startNotify(new ListenerMgr.INotifyCallback<MultiWindowObserver.IOnMultiWindowModeChangedListener>()
		{
			@Override
			public void onNotify(IOnMultiWindowModeChangedListener listener)
			{
				listener.onMultiWindowModeChanged(isInMultiWindowMode);
			}
		});
	}
	
	/**
	 * 判断当前页面是否处于多窗口状态。
	 * 
	 * @param activity 当前页面。
	 * @return true表示当前处于处于多窗口状态，否则为false。
	 */
	public static boolean isInMultiWindowMode(Activity activity)
	{
		boolean result = false;
		// On Nougat and later the platform API answers; earlier versions fall back to a system
		// setting.
		if (AndroidUtils.hasNougat())
		{
			result = activity.isInMultiWindowMode();
		}
		else
		{
			int callingValue = 0;
			try
			{
				// Any failure reading the setting is printed and leaves the value at 0, which
				// counts as not multi-window.
				callingValue = Settings.System.getInt(UtilsConfig.getAppContext().getContentResolver(), "floatmode", 0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Only the exact value 2 counts as multi-window; any other value gives false.
			result = (callingValue == 2) ? true : false;
		}
		return result;
	}
	
	private static ListenerMgr<IOnMultiWindowModeChangedListener> sListenerMgr = new ListenerMgr<IOnMultiWindowModeChangedListener>();
}
