/*
 * Holds one outgoing report: a URL, an optional JSON body, headers, a retry flag, the key it is
 * stored under and how many times it has been resent. serialize and deserialize turn it into one
 * string and back for persistence. Headers, paused, reqId and the storage key are not part of that
 * string, so a restored request lacks them until the caller sets the key.
 */
package com.tencent.ad.config;

import android.text.TextUtils;

import com.tencent.ads.util.AdUtils;

import java.util.Map;

public class PingRequest {
	private Map<String, String> headers;
	private String url;
	private String body;
	/**
	 * Key in the persistence store; null until the request is first stored.
	 */
	private String storageKey;
	/**
	 * Counts resend attempts; starts at 0 and rises once per retry.
	 */
	private int repeatCount;
	private boolean retryEnabled;
	private boolean paused;
	public String reqId;

	public String getUrl() {
		return this.url;
	}

	public int getRepeatCount() {
		return this.repeatCount;
	}

	public Map<String, String> getHeaders() {
		return this.headers;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public String getJson() {
		return this.body;
	}

	public void setJson(String body) {
		this.body = body;
	}

	public String getStorageKey() {
		return this.storageKey;
	}

	public void setStorageKey(String storageKey) {
		this.storageKey = storageKey;
	}

	public void incrementRepeatCount() {
		this.repeatCount = (1 + this.repeatCount);
	}

	public boolean isRetryEnabled() {
		return this.retryEnabled;
	}

	public void setRetryEnabled(boolean retryEnabled) {
		this.retryEnabled = retryEnabled;
	}

	// Format: repeatCount, url, retry flag and optional body, joined by a separator.
	public String serialize() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.repeatCount)
				.append("tencent_ads_reportevent").append(this.url)
				.append("tencent_ads_reportevent").append(this.retryEnabled)
				.append("tencent_ads_reportevent");
		if (!TextUtils.isEmpty(this.body))
			builder.append(this.body);
		return builder.toString();
	}

	/**
	 * Returns null for empty input or fewer than three fields. String.split drops trailing empty
	 * strings, so a request saved without a body yields three parts and body stays null.
	 */
	public static PingRequest deserialize(String data) {
		PingRequest request = null;
		if (!TextUtils.isEmpty(data)) {
			String[] parts = data
					.split("tencent_ads_reportevent");
			if (parts.length >= 3) {
				request = new PingRequest();
				// A non-numeric count leaves repeatCount at 0 instead of failing.
				if (AdUtils.isNumeric(parts[0]))
					request.repeatCount = Integer
							.parseInt(parts[0]);
				request.url = parts[1];
				// Any text other than exactly "true" reads as false.
				request.retryEnabled = "true"
						.equals(parts[2]);
				if (parts.length > 3)
					request.body = parts[3];
			}
		}
		return request;
	}

	public boolean isPaused() {
		return this.paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
