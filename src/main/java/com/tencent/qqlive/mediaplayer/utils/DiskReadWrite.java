package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Keeps one Properties file per key in the app's cache, under a folder named by the tag, so a
 * report cut off before it was sent can be read back on the next start.
 */
public class DiskReadWrite {

    private final File dir;

    public DiskReadWrite(Context context, String tag) {
        dir = new File(context.getCacheDir(), tag);
    }

    public synchronized void writeFile(String key, Properties properties) {
        if (key == null || properties == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, key))) {
            properties.store(out, null);
        } catch (Exception e) {
            QLogUtil.e("DiskReadWrite", e);
        }
    }

    public synchronized void rmFile(String key) {
        if (key != null) {
            new File(dir, key).delete();
        }
    }

    public synchronized ArrayList<Properties> readAllFile() {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<Properties> list = new ArrayList<Properties>();
        for (File f : files) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
                list.add(p);
            } catch (Exception e) {
                QLogUtil.e("DiskReadWrite", e);
            }
        }
        return list;
    }
}
