package com.tencent.stat.sdk.internal.util;

import android.database.Cursor;

import java.util.concurrent.TimeUnit;

/**
 * Small helpers of the player's statistics engine.
 */
public class StatUtil {

    public static long nanosToMillis(long nanos) {
        return TimeUnit.NANOSECONDS.toMillis(nanos);
    }

    /**
     * An event's content as it is sent: trimmed, one line.
     */
    public static String formatContent(String content) {
        return content == null ? null : content.trim().replace('\n', ' ');
    }

    public static boolean moveToFirst(Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
