/*
 * Persists one-time guide and tip flags, plus the throttling state of a start-up guide banner, in
 * a SharedPreferences file opened through SharedPrefsUtil. Most methods come in pairs that read
 * and write one boolean key; the "shown" flags default to false, while the first-start-up and
 * start-up-guide flags default to true. The banner logic combines the first-start-up flag, a pop
 * counter, a target count, a day interval and the last pop day. shouldShowGuide decides whether to
 * show the banner, recordGuidePop must follow each showing, and the setters tune the limits. All
 * of this state is static and shared by every caller.
 */
package tv.fenvavex.xdtv.presentation.module.guide;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import tv.fenvavex.xdtv.library.permission.SharedPrefsUtil;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;

public class GuidePrefs {
    /**
     * Cached handle, filled on the first getPrefs call and reused by every accessor below.
     */
    private static SharedPreferences prefs;

    /**
     * Opens the file named "guide" lazily, so every read and write should go through this method
     * rather than the field.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = SharedPrefsUtil.openPrefs("guide");
        }
        return prefs;
    }

    private static final String ADD_PROGRAM_TIP = "add_program_tip";

    public static boolean isAddProgramTipShown() {
        return SharedPrefsUtil.getBoolean(getPrefs(), ADD_PROGRAM_TIP, false);
    }

    public static void setAddProgramTipShown() {
        SharedPrefsUtil.putBoolean(getPrefs(), ADD_PROGRAM_TIP, true);
    }

    private static final String START_UP_GUIDE = "start_up_guide_banner";

    public static boolean isFirstStartUp() {
        // Defaults to true, so a fresh install counts as a first start-up until setNotFirstStartUp
        // or recordGuidePop writes false.
        boolean isFirstStartUp = SharedPrefsUtil.getBoolean(getPrefs(), START_UP_GUIDE, true);
        LogWrapper.debug("GuideSpHelper", "是不是第一次启动：" + (isFirstStartUp ? "是" : "不是"));
        return isFirstStartUp;
    }

    public static void setNotFirstStartUp() {
        SharedPrefsUtil.putBoolean(getPrefs(), START_UP_GUIDE, false);
        LogWrapper.debug("GuideSpHelper", "已经不是第一次启动了");
    }

    private static final String STARTUP_GUIDE = "startup_guide";

    public static boolean shouldShowStartupGuide() {
        return SharedPrefsUtil.getBoolean(getPrefs(), STARTUP_GUIDE, true);
    }

    public static void disableStartupGuide() {
        SharedPrefsUtil.putBoolean(getPrefs(), STARTUP_GUIDE, false);
    }

    private static final String TAKE_SHOT_EDIT_GUIDE = "shot_edit";

    public static boolean isShotEditGuideShown() {
        return SharedPrefsUtil.getBoolean(getPrefs(), TAKE_SHOT_EDIT_GUIDE, false);
    }

    private static final String ADD_PROGRAM_SHOT_EDIT = "add_program_shot_edit";

    public static boolean isAddProgramShotEditShown() {
        return SharedPrefsUtil.getBoolean(getPrefs(), ADD_PROGRAM_SHOT_EDIT, false);
    }

    public static void setAddProgramShotEditShown() {
        SharedPrefsUtil.putBoolean(getPrefs(), ADD_PROGRAM_SHOT_EDIT, true);
    }

    /*  编辑视频引导的key */
    private static final String KEY_EDIT_STICKER = "key_edit_sticker";

    public static boolean isKeyEditStickerShown() {
        return SharedPrefsUtil.getBoolean(getPrefs(), KEY_EDIT_STICKER, false);
    }

    public static void setKeyEditStickerShown() {

        SharedPrefsUtil.putBoolean(getPrefs(), KEY_EDIT_STICKER, true);
    }

    private static final String KEY_EDIT_LATONG = "key_edit_latong";

    public static boolean isKeyEditLatongShown() {
        return SharedPrefsUtil.getBoolean(getPrefs(), KEY_EDIT_LATONG, false);
    }

    public static void setKeyEditLatongShown() {
        SharedPrefsUtil.putBoolean(getPrefs(), KEY_EDIT_LATONG, true);
    }

    public static void setViewVideoPullCount(int pullCount) {
        SharedPrefsUtil.putInt(getPrefs(), "key_view_video_pull_count", pullCount);
    }

    public static int getViewVideoPullCount() {
        return SharedPrefsUtil.getInt(getPrefs(), "key_view_video_pull_count", 0);
    }

    public static void reset() {
    }

    //启动引导条
    private static final Long MAX_INTERVAL = Long.MAX_VALUE;
    /**
     * These interval sentinels are in days. MAX_INTERVAL makes isIntervalReached never pass, and
     * NO_INTERVAL (-1) makes it pass for any day count of zero or more.
     */
    private static final Long NO_INTERVAL = -1L;

    public static void setTargetPopInterval(long interval) {
        // Once the stored interval is MAX_INTERVAL, only NO_INTERVAL can replace it and any other
        // value is dropped. The comparisons unbox the Long constants, so they compare values, not
        // references.
        long storedInterval = getTargetPopInterval();
        if (storedInterval != MAX_INTERVAL || interval == NO_INTERVAL) {
            //如果一旦被定义为无穷大，就不允许被再开启提示条了
            SharedPrefsUtil.putLong(getPrefs(), "guide_target_pop_interval", interval);
            LogWrapper.debug("GuideSpHelper", "最大时间间隔更新为：" + interval);
        }
    }

    public static void setTargetPopCount(int targetCount) {
        // Stores one more than asked: for targetCount 3 the stored 4 lets isPopCountBelowTarget
        // pass for counts 0 through 3.
        SharedPrefsUtil.putInt(getPrefs(), "guide_target_pop_count", targetCount + 1);//允许显示targetCount次
        LogWrapper.debug("GuideSpHelper", "最大弹出次数更新为：" + (targetCount + 1));
    }

    public static void recordGuidePop() {
        // Recording a pop also ends the first-start-up state, so the next shouldShowGuide falls
        // back to the count and interval checks.
        setNotFirstStartUp();

        int currCount = getPopCount();
        SharedPrefsUtil.putInt(getPrefs(), "guide_pop_count", currCount + 1);//记录一次
        recordLastPopTime();
    }

    public static boolean shouldShowGuide() {
        // && binds tighter than ||, so a first start-up shows the guide whatever the count or
        // interval.
        return isFirstStartUp() || isPopCountBelowTarget() && isIntervalReached();
    }

    public static void disableTargetPopInterval() {
        setTargetPopInterval(MAX_INTERVAL);
    }

    private static void recordLastPopTime() {
        // The day-start value is stored instead of the current instant, so getDaysSinceLastPop
        // counts whole days between day starts.
        long startTime = TimeUtils.startOfToday();
        SharedPrefsUtil.putLong(getPrefs(), "guide_last_pop_time", startTime);
        LogWrapper.debug("GuideSpHelper", "resetInterval: " + startTime);
    }

    //引导条显示间隔
    private static long getTargetPopInterval() {
        // Defaults to 7 days when no interval was ever set.
        return SharedPrefsUtil.getLong(getPrefs(), "guide_target_pop_interval", 7L);
    }

    private static int getTargetPopCount() {
        // Defaults to 2 when setTargetPopCount was never called.
        return SharedPrefsUtil.getInt(getPrefs(), "guide_target_pop_count", 2);//default max pop count
    }

    private static int getPopCount() {
        int popCount = SharedPrefsUtil.getInt(getPrefs(), "guide_pop_count", 0);//default pop count
        LogWrapper.debug("GuideSpHelper", "readPopCount: " + popCount);
        return popCount;
    }

    private static long getLastPopTime() {
        // With no stored time, the current instant is the default. It lies after today's start, so
        // getDaysSinceLastPop yields 0 and the default 7-day interval is not reached.
        long lastPopTime = SharedPrefsUtil.getLong(getPrefs(), "guide_last_pop_time", System.currentTimeMillis());
        LogWrapper.debug("GuideSpHelper", "readLastPopTime: " + lastPopTime);
        return lastPopTime;
    }

    //间隔是否满足
    private static boolean isIntervalReached() {
        long targetInterval = getTargetPopInterval();
        long days = getDaysSinceLastPop();
        LogWrapper.debug("GuideSpHelper", "today interval:" + days + ". Target Interval:" + targetInterval);
        return days >= targetInterval;
    }

    //次数是否达到上限
    private static boolean isPopCountBelowTarget() {
        int currentPopCount = getPopCount();
        int targetPopCount = getTargetPopCount();
        LogWrapper.debug("GuideSpHelper", "当前展示次数:" + currentPopCount + ". 最大展示次数:" + targetPopCount);
        return currentPopCount < targetPopCount;
    }

    private static long getDaysSinceLastPop() {
        long startTime = TimeUtils.startOfToday();
        // A last pop stored ten days' worth of milliseconds before today's start gives 10, which
        // meets the default 7; toDays drops partial days.
        return TimeUnit.MILLISECONDS.toDays(startTime - getLastPopTime());
    }
}
