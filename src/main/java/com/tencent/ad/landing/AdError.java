/*
 * Holds an integer error code and message, prints them as "code-msg", and decides whether a retry
 * makes sense from a fixed list of codes.
 */
package com.tencent.ad.landing;

public class AdError {

	private int code = 0;

	private String msg = "";

	public AdError() {

	}

	public AdError(int code, String msg) {
		super();
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String toString() {
		return code + "-" + msg;
	}

	/**
	 * Any code outside the listed cases, including the default 0 from the no-argument constructor,
	 * counts as retryable.
	 */
	public boolean isRetryable() {
		// 黑名单机制
		switch (getCode()) {
		// 不可重试错误
		case 113:
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:
		case 220:
		case 221:
		case 300:
		case 401:
		case 402:
		case 403:
		case 502:
		case 504:
		case 505:
			return false;
		default:
			return true;
		}
	}
}
