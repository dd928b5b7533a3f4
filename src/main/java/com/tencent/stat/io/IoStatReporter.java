/*
 * Periodic task that turns the collector's counters into one encrypted report per statistics
 * cycle. A run ends the chain and clears the scheduled flag when statistics are disabled or no
 * operation was recorded since the last reset. Otherwise it reschedules itself one cycle ahead,
 * builds the payload, resets the counters, and then sends the payload. When the network is
 * unavailable the payload goes to EventStore; otherwise it goes to an HttpReportTask. Clearing the
 * flag here is what allows the next record call in IoStatCollector to start a new chain.
 */
package com.tencent.stat.io;

import android.os.Build;

import com.tencent.stat.StatConfig;
import com.tencent.stat.core.common.DeviceUtil;
import com.tencent.stat.core.common.SystemInfo;
import com.tencent.stat.core.service.impl.NetworkStatus;
import com.tencent.stat.core.service.impl.StatManager;
import com.tencent.stat.core.util.EncryptUtil;
import com.tencent.stat.core.util.Log2;
import com.tencent.stat.core.util.StatExecutor;

import java.util.concurrent.TimeUnit;

class IoStatReporter implements Runnable {

	final IoStatCollector owner;

	IoStatReporter(IoStatCollector collector) {
		owner = collector;
	}

	@Override
	public void run() {
		StatManager manager = StatManager.getInstance(null);
		boolean enabled = manager.isStatisticsEnabled();
		if (!enabled) {
			// Clearing the flag ends the chain and lets a later record call start reporting again.
			owner.ioStatScheduled.compareAndSet(true, false);
			return;
		}

		// An empty window stops the chain instead of sending a report of zeros; the next recorded
		// operation schedules a fresh reporter.
		if (owner.queryTimes == 0 && owner.updateTimes == 0
				&& owner.deleteTimes == 0 && owner.insertTimes == 0) {
			owner.ioStatScheduled.compareAndSet(true, false);
			Log2.debug("no sql operator, cancel io statistics");
			return;
		}

		// The run is rescheduled before the payload is built, so the chain continues even if a
		// later step in this run throws.
		StatExecutor.scheduler.schedule(this, StatConfig.getStatisticsCycle(),
				TimeUnit.MILLISECONDS);

		// The payload has to be built before reset, because reset zeroes the very fields
		// buildPayload reads.
		String content = buildPayload();

		owner.reset();

		NetworkStatus status = NetworkStatus.getInstance(owner.context);
		// Offline reports are kept in EventStore instead of being dropped; online ones are sent on
		// StatExecutor rather than on the scheduler thread.
		if (!status.isNetworkAvailable()) {
			// save event when network not available
			EventStore store = EventStore.getInstance(this.owner.context);
			store.storeEvent(content);
		} else {
			// report direct when network available
			StatExecutor.execute(new HttpReportTask(this, content));
		}
	}

	/**
	 * Builds a key=value string joined by '&': device and app fields, then the insert, update,
	 * delete and query counters. It encrypts the whole string with EncryptUtil and returns the
	 * encrypted form.
	 */
	private final String buildPayload() {
		StringBuilder builder = new StringBuilder(300);
		builder.append("BossId=BOSS_ID").append("&Pwd=BOSS_PASSWORD");
		builder.append("&appkey=").append(DeviceUtil.getAppKey(owner.context));

		StatManager manager = StatManager.getInstance(owner.context);
		// Model, manufacturer and fingerprint have '&' replaced with '-' so they cannot create
		// extra fields; other values are appended as returned. cTime is Unix seconds (millis /
		// 1000), and the trailing _dc is Math.random(), so no two payloads are identical.
		StringBuilder payload = builder
				.append("&omgid=")
				.append(manager.getOmgId())

				.append("&android_id=")
				.append(DeviceUtil.getAndroidId(owner.context))
				.append("&imei=")
				.append(DeviceUtil.getImei(owner.context))
				.append("&mac=")
				.append(SystemInfo.getMacAddress(owner.context))
				.append("&model=")
				.append(Build.MODEL.replaceAll("&", "-"))
				.append("&mf=")
				.append(Build.MANUFACTURER.replaceAll("&", "-"))
				.append("&os=1")
				.append("&os_ver=")
				.append(Build.VERSION.RELEASE)
				.append("&sdk_ver=")
				.append("5.1.9.011")
				.append("&app_ver=")
				.append(DeviceUtil.getAppVersion(owner.context))
				.append("&ch=")
				.append(StatConfig.getChannel(owner.context))

				.append("&cTime=")
				.append(System.currentTimeMillis() / 1000)
				.append("&rom=")
				.append(Build.FINGERPRINT.replaceAll("&", "-"))
				.append("&op=")
				.append(SystemInfo.getOperator(owner.context))
				.append("&cn=")
				.append(SystemInfo.getCountry(owner.context))
				.append("&ct=")
				.append(SystemInfo.getNetworkType(owner.context))
				.append("&process_name=")
				.append(SystemInfo.getProcessName(owner.context))
				.append("&availableRomSize=")
				.append(SystemInfo.getAvailableRomSize())
				.append("&dbCount=")
				.append(EventStore.getInstance(owner.context).getEventCount())

				.append("&insert_times=").append(owner.insertTimes)
				.append("&real_insert_count=").append(owner.realInsertCount)
				.append("&need_insert_count=").append(owner.needInsertCount)
				.append("&insert_total_time=").append(owner.insertTotalTime)
				.append("&insert_min_time=").append(owner.insertMinTime)
				.append("&insert_max_time=").append(owner.insertMaxTime)
				.append("&insert_ok_times=").append(owner.insertOkTimes)
				.append("&insert_failed_times=").append(owner.insertFailedTimes)
				.append("&insert_not_total_completed_times=")
				.append(owner.insertNotTotalCompletedTimes)

				.append("&update_times=").append(owner.updateTimes)
				.append("&real_update_count=").append(owner.realUpdateCount)
				.append("&need_update_count=").append(owner.needUpdateCount)
				.append("&update_total_time=").append(owner.updateTotalTime)
				.append("&update_min_time=").append(owner.updateMinTime)
				.append("&update_max_time=").append(owner.updateMaxTime)
				.append("&update_ok_times=").append(owner.updateOkTimes)
				.append("&update_failed_times=").append(owner.updateFailedTimes)
				.append("&update_not_total_completed_times=")
				.append(owner.updateNotTotalCompletedTimes)

				.append("&delete_times=").append(owner.deleteTimes)
				.append("&real_delete_count=").append(owner.realDeleteCount)
				.append("&need_delete_count=").append(owner.needDeleteCount)
				.append("&delete_total_time=").append(owner.deleteTotalTime)
				.append("&delete_min_time=").append(owner.deleteMinTime)
				.append("&delete_max_time=").append(owner.deleteMaxTime)
				.append("&delete_ok_times=").append(owner.deleteOkTimes)
				.append("&delete_failed_times=").append(owner.deleteFailedTimes)
				.append("&delete_not_total_completed_times=")
				.append(owner.deleteNotTotalCompletedTimes)

				.append("&query_times=").append(owner.queryTimes)
				.append("&query_total_time=").append(owner.queryTotalTime)
				.append("&query_min_time=").append(owner.queryMinTime)
				.append("&query_max_time=").append(owner.queryMaxTime)
				.append("&query_count=").append(owner.queryCount)
				.append("&query_db_count=").append(owner.queryDbCount)
				.append("&_dc=").append(Math.random());
		String content = EncryptUtil.encrypt(payload.toString());
		// The debug log shows the encrypted string, not the readable fields.
		Log2.debug("io stat : " + content);
		return content;
	}
}
