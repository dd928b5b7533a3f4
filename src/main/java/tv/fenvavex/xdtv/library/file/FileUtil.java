/*
 * Static helpers for building media and cache paths, writing strings, bytes and okio sources to
 * files, reading text from files, assets and streams, decoding bitmaps and deleting directory
 * trees. Paths come from PathManager or from the application context held by UserSession. The
 * writers and readers catch their own exceptions and signal failure through a return value such as
 * false, null or an empty string, or not at all, instead of throwing. readTextFile uses
 * isInExternalFilesDir to choose between the file system and the APK assets, and readAssetText
 * hands byte reading and decoding to readStreamToString.
 */
package tv.fenvavex.xdtv.library.file;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.UserSession;

public class FileUtil {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String generateVideoName() {
        // The pattern gives a year-month-day, underscore, hour-minute-second stamp, so two calls
        // within the same second return the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        return "MAOBING" + "_" + simpleDateFormat.format(new Date()) + ".mp4";
    }

    public static String joinPath(String dir, String name) {
        // A separator is always inserted, so a dir that already ends in one gives a doubled
        // separator: joinPath("a/", "b") returns "a//b".
        return dir + File.separator + name;
    }

    public static String getVideoCachePath(String name) {
        return joinPath(PathManager.getInstance().getVideoCacheDir(), name);
    }

    // Uses the internal cache only when removable external storage is not mounted.
    public static File getCacheFile(String uniqueName) {
        String path = "mounted".equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable() ? UserSession.getApplication().getExternalCacheDir()
                .getPath() : UserSession.getApplication().getCacheDir().getPath();
        return new File(path + File.separator + uniqueName);
    }

    // Compares only the first 8 characters of both paths.
    public static boolean isInExternalFilesDir(String path) {
        // A path shorter than 8 characters never matches. For example, any two
        // paths that both start with "/storage" compare equal.
        String filesPath = UserSession.getApplication().getExternalFilesDir(null).getAbsolutePath();
        return path.regionMatches(0, filesPath, 0, 8);
    }

    public static void writeStringToFile(String content, String path) {
        BufferedSink sink = null;
        try {
            File file = new File(path);
            // Okio.sink(File) truncates an existing file, so content replaces it; any failure is
            // swallowed and may leave a partial file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            sink = Okio.buffer(Okio.sink(file));
            sink.writeUtf8(content);
        } catch (Exception e) {
        } finally {
            Util.closeQuietly(sink);
        }
    }

    public static boolean writeBytesToFile(File file, byte[] bytes) {
        FileOutputStream writer;
        try {
            // Opening without append replaces existing contents; a file that cannot be opened
            // returns false at once.
            writer = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        boolean success = true;
        try {
            writer.write(bytes);
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        }

        // Close errors are only logged, so the result reflects the write alone.
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    public static void writeStreamToFile(Source source, String path) {
        BufferedSink sink = null;
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            sink = Okio.buffer(Okio.sink(file));
            // writeAll drains the source until it is exhausted; the source is closed whether or
            // not the copy succeeds, and failures are ignored without notice.
            sink.writeAll(source);
            source.close();
        } catch (Exception e) {
        } finally {
            Util.closeQuietly(source);
            Util.closeQuietly(sink);
        }
    }

    public static String readTextFile(String path) {
        BufferedSource bufferedSource = null;
        String rets = null;
        try {
            Source source;
            // Paths recognised as under the external files directory are read from disk; anything
            // else is treated as an asset name, which must be relative, so one leading separator
            // is removed, as "/cfg/a.json" becomes "cfg/a.json". Returns null on any failure, with
            // the message logged.
            if (isInExternalFilesDir(path)) {
                source = Okio.source(new File(path));
            } else {
                if (path.startsWith(File.separator)) {
                    path = path.substring(1);
                }
                source = Okio.source(UserSession.getApplication().getAssets().open(path));
            }
            bufferedSource = Okio.buffer(source);
            rets = bufferedSource.readUtf8();
        } catch (Exception e) {
            DebugLog.error(e.getMessage());
        } finally {
            Util.closeQuietly(bufferedSource);
        }
        return rets;
    }

    public static String readAssetText(String file) {
        // Returns an empty string, never null, for a null or empty name, a missing asset or a read
        // failure.
        if (file == null || file.equals("")) return "";
        InputStream inputStream = null;
        String rets = "";
        try {
            AssetManager assetManager = UserSession.getApplication().getAssets();
            inputStream = assetManager.open(file);
            // readStreamToString closes inputStream itself; the close in the finally block covers
            // a failure before this call is reached.
            rets = readStreamToString(inputStream, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rets;
    }

    /**
     * Reads the whole stream into memory in 4096-byte chunks, then decodes it with encode, or with
     * the platform default charset when encode is null or empty. Returns an empty string on an
     * exception or OutOfMemoryError, and closes the given stream in every case.
     */
    public static String readStreamToString(InputStream inputStream, String encode) {
        String rets = "";

        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            bis = new BufferedInputStream(inputStream);
            bos = new ByteArrayOutputStream();

            byte[] bs = new byte[4096];
            int size = 0;
            while ((size = bis.read(bs)) != -1) {
                bos.write(bs, 0, size);
            }

            if (encode != null && encode.length() > 0) {
                rets = new String(bos.toByteArray(), encode);
            } else {
                rets = new String(bos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e1) {
            DebugLog.errorTagged("FileUtil", "new String OutOfMemoryError!");
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return rets;
    }

    public static Bitmap decodeBitmap(String fileUrl) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // ARGB_8888 keeps full colour and alpha at 4 bytes per pixel; decodeFile returns null when
        // the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(fileUrl, opt);
    }

    public static boolean deleteRecursively(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            // listFiles returns null for a regular file or an unreadable directory, which is then
            // deleted directly.
            if (files == null) {
                return file.delete();
            }

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }

        // The result comes only from this final delete, so it is false when the file did not exist
        // or when a child could not be removed and the directory is still non-empty.
        return file.delete();
    }
}
