package tv.fenvavex.videocore;

import android.view.Surface;

/**
 * Draws onto a Surface whose size arrives through onSurfaceChanged.
 */
public interface AnimationLayer {

    public void onSurfaceCreated(Surface surface);

    public void onSurfaceChanged(Surface surface, int width, int height);

    public boolean renderFrame(Surface surface, long presentationTimeUs);
}
