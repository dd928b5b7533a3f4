/*
 * Keeps statistics events in a per-process SQLite table so they survive until they are sent, as
 * one shared instance per process. Public insert, update and delete calls take the next sequence
 * number, post a task to a single background thread and return at once. Other methods use the open
 * database field directly: marking, querying, counting, trimming and recovery. Rows move between
 * status 1 (waiting, picked up by queryUnsentEvents) and status 2 (sending, reset to 1 by
 * recoverSendingEvents). Content is compressed and Base64-encoded before storage. When the store
 * is disabled, new events go straight to the sender instead.
 */
package com.tencent.stat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.tencent.stat2.StatConfig;
import com.tencent.stat.sdk.internal.config.StatLimits;
import com.tencent.stat.sdk.internal.config.StatProcessInfo;
import com.tencent.stat.sdk.internal.core.impl.StatCore;
import com.tencent.stat.sdk.internal.exception.StatExceptionReporter;
import com.tencent.stat.sdk.internal.sender.StatEventSender;
import com.tencent.stat.sdk.internal.util.StatCompression;
import com.tencent.stat.sdk.internal.util.StatHashUtil;
import com.tencent.stat.sdk.internal.util.StatLogUtil;
import com.tencent.stat.sdk.internal.util.StatTaskThread;
import com.tencent.stat.sdk.internal.util.StatUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class EventStore {

	private StatTaskThread taskExecutor;
	ContentValues updateValues;
	/**
	 * Starts at -1 until a real count is stored, so checks against zero or the limit must allow
	 * for that value.
	 */
	AtomicLong storedCount;// 缓存中数目
	/**
	 * Each posted task takes the next value, and the public methods return it to the caller.
	 */
	private AtomicInteger sequence; // 记录每个任务的顺序
	SparseArray pendingEvents;
	/**
	 * Raised by markEventsSending for each row it moves to status 2. recoverUnsentEvents compares
	 * it with storedCount and the sending limit.
	 */
	AtomicInteger sentCount;// 正在发送的数目
	SQLiteDatabase database;
	private EventDbHelper dbHelper;
	private String dbName;
	Context appContext;
	/**
	 * One twentieth of the configured maximum, read once here: 100000 gives 5000 and the minimum
	 * 5000 gives 250. Later calls to setMaxStoreEventCount do not change it.
	 */
	private int maxClearCount;
	volatile boolean enabled;// 是否可用
	volatile boolean paused;

	private static volatile EventStore instance = null;

	private EventStore(Context context) {
		taskExecutor = new StatTaskThread("player_odk_database_handler", true);
		updateValues = new ContentValues(1);
		storedCount = new AtomicLong(-1L);
		sequence = new AtomicInteger(0);
		pendingEvents = new SparseArray(1000);
		sentCount = new AtomicInteger(0);
		enabled = true;
		paused = false;
		// This throw sits outside the try block, so a null context reaches the caller and is not
		// reported.
		if (context == null)
			throw new IllegalArgumentException("sqlite init context can not be null");
		try {
			Context ctx = context.getApplicationContext();
			appContext = ctx == null ? context : ctx;
			maxClearCount = StatConfig.getMaxStoreEventCount() / 20;
			// Opening the database happens later on the worker thread, so database may still be
			// null when the constructor returns.
			taskExecutor.post(new DbInitTask(this));
		} catch (Throwable t) {
			StatLogUtil.error("sqlitedao init", t);
			StatExceptionReporter.getInstance(context).report(t, 1001,
					(new StringBuilder("sqlite dao init exception: ")).append(t.toString()).toString());
		}
	}
	
	/**
	 * Builds the file name only once, as the base name, then the process name, then a hash of the
	 * package name, joined by underscores and ending in ".db". Each process therefore gets its own
	 * file.
	 */
	public void initDbHelper(Context context) {
		if (TextUtils.isEmpty(dbName)) {
			StringBuilder sb = new StringBuilder("vendor_odk_player");
			
			String pkgName = context.getPackageName();
			String pid = StatProcessInfo.getProcessName(context);
			
			sb.append("_").append(pid).append("_").append(StatHashUtil.hash(pkgName));
			
			sb.append(".db");
			
			dbName = sb.toString();
		}
		
		dbHelper = new EventDbHelper(context, dbName);
	}

	/**
	 * In quick mode only opening a writable database counts. In full mode a test row is inserted
	 * and deleted inside a transaction, and true comes back only when both steps touch a row. A
	 * full disk also returns true, so a full database is not treated as broken.
	 */
	boolean checkDbStatus(boolean quick) {
		try {
			database = dbHelper.getWritableDatabase();
			if(quick) {
				return true;
			}
		} catch (Throwable e) {
			StatLogUtil.error("checkDbStatus", e);
			StatExceptionReporter.getInstance(StatCore.getContext()).report(e, 7003, "checkDbStatus  " + e.toString(), storedCount.get());
			return false;
		}
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("content", "test");
			cv.put("send_count", Integer.valueOf(0));
			cv.put("status", Integer.valueOf(1));
			cv.put("timestamp", Long.valueOf(System.currentTimeMillis()));
			// If beginTransaction throws, the endTransaction in finally can throw as well, which
			// is why that call has its own catch.
			database.beginTransaction();
			long insertTest = database.insertOrThrow("events", null, cv);
			int deleteTest = database.delete("events", "content = ?", (new String[] { "test" }));
			database.setTransactionSuccessful();
			if ((insertTest > 0L) && (deleteTest > 0)) {
				StatLogUtil.info("db check ok");
				return true;
			}
		} catch (SQLiteFullException e) {
			StatLogUtil.warn("db is full");
			return true;
		} catch (Throwable e) {
			StatLogUtil.error("checkDbStatus", e);
			StatExceptionReporter.getInstance(StatCore.getContext()).report(e, 7003, "checkDbStatus  " + e.toString(), storedCount.get());
		} finally {
			try {
				database.endTransaction();
			} catch (Throwable e) {
				StatLogUtil.error("checkDbStatus endTransaction ", e);
				StatExceptionReporter.getInstance(StatCore.getContext()).report(e, 7003, "checkDbStatus  endTransaction " + e.toString(), storedCount.get());
			}
		}
		return false;
	}

	/**
	 * 关闭并删除数据库
	 */
	final void resetDatabase(Context context) {
		// Closes first, so the file is not in use when it is deleted. dbName must already have
		// been set by initDbHelper.
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
		context.deleteDatabase(dbName);
	}

	/**
	 * 获取EventStore的实例
	 */
	public static EventStore getInstance(Context context) {
		// Uses double-checked locking on a volatile field. The context matters only on the first
		// call, and later arguments are ignored.
		if (instance == null) {
			synchronized (EventStore.class) {
				if (instance == null)
					instance = new EventStore(context);
			}
		}
		return instance;
	}

	/**
	 * 首先event拼装好插入缓存，返回StatEvent
	 */
	public StatEvent insertEvent(String eventContent, boolean flush) {
		// The sequence number is used up even when the store is disabled.
		int curSeq = sequence.getAndIncrement();
		long ts = System.currentTimeMillis();
		
		// The id is -1 because the row id exists only after the insert task runs. The returned
		// event holds encoded content.
		StatEvent event = new StatEvent(-1L, encodeContent(eventContent), 1, 0, ts);
		event.setSequence(curSeq);
		
		String content = StatUtil.formatContent(eventContent);
		if (!enabled) {
			StatEventSender.sendEvent(StatCore.getContext(), content);
		} else {
			// A flushed event is stored as already sending (status 2) with one send counted.
			if (flush) {
				event.setStatus(2);
				event.setSendCount(1);
			}
			ContentValues cv = new ContentValues();
			cv.put("content", event.getContent());
			cv.put("send_count", Integer.valueOf(event.getSendCount()));
			cv.put("status", Integer.valueOf(event.getStatus()));
			cv.put("timestamp", Long.valueOf(event.getTimestamp()));
			taskExecutor.post(new InsertEventTask(this, curSeq, true, content, cv, flush, eventContent));
		}
		return event;
	}

	/**
	 * 将事件标记为发送中并增加发送次数，返回更新的条数
	 */
	public int markEventsSending(List eventsLst) {
		// Runs at once on the calling thread and in one transaction. If any statement throws,
		// nothing is committed.
		long timestamp = System.nanoTime();
		int resultCount = 0;
		try {
			ContentValues cv = new ContentValues(1);
			database.beginTransaction();
			Iterator itr = eventsLst.iterator();
			
			while (itr.hasNext()) {
				StatEvent event = (StatEvent) itr.next();
				cv.clear();
				cv.put("status", Integer.valueOf(2));
				// The new count comes from the in-memory event, so a stale event can overwrite a
				// newer count in the row.
				cv.put("send_count", Integer.valueOf(event.getSendCount() + 1));
				String selection = (new StringBuilder("event_id = ")).append(event.getId()).toString();
				int result = database.update("events", cv, selection, null);
				resultCount += result;
				if (result == 0) {
					String failMsg = (new StringBuilder("sendingEvent failed , selection : ")).append(selection)
							.append(" send times = ").append(event.getSendCount() + 1).toString();
					StatLogUtil.error(failMsg);
					StatExceptionReporter.getInstance(StatCore.getContext()).report(null, 7006, failMsg, storedCount.get());
				} else {
					sentCount.getAndAdd(result);
					StatLogUtil.debug((new StringBuilder("sendingEvent event ")).append(selection).append(" send times = ")
							.append(event.getSendCount() + 1).append(" successful ").toString());
				}
			}

			database.setTransactionSuccessful();
		} catch (Throwable e) {
			StatLogUtil.error("sendingEvent", e);
			StatExceptionReporter.getInstance(StatCore.getContext()).report(e, 7003, "sendingEvent " + e.toString(), storedCount.get());
		} finally {
			try {
				database.endTransaction();
			} catch (Throwable e) {
				StatLogUtil.error("sendingEvent endTransaction", e);
				StatExceptionReporter.getInstance(StatCore.getContext()).report(e, 7003, "sendingEvent endTransaction " + e.toString(), storedCount.get());
			}
		}
		timestamp = StatUtil.nanosToMillis(System.nanoTime() - timestamp);
		if (timestamp > StatLimits.getSlowThresholdMillis())
			StatExceptionReporter.getInstance(StatCore.getContext()).report(null, 7004, (new StringBuilder("sendingEvent excute too long  ")).append(timestamp).append(" ms").toString(), storedCount.get());
		return resultCount;
	}

	public int deleteEvents(List eventLst) {
		if (!enabled)
			return -1;
		// The empty check is needed, because with no ids deleteCharAt would remove the "(" and not
		// a comma.
		if (eventLst == null || eventLst.size() == 0)
			return 0;
		int curSeq = sequence.getAndIncrement();
		Iterator itr;
		StringBuilder sb = new StringBuilder();
		sb.append("event_id in (");
		// Ids 3, 7 and 9 produce "event_id in (3,7,9," and the next line drops the trailing comma.
		for (itr = eventLst.iterator(); itr.hasNext(); sb.append(
				((StatEvent) itr.next()).getId())
				.append(","))
			;
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		String selection = sb.toString();
		// Returns -1 when disabled, 0 for an empty list, and otherwise the sequence number of the
		// posted task.
		taskExecutor.post(new DeleteEventsTask(this, curSeq, false, selection, eventLst));

		return curSeq;
	}

	public int updateEvent(StatEvent event) {
		if (!enabled)
			return -1;
		int seq = sequence.getAndIncrement();
		taskExecutor.post(new UpdateEventTask(this, seq, false, event));
		return seq;
	}

	/**
	 * Builds the same id list as deleteEvents, but returns -1 for an empty list and passes the
	 * task only the count, not the events.
	 */
	public int deleteEventsBatch(List eventLst) {
		if (!enabled || eventLst == null || eventLst.size() <= 0)
			return -1;
		int seq = sequence.getAndIncrement();
		StringBuilder sb = new StringBuilder();
		sb.append("event_id in (");
		for (Iterator e = eventLst.iterator(); e.hasNext(); sb.append(
				((StatEvent) e.next()).getId())
				.append(","))
			;
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		String selection = sb.toString();
		int n = eventLst.size();
		taskExecutor.post(new DeleteEventsBatchTask(this, seq, false, selection, n));
		return seq;
	}

	public int removeEvent(StatEvent event) {
		if (!enabled || event == null)
			return -1;
		int seq = sequence.getAndIncrement();
		taskExecutor.post(new RemoveEventTask(this, seq, false, event));
		return seq;
	}

	final void recoverSendingEvents() {
		// Reuses the shared single-key ContentValues. Every row at status 2 goes back to waiting,
		// whatever its send count.
		updateValues.put("status", Integer.valueOf(1));
		long startTime = System.nanoTime();
		int updateResult = database.update("events", updateValues, "status=2", null);
		long endTime = System.nanoTime();
		StatLogUtil.debug((new StringBuilder("recoveryAllSendingEvent ")).append(updateResult).toString());
		long timeCost = StatUtil.nanosToMillis(endTime - startTime);
		if (timeCost > StatLimits.getSlowThresholdMillis())
			StatExceptionReporter.getInstance(StatCore.getContext()).report(null, 7004, (new StringBuilder("recoveryAllSendingEvent excute too long  ")).append(timeCost).append(" ms").toString(), storedCount.get());
	}

	final long countEvents() {
		return DatabaseUtils.queryNumEntries(database, "events");
	}

	/**
	 * 从缓存表中取得未发送的统计事件
	 */
	public List queryUnsentEvents(int count) {
		List unsentEvents = new ArrayList();
		Cursor cursor = null;
		try {
			long startTime = System.nanoTime();
			
			// Limits the result to count rows but gives no order by, so the rows come back in
			// whatever order SQLite picks.
			cursor = database.query("events", null, "status=1", null, null, null, null, Integer.toString(count));
			long exceTime = StatUtil.nanosToMillis(System.nanoTime() - startTime);
			if (exceTime > StatLimits.getSlowThresholdMillis())
				StatExceptionReporter.getInstance(StatCore.getContext()).report(null, 7004, (new StringBuilder("queryEvent excute too long  ")).append(exceTime).append(" ms").toString(), storedCount.get());
			
			if (StatUtil.moveToFirst(cursor)) {
				do {
					long eventId = cursor.getLong(cursor.getColumnIndex("event_id"));
					String content = decodeContent(cursor.getString(cursor.getColumnIndex("content")));
					int status = cursor.getInt(cursor.getColumnIndex("status"));
					int sendCount = cursor.getInt(cursor.getColumnIndex("send_count"));
					long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
					
					StatEvent event = new StatEvent(eventId, content, status, sendCount, timestamp);
					event.setFormattedContent(StatUtil.formatContent(content));
					
					unsentEvents.add(event);
				} while (cursor.moveToNext());
			}
		} catch (Throwable e) {
			StatLogUtil.error("queryEvent", e);
			StatExceptionReporter.getInstance(StatCore.getContext()).report(e, 7003, (new StringBuilder("queryEvent ")).append(e.toString()).toString());
		} finally {
			StatUtil.closeCursor(cursor);
		}
		
		return unsentEvents;
	}

	/**
	 * Reverses encodeContent: Base64 with the default flags, then decompression, then UTF-8. If
	 * any step fails, the input is returned unchanged. Below API 8, which lacks
	 * android.util.Base64, stored text is used as is.
	 */
	public static String decodeContent(String in) {
		String out;
		if (in == null)
			out = null;
		else if (Build.VERSION.SDK_INT >= 8)
			try {
				byte decodeBytes[] = Base64.decode(in.getBytes("UTF-8"), 0);
				decodeBytes = StatCompression.decompress(decodeBytes);
				out = new String(decodeBytes, "UTF-8");
			} catch (Throwable e) {
				StatLogUtil.error("decode error", e);
				StatExceptionReporter.getInstance(StatCore.getContext()).report(e, 1004, (new StringBuilder("sqlite decode error ")).append(e.toString()).toString());
				return in;
			}
		else
			out = in;
		return out;
	}

	public static String encodeContent(String in) {
		String out;
		if (in == null)
			out = null;
		else if (Build.VERSION.SDK_INT >= 8)
			try {
				// If compression or encoding throws, the raw string is stored instead, and
				// decodeContent will later return it as is.
				byte encodeBytes[] = Base64.encode(StatCompression.compress(in.getBytes("UTF-8")), 0);
				out = new String(encodeBytes, "UTF-8");
			} catch (Throwable e) {
				StatLogUtil.error("encode error", e);
				StatExceptionReporter.getInstance(StatCore.getContext()).report(e, 1003, (new StringBuilder("sqlite encode error ")).append(e.toString()).toString());
				return in;
			}
		else
			out = in;
		return out;
	}// 清除过多的数据

	final int clearOverDataSync() {
		// Does nothing while the counter is below the maximum, including the uncounted value -1.
		if (storedCount.get() < (long) StatConfig.getMaxStoreEventCount())
			return 0;
		StatLogUtil.debug((new StringBuilder("Too many events stored in db ")).append(storedCount.get()).toString());
		long startTime = System.nanoTime();
		// Deletes rows whose id is below the id at offset maxClearCount in ascending order. With
		// ids 1 to 100000 and maxClearCount 5000, the subquery gives 5001, so ids 1 to 5000 are
		// removed.
		int deleteCount = database.delete("events", (new StringBuilder("event_id< (select event_id from events order by event_id asc limit ")).append(maxClearCount).append(" , 1)").toString(), null);
		long endTime = System.nanoTime();
		// The counter drops by the real number deleted, even when that differs from maxClearCount.
		storedCount.getAndAdd(-deleteCount);
		if (deleteCount != maxClearCount) {
			StatLogUtil.error((new StringBuilder("clearOverDataSync failed , need delete count is ")).append(maxClearCount).append(" , real delete count is ").append(deleteCount).toString());
			StatExceptionReporter.getInstance(StatCore.getContext()).report(null, 7006, (new StringBuilder("clearOverDataSync failed , need delete count is ")).append(maxClearCount).append(" , ").append("real delete count is ").append(deleteCount).toString(), storedCount.get());
		} else {
			StatLogUtil.info((new StringBuilder("clearOverData Delete ")).append(deleteCount).append(" events in db.").toString());
		}
		long timeCost = StatUtil.nanosToMillis(endTime - startTime);
		if (timeCost > StatLimits.getSlowThresholdMillis())
			StatExceptionReporter.getInstance(StatCore.getContext()).report(null, 7004, (new StringBuilder("clearOverData excute too long ")).append(timeCost).append(" ms").toString(), storedCount.get());
		return deleteCount;
	}

	final void clearOverDataAsync() {
		// Passes 0 and does not take a new sequence number.
		taskExecutor.post(new ClearOverTask(this, 0, false));
	}

	/**
	 * 如果不可用直接不做任何操作，如果未发送event的数目为0，或者正在发送数等于缓存数目禁止启动发送器
	 */
	public void recoverUnsentEvents() {
		// Gives up when the store is disabled, holds nothing, has every stored event already
		// sending, or has reached the sending limit. An uncounted storedCount of -1 passes the
		// zero check.
		if (!enabled || storedCount.get() == 0L || storedCount.get() == (long) sentCount.get()
				|| sentCount.get() >= StatLimits.getMaxSendingCount())
			return;
		taskExecutor.post(new RecoverTask(this));
	}
}
