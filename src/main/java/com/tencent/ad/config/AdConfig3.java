package com.tencent.ad.config;

public class AdConfig3 {
	
	/**
	 * Static, so one count is shared across the process. It starts at 0.
	 */
	private static int playCount = 0;

	/**
	 * Top offset of the landing page, in pixels. 0 unless the host sets it.
	 */
	private static int blankOffset = 0;

	public static int getBlankOffset() {
		return blankOffset;
	}

	public static int getPlayCount() {
		return playCount;
	}
}
