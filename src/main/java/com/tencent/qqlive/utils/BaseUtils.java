/*
 * Null-tolerant checks and conversions. The isEmpty and isNotEmpty overloads treat null the same
 * as zero length or size for text, collections, maps and arrays. nullAs and emptyAs substitute a
 * default value. optInt and optLong parse numbers without throwing, and getObjectIdentity builds a
 * short label for an object.
 */
package com.tencent.qqlive.utils;

import java.util.Collection;
import java.util.Map;

public class BaseUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.size() == 0;
    }

    public static boolean isNotEmpty(Collection list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    public static boolean isNotEmpty(Map map) {
        return !isEmpty(map);
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    /**
     * null则替换
     */
    public static <T> T nullAs(T target, T deft) {
        return target == null ? deft : target;
    }

    public static String emptyAs(String target, String deft) {
        return isEmpty(target) ? deft : target;
    }

    /**
     * String 转 int，为空为0
     */
    public static int optInt(String value) {
        return optInt(value, 0);
    }

    /**
     * Null, empty or malformed input returns fallback because NumberFormatException is swallowed.
     * "12a", " 12" (spaces are not trimmed) and "3000000000" (beyond int range) all give fallback.
     */
    public static int optInt(String value, int fallback) {
        int out = fallback;
        try {
            if (isNotEmpty(value)) {
                out = Integer.parseInt(value);
            }

        } catch (NumberFormatException e) {
        }
        return out;
    }

    /**
     * String 转 long，为空为0
     */
    public static long optLong(String value) {
        return optLong(value, 0);
    }

    public static long optLong(String value, long fallback) {
        long out = fallback;
        try {
            if (isNotEmpty(value)) {
                out = Long.parseLong(value);
            }

        } catch (NumberFormatException e) {
        }
        return out;
    }

    /**
     * @return 类名@identityHashCode，object为null时返回null
     */
    public static String getObjectIdentity(Object object) {
        // Uses the identity hash, so an overridden hashCode does not affect the label, for example
        // "String@" followed by a decimal number.
        return object == null ? null : object.getClass().getSimpleName() + "@" + System.identityHashCode(object);
    }
}
