/*
 * HTTP callback for I/O statistics reports that logs a warning when the response code is not 200
 * and otherwise does nothing; the data and cause arguments are not used.
 */
package com.tencent.stat.io;

import com.tencent.stat.core.util.HttpCallback;
import com.tencent.stat.core.util.Log2;

class IoStatListener implements HttpCallback {

	final IoStatCollector owner;

	IoStatListener(IoStatCollector collector) {
		this.owner = collector;
	}

	@Override
	public void onResponse(int responseCode, String data, Throwable cause) {
		if (responseCode != 200) {
			Log2.warn("report io stat failed");
		}
	}

}
