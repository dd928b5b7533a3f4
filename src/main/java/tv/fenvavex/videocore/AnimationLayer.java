package tv.fenvavex.videocore;

import android.view.Surface;

/**
 * Draws an overlay onto a Surface of the composition's size, frame by frame (also known as
 * OverlayLayer).
 */
public interface AnimationLayer {

    public void onSurfaceCreated(Surface surface, int width, int height);

    public void onSurfaceDestroyed(Surface surface);

    public boolean onDrawFrame(Surface surface, long presentationTimeUs);
}
