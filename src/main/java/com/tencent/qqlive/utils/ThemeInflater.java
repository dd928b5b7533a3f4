package com.tencent.qqlive.utils;

import android.content.Context;
import android.content.res.Resources;

public class ThemeInflater {

    /**
     * The theme of the application context; null before there is one.
     */
    public static Resources.Theme getCurrentTheme() {
        Context context = UtilsConfig.getAppContext();
        return context == null ? null : context.getTheme();
    }
}
