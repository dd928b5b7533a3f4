/*
 * Sets up the logger as the app does, writes one log file into its folder, then asks LogPackager
 * for a package and reads the returned zip. The callback stores the bytes in a one-slot array and
 * releases a latch, because it may run on another thread. The test then lists the zip's entry
 * names and requires both the written file and a logcat entry.
 */
package com.tencent.qqlive.log;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * About ▸ export log: the logger set up as the app sets it up packs the log folder and logcat into one zip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogPackagerTest {

    @Test
    public void packageHoldsLogFilesAndLogcat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builder chain: logcat writing off, every level logged, and log files named with the
        // given prefix.
        LoggerConfig.initLogger(app, null).setWriteToLogcat(false).setLogLevel(Log.VERBOSE).setLogFilePrefix("MaoBin-Log");
        File folder = new File(LoggerConfig.getLogFolder());
        // The folder may not exist yet in a fresh Robolectric environment; mkdirs does nothing if
        // it already exists.
        folder.mkdirs();
        FileWriter w = new FileWriter(new File(folder, "MaoBin-Log_20240101.xlog"));
        w.write("a log line\n");
        w.close();

        final byte[][] result = new byte[1][];
        final CountDownLatch done = new CountDownLatch(1);
        LogPackager.getLogPackage((bytes, throwable) -> {
            result[0] = bytes;
            done.countDown();
        }, true);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(result[0]);

        List<String> names = new ArrayList<>();
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(result[0]));
        for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
            names.add(e.getName());
        }
        // The list of entry names is the failure message, so a miss shows what the zip actually
        // held.
        assertTrue(names.toString(), names.contains("MaoBin-Log_20240101.xlog"));
        assertTrue(names.toString(), names.contains("logcat.log"));
    }
}
