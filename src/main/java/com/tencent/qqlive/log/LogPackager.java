/*
 * Collects the plain files directly inside the configured log folder and, on a new thread, has the
 * current ILogger write them (plus logcat when asked) into an in-memory stream; the resulting
 * bytes, or the error, go to the callback. getLogcat runs the logcat command and returns its text.
 */
package com.tencent.qqlive.log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Packs the log files and logcat into one zip for export.
 */
public class LogPackager {

    public interface LogPackageCallback {
        void onGetLogPackage(byte[] bytes, Throwable throwable);
    }

    /**
     * The callback runs on the "LogPackager" worker thread, not the caller's, so a caller that
     * touches UI must switch threads itself.
     */
    public static void getLogPackage(final LogPackageCallback callback, final boolean includeLogcat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<File> files = new ArrayList<>();
                    String folder = LoggerConfig.getLogFolder();
                    // A null folder setting or an unreadable folder (listFiles gives null) leaves
                    // the list empty; subfolders are skipped by the isFile check.
                    File[] logs = folder == null ? null : new File(folder).listFiles();
                    if (logs != null) {
                        for (File f : logs) {
                            if (f.isFile()) {
                                files.add(f);
                            }
                        }
                    }
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Any exception here, including the logger's IOException, goes to the catch
                    // below, so the callback gets null bytes and the throwable instead.
                    Logger.getInstance().getILogger().packageLog(bos, includeLogcat, 0, files);
                    callback.onGetLogPackage(bos.toByteArray(), null);
                } catch (Throwable t) {
                    callback.onGetLogPackage(null, t);
                }
            }
        }, "LogPackager").start();
    }

    /**
     * The device's logcat; empty where no logcat can be run.
     */
    static String getLogcat(boolean all) {
        StringBuilder sb = new StringBuilder();
        try {
            // With all, the whole buffer is dumped with timestamps; otherwise only the last 1000
            // lines. -d makes logcat exit after dumping, so readLine reaches end of stream.
            Process process = Runtime.getRuntime().exec(all ? new String[]{"logcat", "-d", "-v", "time"}
                    : new String[]{"logcat", "-d", "-t", "1000"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } finally {
                process.destroy();
                reader.close();
            }
        } catch (Exception e) {
            // A failure to start or read logcat is not thrown: its text becomes part of the
            // returned string.
            sb.append(e.toString()).append('\n');
        }
        return sb.toString();
    }
}
