/*
 * Singleton that resolves and creates the app's storage directories: file and cache bases that
 * prefer external app storage when it is mounted and fall back to internal storage, DCIM folders
 * for camera output, and subfolders for assets, background music, recordings, drafts, video cache
 * and requests. The cache, DCIM app, video cache and draft paths are computed on first use and
 * then kept in fields, while the others are recomputed on each call. getMarkPagPath also extracts
 * a bundled asset to disk the first time it is needed.
 */
package tv.fenvavex.xdtv.library.file;

import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.UserSession;

public class PathManager {
    /**
     * The JVM initialises this holder class only on the first getInstance call, which gives lazy,
     * thread-safe creation of the single instance without locking.
     */
    private static class Holder {
        private static final PathManager INSTANCE = new PathManager();
    }

    private static final String assetBgmPath = "asset" + File.separator + "bgm";
    private static final String recordPath = "asset" + File.separator + "record";
    private static final String markPagName = "asset" + File.separator + "mark.pag";
    private String dcimAppDir;
    private String videoCacheDir;
    private String draftDir;
    private String cacheDir;
    private String lastPath = null;

    private PathManager() {
    }

    public static PathManager getInstance() {
        return Holder.INSTANCE;
    }

    private String getFilesBasePath() {
        // The external files dir is used only when storage is mounted and the context returns a
        // non-null dir; otherwise the internal files dir is used.
        if (FileUtil.isExternalStorageMounted()) {
            File dir = UserSession.getApplication().getExternalFilesDir(null);
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        return UserSession.getApplication().getFilesDir().getAbsolutePath();
    }

    private String getCacheBasePath() {
        if (FileUtil.isExternalStorageMounted()) {
            File dir = UserSession.getApplication().getExternalCacheDir();
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        return UserSession.getApplication().getCacheDir().getAbsolutePath();
    }

    public String getCachePath() {
        // Computed once; afterwards the stored path is returned even if the storage state changes,
        // and the directory is not recreated if it was deleted.
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = getCacheBasePath();
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return cacheDir;
    }

    public String getCameraFilePath(String fileName) {
        File file = new File(getCameraDir(), fileName);
        return file.getAbsolutePath();
    }


    public String getAssetDir(boolean simple) {
        String assetPath;
        // With simple true only the relative name is returned and nothing is created; otherwise
        // the folder under the files base is created and its absolute path returned, and getBgmDir
        // and getRecordDir follow the same rule.
        if (simple) {
            assetPath = "asset";
        } else {
            File directory = new File(getFilesBasePath(), "asset");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            assetPath = directory.getAbsolutePath();
        }
        return assetPath;
    }

    public String getBgmDir(boolean simple) {
        String assetPath;
        if (simple) {
            assetPath = assetBgmPath;
        } else {
            File directory = new File(getFilesBasePath(), assetBgmPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            assetPath = directory.getAbsolutePath();
        }
        return assetPath;
    }

    public String getCameraDir() {
        String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator
                + "Camera";
        File cameraDirFile = new File(cameraDir);
        // Falls back to the app's own DCIM folder only when DCIM/Camera is absent and cannot be
        // created.
        if (!cameraDirFile.exists() && !cameraDirFile.mkdirs()) {
            return getDcimAppDir();
        }

        return cameraDir;
    }

    public String getDcimAppDir() {
        if (TextUtils.isEmpty(dcimAppDir)) {
            dcimAppDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                    + File.separator + ResourceUtils.getString(R.string.bn);

            File dcimAppDirFile = new File(dcimAppDir);
            if (!dcimAppDirFile.exists()) {
                dcimAppDirFile.mkdirs();
            }
        }
        return dcimAppDir;
    }

    public String getVideoCacheDir() {
        if (TextUtils.isEmpty(videoCacheDir)) {
            // The leading dot marks the folder as hidden by Unix naming convention.
            videoCacheDir = getFilesBasePath() + File.separator + ".videocache";

            File videoCache = new File(videoCacheDir);
            if (!videoCache.exists()) {
                videoCache.mkdirs();
            }
        }
        return videoCacheDir;
    }

    public String getDraftDir() {
        if (TextUtils.isEmpty(draftDir)) {
            draftDir = getFilesBasePath() + File.separator + ".draft";

            File dir = new File(draftDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return draftDir;
    }

    public String getRecordDir(boolean simple) {
        String recordDir;
        if (simple) {
            recordDir = recordPath;
        } else {
            File directory = new File(getFilesBasePath(), recordPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            recordDir = directory.getAbsolutePath();
        }
        return recordDir;
    }

    public String getMarkPagPath() {
        File dstFile = new File(getFilesBasePath(), markPagName);
        // The asset is copied only when the target is absent, so later calls return the existing
        // file without checking its contents.
        if (!dstFile.exists()) {
            AssetManager assetManager = UserSession.getApplication().getAssets();
            File parentDir = dstFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            try (InputStream is = assetManager.open("mark.pag");
                 FileOutputStream fos = new FileOutputStream(dstFile)) {
                // Copies in 16 KB chunks; on an IOException the partial file is deleted, so the
                // next call retries the copy, and null is returned.
                byte[] buffer = new byte[16 * 1024];
                int readCount;
                while ((readCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, readCount);
                }
                is.close();
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                dstFile.delete();
                return null;
            }
        }
        return dstFile.getAbsolutePath();
    }

    public File getRequestDir() {
        // Built on FileUtil.getCacheFile, so it follows that method's choice between external and
        // internal cache.
        File file = FileUtil.getCacheFile("request");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

}
