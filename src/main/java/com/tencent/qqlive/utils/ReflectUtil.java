package com.tencent.qqlive.utils;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * The value of a declared field of clazz on obj; null when it can't be read.
     */
    public static Object getField(Class<?> clazz, String name, Object obj) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }
}
