/*
 * Static helpers for deleting, writing and copying files on local storage, and for copying a
 * bundled Android asset into a directory. Copies go through openInputStream and openOutputStream,
 * which return null instead of throwing when a file cannot be opened, and through
 * StreamUtil.copyStream, which throws on a null stream and closes both streams when done. Output
 * streams first create the destination's parent directories, so copying into a new directory tree
 * needs no separate mkdirs. copyRecursively walks a source tree and hands each regular file to
 * copyFile.
 */
package tv.fenvavex.xdtv.library.file;

import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tv.fenvavex.xdtv.presentation.XDApplication;

public class FileOps {
    public static boolean exists2(String filePath) {

        File file = new File(filePath);

        return file.exists();
    }

    public static boolean deleteFile(String filePath) {
        return deleteRecursive(new File(filePath));
    }

    // Returns true whenever the file existed, whether or not the deletion succeeded.
    public static boolean deleteRecursive(File file) {
        boolean needDel = false;

        if (file != null && file.exists()) {
            needDel = true;
            if (file.isFile()) {
                file.delete();
            } else {
                // listFiles returns null when the directory cannot be read; in that case only the
                // directory itself is deleted, with no children removed first.
                File[] files = file.listFiles();
                if (null != files) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursive(files[i]);
                    }
                }

                file.delete();
            }
        }

        return needDel;
    }


    public static void copyStreamToFile(InputStream input, File destination, boolean append) throws Exception {
        // If openOutputStream returns null, copyStream closes the input and throws
        // NullPointerException, so a destination that cannot be opened surfaces as an exception.
        StreamUtil.copyStream(input, openOutputStream(destination, append));
    }

    public static void writeBytesToFile(byte[] out, File file, boolean append) throws Exception {
        OutputStream os = null;
        try {
            os = openOutputStream(file, append);
            os.write(out);
            os.flush();
        } finally {
            StreamUtil.closeQuietly(os);
        }
    }

    /**
     * Returns false only when src is missing; when dest exists and overwrite is false nothing is
     * copied and the result is still true.
     */
    private static boolean copyFile(File src, File dest, boolean overwrite) throws Exception {
        boolean ok = true;
        if (!src.exists()) {
            ok = false;
        } else {
            if (!dest.exists() || overwrite) {
                // Opening with append false truncates an existing dest; a null input from
                // openInputStream makes copyStreamToFile throw.
                copyStreamToFile(openInputStream(src), dest, false);
            }
        }

        return ok;
    }

    /**
     * Returns false only when an existing file cannot be deleted for replacement or desDir cannot
     * be created, or when the copy fails; copy errors are logged. Without
     * forceReplace an existing file is still overwritten, because the copy does not append.
     */
    public static boolean copyAssetFile(String assetFileName, String desDir, boolean forceReplace) {
        boolean copySuc = false;
        AssetManager assetManager = XDApplication.getInstance().getAssets();

        try {
            File desDirFile = new File(desDir);
            File desFile = new File(desDir, assetFileName);

            if (desFile.exists() && forceReplace) {
                if (!desFile.delete()) {
                    return copySuc;
                }
            }

            if (!desDirFile.exists()) {
                if (!desDirFile.mkdirs()) {
                    return copySuc;
                }
            }

            // Asset names are relative to the APK assets root; a missing asset raises IOException,
            // which is caught below and reported as false.
            InputStream istr = assetManager.open(assetFileName);
            copyStreamToFile(istr, desFile, false);
            copySuc = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copySuc;
    }

    public static boolean copyRecursively(File src, File des, boolean overwrite) throws Exception {
        boolean ok = true;
        if (src.isFile() && (des.isFile() || !des.exists())) {
            ok = copyFile(src, des, overwrite);
        } else if (src.exists()) {
            File[] files = src.listFiles();
            if (null != files) {
                for (int i = 0; i < files.length; i++) {
                    // Once ok is false, the short-circuit skips every remaining child: with
                    // children a, b and c where b fails, c is never copied and the result is
                    // false. Destination directories appear only as files are written into them,
                    // so an empty source directory leaves nothing at des.
                    if (ok && copyRecursively(files[i], new File(des, files[i].getName()), overwrite)) {
                        ok = true;
                    } else {
                        ok = false;
                    }
                }
            }
        }

        return ok;
    }

    public static boolean copyPath(String srcPath, String desPath, boolean overwrite) throws Exception {
        return copyRecursively(new File(srcPath), new File(desPath), overwrite);
    }

    public static InputStream openInputStream(File file) {
        try {
            // Returns null for a null or missing file instead of throwing, so callers must check
            // the result.
            if (file == null || !file.exists()) {
                return null;
            } else {
                return new BufferedInputStream(new FileInputStream(file));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static OutputStream openOutputStream(File file, boolean append) {
        try {
            if (file == null) {
                return null;
            }

            // Missing parent directories are created so writes into a new tree succeed; with
            // append false the FileOutputStream truncates an existing file.
            file.getParentFile().mkdirs();
            return new BufferedOutputStream(new FileOutputStream(file, append));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
}
