package com.tencent.httpproxy.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the download proxy.
 */
public class IOUtil {

    /**
     * Makes an empty file at this path (its folders too), replacing an old one; false if it can't.
     */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            if (file.exists() && !file.delete()) {
                return false;
            }
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
