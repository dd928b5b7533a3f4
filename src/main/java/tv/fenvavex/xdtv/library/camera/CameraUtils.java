/*
 * Static helpers that open a camera by index and pick a preview size whose shorter side is closest
 * to 720 pixels.
 */
package tv.fenvavex.xdtv.library.camera;

import android.hardware.Camera;

import java.util.List;

import tv.fenvavex.xdtv.library.util.DebugLog;

public final class CameraUtils {
    private static final int DESIRED_PREVIEW_SIZE = 720;

    public static Camera openCameraById(int id) {
        Camera cam = null;
        try {
            // Any failure is logged and turned into a null return instead of an exception.
            cam = Camera.open(id);
        } catch (Exception e) {
            DebugLog.error(e.toString() + "-----Camera is not available (in use or does not exist)");
        }
        return cam;
    }

    public static Camera.Size chooseOptimalPreviewSize(Camera.Parameters parameters) {
        Camera.Size optimalSize = parameters.getPreferredPreviewSizeForVideo();
        // The preferred video size is scored by its width only, while listed sizes are scored by
        // their shorter side. For example, 1280x720 scores 0 and 640x480 scores 240.
        int minDiff = optimalSize == null ? Integer.MAX_VALUE : Math.abs(DESIRED_PREVIEW_SIZE - optimalSize.width);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(DESIRED_PREVIEW_SIZE - Math.min(size.width, size.height));
                // The strict comparison keeps the earliest size on ties.
                if (diff < minDiff) {
                    minDiff = diff;
                    optimalSize = size;
                }
            }
            // Only written into the parameters here; the caller must still apply them. With no
            // size list, the preferred size is returned without being written.
            if (optimalSize != null) {
                //设置预览的size的长和宽
                parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            }
        }
        return optimalSize;
    }
}
