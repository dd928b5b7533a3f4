package com.tencent.httpproxy.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders the proxy and the player keep their files in: a cache folder (the external cache when
 * the device has one, else the internal cache) and an internal folder, each with a named
 * sub-folder made on first use.
 */
public class FileSystem {

    public static File getProperCacheDirectory(Context context, String name) {
        File base = null;
        try {
            base = context.getExternalCacheDir();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return makeDir(base, name);
    }

    public static File getInternalDirectory(Context context, String name) {
        return makeDir(context.getFilesDir(), name);
    }

    /**
     * The file of that name in the named cache folder (not created).
     */
    public static File getProperFile(Context context, String dir, String name) {
        return new File(getProperCacheDirectory(context, dir), name);
    }

    private static File makeDir(File base, String name) {
        if (base == null) {
            return null;
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
