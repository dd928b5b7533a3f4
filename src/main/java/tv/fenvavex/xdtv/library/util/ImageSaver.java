package tv.fenvavex.xdtv.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import tv.fenvavex.xdtv.library.input.LoadCallback;

/**
 * Saves the picture at a url into the gallery folder DCIM/Camera and asks the media scanner to
 * add it. Run it on a worker thread; the callback hears the saved file, or a cancel on failure.
 */
public class ImageSaver implements Runnable {
    private final Context context;
    private final String url;
    private final LoadCallback callback;

    public ImageSaver(Context context, String url, LoadCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (callback != null) callback.onFileReady(file);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onCancel();
        }
    }
}
