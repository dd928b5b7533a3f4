/*
 * Callback that reports a cancel, a ready file or a ready bitmap.
 */
package tv.fenvavex.xdtv.library.input;

import android.graphics.Bitmap;

import java.io.File;

public interface LoadCallback {
    void onCancel();

    void onFileReady(File file);

    void onBitmapReady(Bitmap bitmap);
}
