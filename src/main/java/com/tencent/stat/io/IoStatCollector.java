/*
 * Accumulates counters for database insert, update, delete and query calls in one process-wide
 * instance, and starts their periodic report. Each public record method first checks StatManager's
 * statistics switch. The matching private add method then starts an IoStatReporter if none is
 * scheduled, using the ioStatScheduled flag. It then folds the call into a count, a total time,
 * min and max times, and, except for queries, an outcome bucket. IoStatReporter reads these
 * package-private fields to build a payload and then calls reset, so each report covers the window
 * since the previous one.
 */
package com.tencent.stat.io;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.core.service.impl.StatManager;
import com.tencent.stat.core.util.HttpCallback;
import com.tencent.stat.core.util.Log2;
import com.tencent.stat.core.util.StatExecutor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class IoStatCollector {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile IoStatCollector instance = null;

	/**
	 * Context from the first getInstance call; contexts passed by later callers are not stored.
	 */
	Context context;
	/**
	 * True while a reporter is scheduled: each add method flips it false to true to start exactly
	 * one reporter chain, and IoStatReporter sets it back to false when the chain stops.
	 */
	AtomicBoolean ioStatScheduled = new AtomicBoolean(false);

	int insertTimes = 0;
	int realInsertCount = 0;
	int needInsertCount = 0;
	long insertTotalTime = 0;
	/**
	 * Min-time fields use 0 to mean "no sample yet", which the min update in each add method
	 * relies on.
	 */
	long insertMinTime = 0;
	long insertMaxTime = 0;
	int insertOkTimes = 0;
	int insertFailedTimes = 0;
	int insertNotTotalCompletedTimes = 0;

	int updateTimes = 0;
	int needUpdateCount = 0;
	int realUpdateCount = 0;
	long updateTotalTime = 0;
	long updateMinTime = 0;
	long updateMaxTime = 0;
	int updateOkTimes = 0;
	int updateFailedTimes = 0;
	int updateNotTotalCompletedTimes = 0;

	int deleteTimes = 0;
	int needDeleteCount = 0;
	int realDeleteCount = 0;
	long deleteTotalTime = 0;
	long deleteMinTime = 0;
	long deleteMaxTime = 0;
	int deleteOkTimes = 0;
	int deleteFailedTimes = 0;
	int deleteNotTotalCompletedTimes = 0;

	int queryTimes = 0;
	int queryCount = 0;
	long queryTotalTime = 0;
	long queryMinTime = 0;
	long queryMaxTime = 0;
	int queryDbCount = 0;

	/**
	 * One callback instance shared by every HttpReportTask, reached through the reporter's owner.
	 */
	HttpCallback reportListener = new IoStatListener(this);

	private IoStatCollector(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's ctx is kept; later calls with a different context get the same instance
	 * unchanged.
	 */
	public static IoStatCollector getInstance(Context ctx) {
		if (instance == null) {
			synchronized (IoStatCollector.class) {
				if (instance == null) {
					instance = new IoStatCollector(ctx);
				}
			}
		}
		return instance;
	}

	/**
	 * needCount is how many rows the operation expected to affect, realCount how many it did, and
	 * time its duration; when statistics are disabled the call is dropped and no reporter is
	 * scheduled.
	 */
	public static void recordInsert(Context ctx, int needCount, int realCount,
			long time) {
		StatManager manager = StatManager.getInstance(ctx);
		if (manager.isStatisticsEnabled()) {
			getInstance(ctx).addInsertStat(needCount, realCount, time);
		}
	}

	private void addInsertStat(int needCount, int realCount, long time) {
		// Only the call that wins this compareAndSet schedules a report, one statistics cycle
		// later (180 000 ms by default).
		if (ioStatScheduled.compareAndSet(false, true)) {
			// 开始报告定时任务
			Log2.debug("start io stat");
			StatExecutor.scheduler.schedule(new IoStatReporter(this),
					StatConfig.getStatisticsCycle(), TimeUnit.MILLISECONDS);
		}

		insertTimes++;
		insertTotalTime += time;
		needInsertCount += needCount;
		realInsertCount += realCount;

		if (time > insertMaxTime) {
			insertMaxTime = time;
		}
		// Because 0 means empty, the first sample always sets the minimum, but a genuine 0 ms
		// cannot stay as minimum: times 0 then 5 leave min at 5.
		if (time < insertMinTime || insertMinTime == 0) {
			insertMinTime = time;
		}

		// Outcome buckets: 10 of 10 done counts as ok, 0 of 10 as failed, 4 of 10 as partial; a
		// call with need 0 and real 0 counts as ok because the equality test comes first.
		if (needCount == realCount) {
			insertOkTimes++;
		} else if (realCount == 0) {
			insertFailedTimes++;
		} else {
			insertNotTotalCompletedTimes++;
		}
	}

	/**
	 * dbCount arrives as a long, but addQueryStat adds it to the int field queryDbCount, and the
	 * compound assignment narrows it to int.
	 */
	public static void recordQuery(Context ctx, int queryCount, long time,
			long dbCount) {
		StatManager manager = StatManager.getInstance(ctx);
		if (manager.isStatisticsEnabled()) {
			getInstance(ctx).addQueryStat(queryCount, time, dbCount);
		}
	}

	/**
	 * Same scheduling gate and min/max rules as inserts, but queries have no ok, failed or partial
	 * buckets.
	 */
	private void addQueryStat(int queryCount, long time, long dbCount) {
		if (ioStatScheduled.compareAndSet(false, true)) {
			// 开始报告定时任务
			Log2.debug("start io stat");
			StatExecutor.scheduler.schedule(new IoStatReporter(this),
					StatConfig.getStatisticsCycle(), TimeUnit.MILLISECONDS);
		}

		queryTimes++;
		queryTotalTime += time;
		this.queryDbCount += dbCount;
		this.queryCount += queryCount;

		if (time > queryMaxTime) {
			queryMaxTime = time;
		}
		if (time < queryMinTime || queryMinTime == 0) {
			queryMinTime = time;
		}
	}

	public static void recordUpdate(Context ctx, int needCount, int realCount,
			long time) {
		StatManager manager = StatManager.getInstance(ctx);
		if (manager.isStatisticsEnabled()) {
			getInstance(ctx).addUpdateStat(needCount, realCount, time);
		}
	}

	/**
	 * Same logic as addInsertStat, applied to the update counters: the scheduling gate,
	 * zero-as-empty minimum and ok/failed/partial buckets.
	 */
	private void addUpdateStat(int needCount, int realCount, long time) {
		if (ioStatScheduled.compareAndSet(false, true)) {
			// 开始报告定时任务
			Log2.debug("start io stat");
			StatExecutor.scheduler.schedule(new IoStatReporter(this),
					StatConfig.getStatisticsCycle(), TimeUnit.MILLISECONDS);
		}

		updateTimes++;
		updateTotalTime += time;
		needUpdateCount += needCount;
		realUpdateCount += realCount;

		if (time > updateMaxTime) {
			updateMaxTime = time;
		}
		if (time < updateMinTime || updateMinTime == 0) {
			updateMinTime = time;
		}

		if (needCount == realCount) {
			updateOkTimes++;
		} else if (realCount == 0) {
			updateFailedTimes++;
		} else {
			updateNotTotalCompletedTimes++;
		}
	}

	public static void recordDelete(Context ctx, int needCount, int realCount,
			long time) {
		StatManager manager = StatManager.getInstance(ctx);
		if (manager.isStatisticsEnabled()) {
			getInstance(ctx).addDeleteStat(needCount, realCount, time);
		}
	}

	/**
	 * Same logic as addInsertStat, applied to the delete counters.
	 */
	private void addDeleteStat(int needCount, int realCount, long time) {
		if (ioStatScheduled.compareAndSet(false, true)) {
			// 开始报告定时任务
			Log2.debug("start io stat");
			StatExecutor.scheduler.schedule(new IoStatReporter(this),
					StatConfig.getStatisticsCycle(), TimeUnit.MILLISECONDS);
		}

		deleteTimes++;
		deleteTotalTime += time;
		needDeleteCount += needCount;
		realDeleteCount += realCount;

		if (time > deleteMaxTime) {
			deleteMaxTime = time;
		}
		if (time < deleteMinTime || deleteMinTime == 0) {
			deleteMinTime = time;
		}

		if (needCount == realCount) {
			deleteOkTimes++;
		} else if (realCount == 0) {
			deleteFailedTimes++;
		} else {
			deleteNotTotalCompletedTimes++;
		}
	}

	/**
	 * Zeroes every counter, including the min times, which puts them back in the "no sample"
	 * state; ioStatScheduled is left as it is, so the running reporter chain continues.
	 */
	final void reset() {
		insertTimes = 0;
		realInsertCount = 0;
		needInsertCount = 0;
		insertTotalTime = 0;
		insertMinTime = 0;
		insertMaxTime = 0;
		insertOkTimes = 0;
		insertFailedTimes = 0;
		insertNotTotalCompletedTimes = 0;

		updateTimes = 0;
		needUpdateCount = 0;
		realUpdateCount = 0;
		updateTotalTime = 0;
		updateMinTime = 0;
		updateMaxTime = 0;
		updateOkTimes = 0;
		updateFailedTimes = 0;
		updateNotTotalCompletedTimes = 0;

		deleteTimes = 0;
		needDeleteCount = 0;
		realDeleteCount = 0;
		deleteTotalTime = 0;
		deleteMinTime = 0;
		deleteMaxTime = 0;
		deleteOkTimes = 0;
		deleteFailedTimes = 0;
		deleteNotTotalCompletedTimes = 0;

		queryTimes = 0;
		queryCount = 0;
		queryTotalTime = 0;
		queryMinTime = 0;
		queryMaxTime = 0;
		queryDbCount = 0;
	}
}
