/*
 * Keeps a static registry of foreground/background listeners and passes switch events to each one
 * through ListenerMgr. Callers must invoke onSwitchFront or onSwitchBackground themselves, because
 * no code here detects the switch. isAppOnForeground is a separate one-off check of whether the
 * app's package owns the top running task.
 */
package com.tencent.qqlive.utils;

import android.app.ActivityManager;
import android.content.Context;


import java.util.List;

public class AppSwitchObserver
{
  public static boolean isBeenBackground = false;
  private static ListenerMgr<IFrontBackgroundSwitchListener> sListenerMgr = new ListenerMgr<IFrontBackgroundSwitchListener>();

  public static void register(IFrontBackgroundSwitchListener listener)
  {
    sListenerMgr.register(listener);
  }

  public static void unregister(IFrontBackgroundSwitchListener listener)
  {
    sListenerMgr.unregister(listener);
  }

  public static void onSwitchFront()
  {
    sListenerMgr.startNotify(new ListenerMgr.INotifyCallback<IFrontBackgroundSwitchListener>()
    {
      @Override
      public void onNotify(IFrontBackgroundSwitchListener listener)
      {
        listener.onSwitchFront();
      }
    });
  }

  public static void onSwitchBackground()
  {
    sListenerMgr.startNotify(new ListenerMgr.INotifyCallback<IFrontBackgroundSwitchListener>()
    {
      @Override
      public void onNotify(IFrontBackgroundSwitchListener listener)
      {
        listener.onSwitchBackground();
      }
    });
  }

  /**
   * Looks only at the first of up to ten running tasks and compares by prefix. With package
   * com.example.app, a top activity in com.example.app.extra also counts as foreground. A null
   * context, no tasks or any exception returns false.
   */
  public static boolean isAppOnForeground(Context context)
  {
    if (context != null)
    {
      try
      {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
        {
          String packageName = context.getPackageName();
          List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(10);
          if ((runningTasks != null) && (runningTasks.size() > 0))
            return runningTasks.get(0).topActivity.getPackageName().startsWith(packageName);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return false;
  }

  public static abstract interface IFrontBackgroundSwitchListener
  {
    public abstract void onSwitchBackground();

    public abstract void onSwitchFront();
  }
}
