package tv.fenvavex.xdtv.library.slidingout;

import tv.fenvavex.xdtv.library.util.DeviceInfo;

/**
 * SlidingActivity 常量接口
 */
public interface SlidingConstants {

    /** 1000 乘以屏幕密度 */
    public static final int slideDuration = (int) (1000 * DeviceInfo.getDensity());

    /** 90dp 占屏幕宽度的比例 */
    public static final float edgeSizeRatio = DeviceInfo.dipToPx(90) * 1.0f / DeviceInfo.getScreenWidth();

    /**
     * 阴影宽度 15dp
     */
    public static final int shadowWidth = DeviceInfo.dipToPx(15);

    /**
     * 屏幕高度 = 阴影高度
     */
    public static final int screenHeight = DeviceInfo.getScreenHeight();

}
