/*
 * Reads color resources and parses color strings with Color.parseColor. Input is trimmed first,
 * and a parse failure falls back to a default instead of throwing, with the error logged under the
 * class's simple name.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

public class ColorUtils {

    private static final String TAG = ColorUtils.class.getSimpleName();
    public static int INVALID = Integer.MAX_VALUE;

    public static int getColor(int colorRes, Context ctx) {
        return ctx.getResources().getColor(colorRes);
    }

    /**
     * True only when the trimmed text parses; empty or bad strings give false.
     */
    public static boolean isValid(String color) throws IllegalArgumentException {
        boolean ret = false;
        try {
            if (!TextUtils.isEmpty(color)) {
                Color.parseColor(color.trim());
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    /**
     * 带#号
     */
    public static int parseColor(String color) {
        return parseColor(color, 0);
    }

    /**
     * 带#号
     */
    public static int parseColor(String color, int defColor) {
        int ret = defColor;
        try {
            if (!TextUtils.isEmpty(color)) {
                ret = Color.parseColor(color.trim());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return ret;
    }

    public static int parseColor(String color, String defColor) {
        int out = parseColor(color, 0);
        // 0 doubles as the failure marker, so a color that parses to 0, such as "#00000000", also
        // falls back to defColor.
        return (out == 0 && !TextUtils.isEmpty(defColor)) ? parseColor(defColor, 0) : out;
    }

    public static int parseColor(String colorStr, float alpha, int defColor) {
        int color = parseColor(colorStr, defColor);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        // The parsed alpha is dropped and replaced: alpha 0.5 gives (int) 127.5 = 127.
        color = Color.argb((int) (alpha * 255), r, g, b);
        return color;
    }

}
