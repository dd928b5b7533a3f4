/*
 * Keeps a process-wide map from action names to lists of weakly held receivers, and delivers an
 * action and its Bundle to each live receiver registered for it. The map lock guards only the
 * lookup and creation of a list; each list is then locked on its own. A receiver referenced
 * nowhere else can be garbage collected, and it then silently stops receiving.
 */
package com.tencent.qqlive.utils;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地通知的管理器。
 */
public class LocalNotificationManager
{
	/**
	 * 通知接收器接口。
	 */
	public interface INotificationReceiver
	{
		/**
		 * 接收到某通知。
		 * 
		 * @param action
		 *            通知名。
		 * @param extras
		 *            带的参数。
		 */
		void onReceive(String action, Bundle extras);
	}

	/**
	 * 单例入口。
	 * 
	 * @return 单例对象。
	 */
	public static LocalNotificationManager getInstance()
	{
		// The holder class loads on the first call, so class initialization creates the single
		// instance lazily and thread-safely.
		return Instance_Holder.INSTANCE;
	}

	private LocalNotificationManager()
	{
	}

	/**
	 * 注册；<br>
	 * 注意：对 INotificationReceiver 是弱引用。
	 * 
	 * @param action
	 *            通知名。
	 * @param receiver
	 *            接收器。
	 */
	public void register(String action, INotificationReceiver receiver)
	{
		if (action == null)
		{
			throw new NullPointerException("action");
		}
		if (receiver == null)
		{
			throw new NullPointerException("receiver");
		}
		ArrayList<WeakReference<INotificationReceiver>> list;
		synchronized (mReceivers)
		{
			list = mReceivers.get(action);
			if (list == null)
			{
				list = new ArrayList<WeakReference<INotificationReceiver>>();
				// The list is created and stored under the map lock, so two concurrent
				// registrations for a new action share one list.
				mReceivers.put(action, list);
			}
		}
		synchronized (list)
		{
			boolean hasAdded = false;
			// Walking backwards lets cleared references be removed without shifting unvisited
			// indices; registering the same receiver twice keeps only one entry.
			for (int i = list.size() - 1; i >= 0; i--)
			{
				INotificationReceiver r = list.get(i).get();
				if (r == null)
				{
					list.remove(i);
				}
				else if (r == receiver)
				{
					hasAdded = true;
				}
			}

			if (!hasAdded)
			{
				list.add(new WeakReference<INotificationReceiver>(receiver));
			}
		}
	}

	/**
	 * 取消注册。
	 * 
	 * @param action
	 *            通知名。
	 * @param receiver
	 *            接收器。
	 */
	public void unregister(String action, INotificationReceiver receiver)
	{
		if (action != null && receiver != null)
		{
			ArrayList<WeakReference<INotificationReceiver>> list;
			synchronized (mReceivers)
			{
				list = mReceivers.get(action);
			}
			if (list != null)
			{
				synchronized (list)
				{
					for (int i = list.size() - 1; i >= 0; i--)
					{
						WeakReference<INotificationReceiver> wr = list.get(i);
						INotificationReceiver r = wr.get();
						// Removes every entry for this receiver, along with any cleared
						// references.
						if (r == null || r == receiver)
						{
							list.remove(i);
						}
					}
				}
			}
		}
	}

	/**
	 * 发送通知。
	 * 
	 * @param action
	 *            通知名。
	 * @param extras
	 *            带的参数。
	 */
	public void send(String action, Bundle extras)
	{
		if (action == null)
		{
			throw new NullPointerException("action");
		}

		ArrayList<WeakReference<INotificationReceiver>> list;
		synchronized (mReceivers)
		{
			list = mReceivers.get(action);
		}

		if (list != null)
		{
			synchronized (list)
			{
				// The list is copied first, so receivers added or removed during delivery do not
				// change this pass; cleared references are skipped but not removed.
				final ArrayList<WeakReference<INotificationReceiver>> snapshot = new ArrayList<WeakReference<INotificationReceiver>>(list);
				final int size = snapshot.size();
				for (int i = 0; i < size; i++)
				{
					WeakReference<INotificationReceiver> wr = snapshot.get(i);
					INotificationReceiver r = wr.get();

					if (r != null)
					{
						// Callbacks run on the sending thread while the list lock is held, so
						// other threads registering for this action wait until delivery ends.
						r.onReceive(action, extras);
					}
				}
			}
		}
	}

	private static class Instance_Holder
	{
		private static final LocalNotificationManager INSTANCE = new LocalNotificationManager();
	};

	/**
	 * Lists are never removed from the map, even after they become empty.
	 */
	private final HashMap<String, ArrayList<WeakReference<INotificationReceiver>>> mReceivers = new HashMap<String, ArrayList<WeakReference<INotificationReceiver>>>();
};
