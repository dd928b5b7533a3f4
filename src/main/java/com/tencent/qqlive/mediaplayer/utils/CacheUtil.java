package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * The player's cache of reports that were not sent: a list of objects serialized in one file in
 * the app's cache folder.
 */
public class CacheUtil {

    private static final String FILE_NAME = "tvk_report_cache";

    /**
     * The cached objects, or null when nothing is cached or the file can't be read.
     */
    @SuppressWarnings("unchecked")
    public static synchronized ArrayList<Object> readObject(Context context) {
        File file = new File(context.getCacheDir(), FILE_NAME);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fis)) {
            return (ArrayList<Object>) in.readObject();
        } catch (Exception e) {
            QLogUtil.e("CacheUtil", e);
            return null;
        }
    }

    public static synchronized void removeAll(Context context) {
        new File(context.getCacheDir(), FILE_NAME).delete();
    }
}
