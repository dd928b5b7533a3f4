/*
 * Reports the size of Glide's internal image disk cache directory as text such as "1.50MB". File
 * lengths are summed recursively, and the total is formatted in megabytes. An empty string means
 * zero bytes or a failure.
 */
package tv.fenvavex.xdtv.library.image;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class DiskCacheUtil {

	public static String getDiskCacheSize(Context context) {
		String size = "";
		try {
			File diskCacheDir = new File(context.getCacheDir() + "/image_manager_disk_cache");
			double folderSize = getFolderSize(diskCacheDir);
			size = formatSize(folderSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	private static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			// listFiles gives null for a directory that is missing or cannot be read, and that
			// directory counts as 0.
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					if (fileList[i].isDirectory()) {
						size = size + getFolderSize(fileList[i]);
					} else {
						size = size + fileList[i].length();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	private static String formatSize(double length) {
		if (length == 0) {
			return "";
		}
		// 1572864 bytes is 1.5 MB, which is rounded half up to two places: "1.50MB".
		BigDecimal bigDecimal = new BigDecimal(Double.toString(length / 1024 / 1024));
		BigDecimal setScale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		return setScale.toPlainString() + "MB";
	}
}
