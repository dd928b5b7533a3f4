package com.tencent.ad.config;

public class AdConfig3 {
	
	/**
	 * Static, so one count is shared across the process. It starts at 0.
	 */
	private static int playCount = 0;

	public static int getPlayCount() {
		return playCount;
	}
}
