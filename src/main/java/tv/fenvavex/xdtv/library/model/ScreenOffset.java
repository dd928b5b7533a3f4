package tv.fenvavex.xdtv.library.model;

import tv.fenvavex.xdtv.library.util.DeviceInfo;

/**
 * Holds a height and a start time. getBottomOffset returns screen height minus that height, for
 * example 1920 − 200 = 1720.
 */
public class ScreenOffset {
	public ScreenOffset(int bottomInDp, long time) {
		this.height = bottomInDp;
		this.startTime = time;
	}

	public int getBottomOffset() {
		return DeviceInfo.getScreenHeight() - height;
	}

	public int height;
	public long startTime;
}
