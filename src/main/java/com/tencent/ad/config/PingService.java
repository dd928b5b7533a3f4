/*
 * Sends report pings on a small worker pool and, when a first send fails, keeps the request both
 * in an in-memory queue and in a preference file so it survives a restart. The singleton reloads
 * stored requests on creation and starts the retry scheduler if any parse. The scheduler drains
 * the queue every five minutes while a network is connected, re-queueing and re-storing failures,
 * deleting requests once they succeed or reach the attempt limit, and shutting itself down when it
 * finds the queue empty. Queue and store are kept in step through each request's storage key.
 */
package com.tencent.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ads.cookie.AdHttpClient;
import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdUtils;
import com.tencent.ads.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PingService {
	private static final Random random = new Random();
	private static PingService instance = null;
	/**
	 * Concurrent because the worker pool and the scheduler thread both offer and poll it.
	 */
	private Queue<PingRequest> pendingQueue = new ConcurrentLinkedQueue<PingRequest>();
	private ScheduledThreadPoolExecutor scheduler;
	private ThreadPoolExecutor threadPool;
	/**
	 * Opened lazily by each persistence helper, since which of them runs first depends on the path
	 * taken.
	 */
	private SharedPreferences persistPrefs;

	private PingService() {
	}

	public static synchronized PingService getInstance() {
		if (instance == null) {
			instance = new PingService();
			instance.initThreadPool();
			List<PingRequest> list = instance.loadPersisted();
			if ((list != null) && (!list.isEmpty())) {
				instance.pendingQueue.addAll(list);
				instance.startScheduler();
			}
		}
		return instance;
	}

	private void initThreadPool() {
		AdLog.debug("PingService", "initThreadPool");
		// Two core threads, up to three, with room for 20 waiting tasks; when full, the oldest
		// waiting task is dropped to admit the new one, so under a burst some first sends never
		// run and are never stored.
		threadPool = new ThreadPoolExecutor(2, 3, 2L, TimeUnit.SECONDS,
				new ArrayBlockingQueue(20),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	// Every five minutes, resends queued pings; gives up on a ping after five attempts.
	private void scheduleRetry() {
		Runnable retryTask = new Runnable() {
			public void run() {
				if (DeviceInfo.isAnyNetworkConnected()) {
					// The size taken here bounds this pass, so requests re-offered during the pass
					// wait for the next run.
					int j = pendingQueue.size();
					if (j == 0) {
						// stopScheduler re-checks emptiness itself; with a count of 0 the loop
						// below returns at once.
						stopScheduler();
					}
					int i;
					for (i = j;; i--) {
						if (i <= 0) {
							return;
						}
						PingRequest request = pendingQueue.poll();
						if (request != null) {
							// The count rises before sending, so the first retry runs with count
							// 1; a request still failing once its count reaches 5 is dropped from
							// queue and store.
							request.incrementRepeatCount();
							String url = request.getUrl();
							boolean success;
							if (!TextUtils.isEmpty(request
									.getJson())) {
								url = request.getUrl();
								success = AdHttpClient.postJson(url,
										request.getJson());
								if (!success) {
									if (request.getRepeatCount() >= 5) {
										removePersisted(request
												.getStorageKey());
									} else {
										pendingQueue
												.offer(request);
										// Re-stores under the same key so the saved count matches
										// the queued one.
										persistFailed(request);
									}
								} else
									removePersisted(request
											.getStorageKey());

							} else {
								if ((request.isRetryEnabled())
										&& (request
												.getRepeatCount() > 0)) {
									// Example: retry enabled on the third retry turns a?x=1 into
									// a?x=1&rt=3; the suffix goes on a local copy, so the stored
									// URL never accumulates rt values.
									StringBuilder urlBuilder = new StringBuilder(
											String.valueOf(url));
									url = urlBuilder.append("&rt=")
											.append(request
													.getRepeatCount()).toString();
								}
								success = AdHttpClient.ping(url);
								if (success)
									removePersisted(request
											.getStorageKey());
								else if (request.getRepeatCount() < 5) {
									pendingQueue.offer(request);
									persistFailed(request);
								} else {
									removePersisted(request
											.getStorageKey());
								}
							}
						}

					}
				}
			}
		};
		// First run one second after scheduling, then every 300 seconds.
		scheduler.scheduleAtFixedRate(retryTask, 1L, 300L, TimeUnit.SECONDS);
	}

	public void submit(final PingRequest request) {
		Runnable submitTask = new Runnable() {
			public void run() {
				if (request != null) {
					// The first attempt sends the full request; only a failure enters the retry
					// path.
					boolean success = AdHttpClient.send(request);
					if (!success) {
						pendingQueue.offer(request);
						// persistRequest assigns the storage key that later retries and removals
						// rely on.
						persistRequest(request);
						startScheduler();
					}
				}
			}
		};
		// When the pool is shut down the request is neither sent nor stored; start() rebuilds the
		// pool, and a rejected execute is swallowed.
		if ((threadPool != null) && (!threadPool.isShutdown()))
			try {
				threadPool.execute(submitTask);
			} catch (Throwable e) {
			}
	}

	private synchronized void startScheduler() {
		// A shut-down executor cannot be reused, so a fresh single-thread one is built and the
		// retry task scheduled again.
		if ((scheduler == null) || (scheduler.isShutdown())) {
			this.scheduler = new ScheduledThreadPoolExecutor(1);
			scheduleRetry();
		}
	}

	private synchronized void stopScheduler() {
		// Empty is re-checked under the lock, so a request queued by a failed submit after the
		// retry task looked keeps the scheduler running.
		if ((scheduler != null) && (!scheduler.isShutdown())
				&& pendingQueue.isEmpty())
			scheduler.shutdown();
	}

	public void start() {
		if ((threadPool == null) || (threadPool.isShutdown())) {
			AdLog.debug("PingService", "thread pool start");
			initThreadPool();
		}
	}

	// Stores a new failed ping under a key made of the time and a random byte.
	private void persistRequest(PingRequest request) {
		if (persistPrefs == null)
			persistPrefs = AdUtils.appContext.getSharedPreferences(
					"ads.ping.persistence.fail.new", Context.MODE_PRIVATE);
		if (request != null) {
			// Key is the millisecond time followed by a number from 0 to 255, e.g. time 1000 and
			// value 7 give "10007".
			String key = System.currentTimeMillis()
					+ String.valueOf(255 & random.nextInt());
			request.setStorageKey(key);
			persistPrefs.edit()
					.putString(key, request.serialize()).commit();
		}
	}

	private void persistFailed(PingRequest request) {
		if (persistPrefs == null)
			persistPrefs = AdUtils.appContext.getSharedPreferences(
					"ads.ping.persistence.fail.new", Context.MODE_PRIVATE);
		// Rewrites only requests that already have a key, so it never creates new entries.
		if ((request != null)
				&& (!TextUtils.isEmpty(request.getStorageKey())))
			persistPrefs
					.edit()
					.putString(request.getStorageKey(),
							request.serialize()).commit();
	}

	private void removePersisted(String key) {
		if (persistPrefs == null)
			persistPrefs = AdUtils.appContext.getSharedPreferences(
					"ads.ping.persistence.fail.new", Context.MODE_PRIVATE);
		if (!TextUtils.isEmpty(key))
			persistPrefs.edit().remove(key).commit();
	}

	private List<PingRequest> loadPersisted() {
		List<PingRequest> list = null;
		if (persistPrefs == null)
			persistPrefs = AdUtils.appContext.getSharedPreferences(
					"ads.ping.persistence.fail.new", Context.MODE_PRIVATE);
		Map all = persistPrefs.getAll();
		if (!all.isEmpty()) {
			list = new ArrayList<PingRequest>();
			// Entries that fail to parse are skipped but stay in the store.
			for (Object item : all.entrySet()) {
				Map.Entry entry = (Map.Entry) item;
				if (entry != null) {
					PingRequest request = PingRequest
							.deserialize(String.valueOf(entry.getValue()));
					if (request != null) {
						request.setStorageKey((String) entry
								.getKey());
						list.add(request);
					}
				}
			}

		}
		return list;
	}
}
