/*
 * Resolves absolute paths of the app's storage volumes by a numeric volume type and joins subpaths
 * onto them. Each volume's path is looked up from Environment or the application context on first
 * request and stored in a static field, so later requests build a File from that string.
 * getStorageDir can fall back to the internal files directory when a volume is unavailable, and
 * getStoragePath appends an optional subpath through joinPathSegments.
 */
package tv.fenvavex.xdtv.library.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.UserSession;

public final class StoragePaths {
	public static final String appFolderName = ResourceUtils.getString(R.string.bn);
	
	private static String externalStorageRoot = null;
	private static String publicRootDir = null;
	private static String cacheDirPath = null;
	private static String filesDirPath = null;
	private static String externalCachePath = null;
	private static String externalFilesPath = null;

	// Volume types: 0 external storage root, 1 app folder on external storage, 2 external files dir,
	// 3 external cache dir, 4 internal files dir, 5 internal cache dir.
	public static File getStorageDir(int volumeType, boolean isFallbackable) {
		File dir = null;
		switch (volumeType) {
		case 0:
			if (externalStorageRoot == null) {
				dir = Environment.getExternalStorageDirectory();
				if (dir != null) {
					externalStorageRoot = dir.getAbsolutePath();
				}
			} else {
				dir = new File(externalStorageRoot);
			}
			break;
		case 1:
			if (publicRootDir == null) {
				// Resolves the external root through type 0 with fallback allowed, so if the root
				// is unavailable the app folder is placed under the internal files dir instead;
				// mkdir creates only this last level.
				String subPath = getStoragePath(0, appFolderName, true);
				publicRootDir = subPath;
				File root = new File(subPath);
				root.mkdir();
				dir = root;
			} else {
				dir = new File(publicRootDir);
			}
			break;
		case 2:
			if (externalFilesPath == null) {
				dir = getAppContext().getExternalFilesDir(null);
				if (dir != null) {
					externalFilesPath = dir.getAbsolutePath();
				}
			} else {
				dir = new File(externalFilesPath);
			}
			break;
		case 3:
			if (externalCachePath == null) {
				dir = getAppContext().getExternalCacheDir();
				if (dir != null) {
					externalCachePath = dir.getAbsolutePath();
				}
			} else {
				dir = new File(externalCachePath);
			}
			break;
		case 4:
			if (filesDirPath == null) {
				dir = getAppContext().getFilesDir();
				if (dir != null) {
					filesDirPath = dir.getAbsolutePath();
				}
			} else {
				dir = new File(filesDirPath);
			}
			break;
		case 5:
			if (cacheDirPath == null) {
				dir = getAppContext().getCacheDir();
				if (dir != null) {
					cacheDirPath = dir.getAbsolutePath();
				}
			} else {
				dir = new File(cacheDirPath);
			}
			break;
		default:
			break;
		}
		// Also covers unknown volume types. The fallback result is not stored in the requested
		// type's field, so the next call tries that volume again.
		if (dir == null && isFallbackable) {
			dir = getStorageDir(4, false);
		}
		return dir;
	}
	
	private static Context getAppContext() {
		return UserSession.getApplication();
	}

	/**
	 * createIfMissing is passed as getStorageDir's fallback flag, so true yields the internal
	 * files dir when the requested volume is unavailable. Returns null when no directory is found,
	 * even when a subpath is given.
	 */
	public static String getStoragePath(int volumeType, String subDirPath, boolean createIfMissing) {
		String volumePath = null;
		switch (volumeType) {
		case 0:
			if (externalStorageRoot != null)
				volumePath = externalStorageRoot;
			break;
		case 1:
			if (publicRootDir != null)
				volumePath = publicRootDir;
			break;
		case 2:
			if (externalFilesPath != null)
				volumePath = externalFilesPath;
			break;
		case 3:
			if (externalCachePath != null)
				volumePath = externalCachePath;
			break;
		case 4:
			if (filesDirPath != null)
				volumePath = filesDirPath;
			break;
		case 5:
			if (cacheDirPath != null)
				volumePath = cacheDirPath;
			break;
		default:
			break;
		}
		File storageDir = getStorageDir(volumeType, createIfMissing);
		if (storageDir != null) {
			volumePath = storageDir.getAbsolutePath();
		}
		if (subDirPath != null) {
			return joinPathSegments(volumePath, subDirPath);
		}
		return volumePath;
	}

	public static String joinPathSegments(String parentDirPath, String subPath) {
		if (parentDirPath != null && subPath != null) {
			// Examples: ("/a/", "/b") drops the parent's trailing separator to give "/a/b";
			// ("/a/", "b") and ("/a", "/b") join directly; ("/a", "b") gets one separator
			// inserted. A null on either side returns null.
			if (parentDirPath.endsWith(File.separator)) {
				if (subPath.startsWith(File.separator)) {
					parentDirPath = parentDirPath.substring(0,
							parentDirPath.lastIndexOf(File.separator));
				}
				return parentDirPath + subPath;
			}
			if (subPath.startsWith(File.separator)) {
				return parentDirPath + subPath;
			}
			return parentDirPath + File.separator + subPath;
		}
		return null;
	}
}
