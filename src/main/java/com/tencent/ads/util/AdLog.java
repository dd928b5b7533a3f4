/*
 * Wraps android.util.Log so every message is dropped unless debug logging is on, and prefixes each
 * tag with a fixed string. Whether logging starts on is decided once, when the class loads, by
 * hashing the first line of a file on external storage and comparing the result with a stored
 * digest. setDebug can turn logging on later but cannot turn it off when the file enabled it.
 */
package com.tencent.ads.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AdLog {

    /**
     * Current switch read by every log method.
     */
    private static boolean debugEnabled;
    /**
     * Result of the file check, fixed for the life of the process.
     */
    private static final boolean debugFromFile;

    // Logging is switched on when tad/log.log on external storage holds the expected passphrase.
    static {
        boolean enabled = false;
        BufferedReader br = null;
        // Any failure here, such as unreadable storage or an empty file whose first line is null,
        // lands in the catch and leaves logging off.
        try {
            String debugFilePath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append(File.separator).append("tad").toString();
            File logFile = new File(debugFilePath, "log.log");
            if (logFile.exists() && logFile.isFile()) {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(logFile)));
                // The line is trimmed and lower-cased before hashing, so case and surrounding
                // spaces in the file do not matter.
                String md5 = AdUtils.md5(br.readLine().trim().toLowerCase());
                Log.d("TENCENT_AD_", "md5" + md5);
                enabled = "1CF4A52D4518F6E94E307C9EAEA6EF9C".equalsIgnoreCase(md5);
            }
            // The reader is closed on the success path here and on the failure path in the catch
            // below.
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable closeError) {
                }
            }
        }
        Log.d("TENCENT_AD_", "isOpen:" + enabled);
        debugFromFile = enabled;
        debugEnabled = debugFromFile;
    }


    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void setDebug(boolean debug) {
        // Combines with the file result: with the file check passed, setDebug(false) keeps logging
        // on; without it, setDebug(true) turns logging on and setDebug(false) turns it off.
        debugEnabled = debugFromFile | debug;
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            // String.valueOf turns a null message into "null".
            Log.d("TENCENT_AD_", String.valueOf(msg));
        }
    }

    public static void debug(String stag, String msg) {
        if (debugEnabled) {
            // The tag is the fixed prefix with stag appended, e.g. stag "PingService" gives the
            // prefix followed by PingService.
            Log.d("TENCENT_AD_" + stag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (debugEnabled) {
            Log.e("TENCENT_AD_", String.valueOf(msg));
        }
    }

    public static void error(String stag, String msg) {
        if (debugEnabled) {
            Log.e("TENCENT_AD_" + stag, String.valueOf(msg));
        }
    }

    public static void error(String msg, Throwable th) {
        if (debugEnabled) {
            Log.e("TENCENT_AD_", String.valueOf(msg), th);
        }
    }

    public static void info(String msg) {
        if (debugEnabled) {
            Log.i("TENCENT_AD_", String.valueOf(msg));
        }
    }

    public static void verbose(String msg) {
        if (debugEnabled) {
            Log.v("TENCENT_AD_", String.valueOf(msg));
        }
    }

    public static void verbose(String stag, String msg) {
        if (debugEnabled) {
            Log.v("TENCENT_AD_" + stag, String.valueOf(msg));
        }
    }
}
