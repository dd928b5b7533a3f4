/*
 * Stores one string per key as files under the request directory through DiskLruCache, with one
 * value slot per entry. The cache is opened in the constructor. If that fails, the field stays
 * null, and the next get or put tries to open it again instead of reading or writing, so that call
 * returns empty or stores nothing.
 */
package tv.fenvavex.xdtv.library.cache;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import com.jakewharton.disklrucache.DiskLruCache;

import tv.fenvavex.xdtv.library.file.PathManager;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.LogWrapper;

/**
 * 磁盘缓存
 */
public class DiskCache implements CacheStore {

    private DiskLruCache diskLruCache = null;

    public DiskCache() {
        try {
            // The app version code is passed as the cache version, so DiskLruCache discards old
            // entries when it changes. The size cap is 10 * 1024 * 1024 = 10,485,760 bytes.
            diskLruCache = DiskLruCache.open(PathManager.getInstance().getRequestDir(), DeviceInfo.getVersionCode(), 1, 10 * 1024 * 1024);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public String get(String key) {
        // The empty string is the miss value. A missing key, an unopened cache and a read error
        // all return it, and CacheManager treats it the same as no entry.
        String cacheStr = "";

        if (diskLruCache != null) {
            DiskLruCache.Snapshot snapShot = null;
            InputStream in = null;
            try {
                snapShot = diskLruCache.get(key);

                if (snapShot != null) {
                    in = snapShot.getInputStream(0);
                }

                if (in != null) {
                    // 先读全部字节再解码, 避免多字节字符被分块截断
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] b = new byte[128];
                    int len;
                    while ((len = in.read(b)) != -1) {
                        bos.write(b, 0, len);
                    }
                    // Decodes with the platform default charset, the same one the
                    // OutputStreamWriter in put encodes with, so stored text round-trips on one
                    // device.
                    cacheStr = bos.toString();
                }
            } catch (IOException e) {
                LogWrapper.errorWithThrowable("DiskLruCacheImpl", e);
            } finally {
                // Stream and snapshot are closed in finally, even after an IOException, so the
                // entry's file handles are released.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LogWrapper.errorWithThrowable("DiskLruCacheImpl", e);
                    }
                }

                if (snapShot != null) {
                    snapShot.close();
                }
            }
        } else {
            try {
                diskLruCache = DiskLruCache.open(PathManager.getInstance().getRequestDir(), DeviceInfo.getVersionCode(), 1, 10 * 1024 * 1024);
            } catch (Exception e) {
                LogWrapper.errorWithThrowable("DiskLruCacheImpl", e);
            }
        }

        return cacheStr;
    }

    @Override
    public void put(String key, String value) {
        if (diskLruCache == null) {
            try {
                diskLruCache = DiskLruCache.open(PathManager.getInstance().getRequestDir(), DeviceInfo.getVersionCode(), 1, 10 * 1024 * 1024);
            } catch (Exception e) {
                // ignore
            }
        } else {
            BufferedWriter bufferedWriter = null;
            DiskLruCache.Editor editor = null;
            try {
                // edit returns null while another edit of the same key is still open, and the
                // write is then skipped.
                editor = diskLruCache.edit(key);
                if (editor == null) {
                    return;
                }
                OutputStream os = editor.newOutputStream(0);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(os));

                bufferedWriter.write(value);
                bufferedWriter.flush();
                // commit publishes the new value, and flush then writes the journal so the entry
                // is still listed after the process exits.
                editor.commit();

                diskLruCache.flush();
            } catch (IOException e) {
                // abort drops the partial write, so any previous value for the key stays readable.
                try {
                    if (editor != null) {
                        editor.abort();
                    }
                } catch (IOException e1) {
                    // ignore
                }
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
    }
}
