package com.tencent.moduleupdate;

import android.text.TextUtils;

import java.io.File;

/**
 * The updater's file operations: deleting a downloaded zip, an unpacked module folder, and the
 * old versions of a module.
 */
public class FileOperat {

    /**
     * Deletes a file. 0 when it is gone (or was never there), 2 for an empty path, 271 when it
     * can't be deleted.
     */
    public static int deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return 2;
        }
        try {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                return 271;
            }
            return 0;
        } catch (Throwable e) {
            return 271;
        }
    }

    /**
     * Deletes a folder and everything in it; true when it is gone.
     */
    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * Deletes the module's other versions in the storage folder (its "<module>_<version>" folders
     * and files) that are older than maxAge milliseconds; the given version is kept.
     */
    public static void delFilesByPath(String dirPath, String moduleName, String version, long maxAge) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(moduleName)) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        String prefix = moduleName + "_";
        long now = System.currentTimeMillis();
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(prefix) && !name.equals(prefix + version) && now - file.lastModified() > maxAge) {
                delete(file);
            }
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
