package tv.fenvavex.xdtv.library.util;

import android.net.Uri;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import tv.fenvavex.xdtv.presentation.module.settings.develop.DevelopPrefs;

/**
 * Uploads pictures to the image store with a token from /qiniu/picToken, and builds the store's
 * thumbnail addresses. With a server address set in DevelopPrefs the form upload goes to that
 * server too.
 */
public class QiniuUploader {

    private static UploadManager uploadManager;

    private static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            String serverUrl = DevelopPrefs.getServerUrl();
            if (TextUtils.isEmpty(serverUrl)) {
                uploadManager = new UploadManager();
            } else {
                Uri uri = Uri.parse(serverUrl);
                uploadManager = new UploadManager(new Configuration.Builder()
                        .zone(new FixedZone(new String[]{uri.getPort() == -1
                                ? uri.getHost() : uri.getHost() + ":" + uri.getPort()}))
                        .useHttps(false)
                        .build());
            }
        }
        return uploadManager;
    }

    public static void upload(String filePath, String key, String token, UpCompletionHandler handler,
                              UploadOptions options) {
        getUploadManager().put(filePath, key, token, handler, options);
    }

    /**
     * The address of a copy scaled and cropped to width x height; an empty url stays as it is.
     */
    public static String buildThumbnailUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2/1/w/" + width + "/h/" + height;
    }
}
