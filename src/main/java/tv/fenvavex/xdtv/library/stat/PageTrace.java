/*
 * Holds process-wide page tracking state in static fields: the current and previous page id, a
 * page counter, call type, source, page extra, app start time and a map of event times. setPageId
 * advances the trail, and reset restores the defaults except the page ids.
 */
package tv.fenvavex.xdtv.library.stat;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import tv.fenvavex.xdtv.library.util.Logger2;

public class PageTrace {

    private static String mPageId = "";

    private static String mRefPageId = "";

    private static int pageIndex = 0;

    private static String callType = "1";

    private static String from = "";

    private static long mAppStartTime;

    private static String pageExtra = "";

    private static ConcurrentHashMap<String, Long> eventTimes = new ConcurrentHashMap<>();

    /**
     * Leaves the current and referring page ids untouched, so the next setPageId still records the
     * last page as its referrer.
     */
    public static void reset() {
        setCallType("1");
        setFrom("");
        setPageExtra("");
        resetPageIndex();
    }

    public static String getPageId() {
        return mPageId == null ? "" : mPageId;
    }

    public static String getRefPageId() {
        return mRefPageId == null ? "" : mRefPageId;
    }

    public static int getPageIndex() {
        return pageIndex;
    }

    public static String getCallType() {
        return callType;
    }

    public static String getFrom() {
        return TextUtils.isEmpty(from) ? "" : from;
    }

    public static String getPageExtra() {
        return pageExtra;
    }

    /**
     * Empty or null ids are logged but ignored. Each accepted id moves the current id into the
     * referrer and increments the counter: after reset, setPageId("a") then setPageId("b") leaves
     * ref "a", current "b", index 2.
     */
    public static void setPageId(String pageId) {
        Logger2.debug("CriticalPathLog", "setPageId: " + pageId);
        if (!TextUtils.isEmpty(pageId)) {

            mRefPageId = mPageId;
            mPageId = pageId;
            pageIndex++;
        }
    }

    public static void resetPageIndex() {
        pageIndex = 0;
    }

    public static void setCallType(String callType) {
        Logger2.debug("CriticalPathLog", "setCallType: " + callType);
        PageTrace.callType = callType;
    }

    public static void setPageExtra(String pageExtra) {
        PageTrace.pageExtra = pageExtra;
    }

    public static void setFrom(String from) {
        Logger2.debug("CriticalPathLog", "setFrom: " + from);
        PageTrace.from = from;
    }

    public static void setAppStartTime(long timeMillis) {
        mAppStartTime = timeMillis;
    }


    /**
     * A value below 1 counts as unset; the first read then stores the current time, so later reads
     * return that same moment.
     */
    public static long getAppStartTime() {
        if (mAppStartTime < 1) {
            mAppStartTime = System.currentTimeMillis();
        }
        return mAppStartTime;
    }

    /**
     * A repeated key replaces the earlier time, and ConcurrentHashMap throws NullPointerException
     * on a null key.
     */
    public static void putEventTime(String key, long value) {
        eventTimes.put(key, value);
    }

}
