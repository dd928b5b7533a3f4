/*
 * Static helpers for the proxy: log routing, record ID building and splitting, lenient number
 * parsing and UTF-8 decoding. Logging goes through an IUtils instance installed by setUtils, which
 * also hooks the module update logger to the same instance. Until one is installed, printTag falls
 * back to android.util.Log. Call setUtils before relying on update-module logs, since the hook is
 * only installed when an instance is present.
 */
package com.tencent.httpproxy.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.api.IUtils;
import com.tencent.moduleupdate.IModuleUpdateLog;
import com.tencent.moduleupdate.ModuleUpdateLog;

public class Utils {
    private static final String TAG = "downloadProxy";
    private static IUtils mUtils = null;
    public static boolean isQQlive = true;
    private final static int REQUEST_DRM_FAILED = 0;
    private final static int REQUEST_DRM_SUCCESS = 1;
    private static final String FILE_NAME = "Utils.java";
    public Utils() {
    }

    /**
     * Passing null stores null but leaves any hook installed earlier in place; that hook then
     * finds null and drops its messages.
     */
    public static void setUtils(IUtils utils) {
        mUtils = utils;
        setUpdateLog();
    }

    public static IUtils getUtils() {
        return mUtils;
    }

    /**
     * Nothing is logged for empty text. Without an installed IUtils, the message is written at
     * INFO whatever level was passed, with fileName as the Android tag; for example, tag x, flag 3
     * and text hi give "[x:3] hi".
     */
    public static void printTag(String tag, int flag, int level, String fileName, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = "proxy_default_name";
        }
        if (TextUtils.isEmpty(fileName)) {
            tag = "proxy_default_tag";
        }

        if (mUtils == null) {
            try {
                //Log.i默认
                int fixLevel = Log.INFO;
                printLog_default(fixLevel, fileName, String.format("[%s:%s] %s", tag,
                        String.valueOf(flag), text));
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        } else {
            mUtils.printLog(tag, flag, level, fileName, text);
        }
    }

    public static void printLog_default(int level, String tag, String text) {
        // VERBOSE, ASSERT and unknown levels print nothing.
        switch (level) {
            case Log.VERBOSE:
                break;
            case Log.DEBUG:
                Log.d(tag, text);
                break;
            case Log.INFO:
                Log.i(tag, text);
                break;
            case Log.WARN:
                Log.w(tag, text);
                break;
            case Log.ERROR:
                Log.e(tag, text);
                break;
            case Log.ASSERT:
                break;
            default:
                break;
        }
    }

    /**
     * Joins with a dot: (v1, hd) gives v1.hd, a null format gives v1., and an empty vid gives
     * null.
     */
    public static String makeRecordID(String vid, String format) {
        String recordId = null;
        if (!TextUtils.isEmpty(vid)) {
            recordId = String.format("%s.%s", vid, (format == null) ? "" : format);
        }
        return recordId;
    }

    public static String[] getVidAndFormat(String recordID) {
        String[] dateTimes = null;
        if (!TextUtils.isEmpty(recordID)) {
            // The character class splits on a literal dot, and split drops trailing empty parts,
            // so v1. gives only [v1] and a vid containing a dot yields more than two parts.
            dateTimes = recordID.split("[.]");
        }
        return dateTimes;
    }

    /**
     * Returns the default for empty input or for text that is not a valid integer, logging the
     * parse error in the second case; optFloat, optLong and optDouble follow the same rule.
     */
    public static int optInt(String val, int defReturn) {
        int retVal = defReturn;
        try {
            if (!TextUtils.isEmpty(val)) {
                retVal = Integer.parseInt(val);
            }
        }
        catch (NumberFormatException e){
            printTag(FILE_NAME,0,Log.ERROR,TAG,e.toString());
        }
        return retVal;
    }

    public static float optFloat(String val, float defReturn) {
        float retVal = defReturn;
        try {
            if (!TextUtils.isEmpty(val)) {
                retVal = Float.parseFloat(val);
            }
        }
        catch (NumberFormatException e){
            printTag(FILE_NAME,0,Log.ERROR,TAG,e.toString());
        }

        return retVal;
    }

    public static long optLong(String val, long defReturn) {
        long retVal = defReturn;
        try {
            if (!TextUtils.isEmpty(val)) {
                retVal = Long.parseLong(val);
            }
        }
        catch (NumberFormatException e){
            printTag(FILE_NAME,0,Log.ERROR,TAG,e.toString());
        }
        return retVal;
    }

    public static double optDouble(String val, double defReturn) {
        double retVal = defReturn;
        try {
            if (!TextUtils.isEmpty(val)) {
                retVal = Double.parseDouble(val);
            }
        }
        catch (NumberFormatException e){
            printTag(FILE_NAME,0,Log.ERROR,TAG,e.toString());
        }
        return retVal;
    }

    public static String byteArrayToString(byte[] b) {
        String recordId = "";
        if (b != null) {
            try {
                // A null array or a decoding failure leaves the empty string.
                recordId = new String(b, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recordId;
    }

    public static void setUpdateLog() {
        if (mUtils != null) {
            ModuleUpdateLog.setUtils(new IModuleUpdateLog() {
                @Override
                public void printLog(String tag, int flag, int level, String fileName, String text) {
                    // mUtils is read on every call, so a later setUtils replaces the target
                    // without reinstalling the hook; the switch forwards every level.
                    IUtils utils = mUtils;
                    switch (level){
                        default:
                            if (utils != null) {
                                utils.printLog(tag, flag, level, fileName, text);
                            }
                    }
                }
            });
        }
    }

    public static void getRecordLicense(final String vid, final String format, final String recordId) {
    }
}
