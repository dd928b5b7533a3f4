/*
 * Runnable that posts one prepared I/O statistics payload to the btrace URL and routes the HTTP
 * result to the collector's shared listener.
 */
package com.tencent.stat.io;

import com.tencent.stat.StatConfig;
import com.tencent.stat.core.service.impl.StatManager;
import com.tencent.stat.core.util.HttpSender;
import com.tencent.stat.core.util.Log2;

class HttpReportTask implements Runnable {

	final IoStatReporter owner;
	final String payload;

	HttpReportTask(IoStatReporter reporter, String payload) {
		owner = reporter;
		this.payload = payload;
	}

	@Override
	public void run() {
		try {
			StatManager manager = StatManager.getInstance(null);
			// The statistics switch is checked again at send time, so a task queued while enabled
			// sends nothing if statistics were turned off before it ran.
			boolean enable = manager.isStatisticsEnabled();
			if (enable) {
				String url = StatConfig.getBtraceUrl();
				// owner.owner goes from the reporter to its IoStatCollector to reach
				// reportListener; the payload is encoded with the platform default charset.
				HttpSender.post(url, payload.getBytes(), owner.owner.reportListener);
			}
		} catch (Throwable e) {
			// Every Throwable, including Errors, is logged here and not rethrown, so nothing
			// propagates to the executor.
			Log2.exception("report event stat http excute", e);
		}
	}
}
