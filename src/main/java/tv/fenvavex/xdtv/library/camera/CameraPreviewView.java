/*
 * SurfaceView that forwards its surface lifecycle to the CameraController singleton. Creation
 * hands over the holder, each size change rebuilds the preview at the new dimensions, and
 * destruction releases the camera and drops the recorder.
 */
package tv.fenvavex.xdtv.library.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    public CameraPreviewView(Context context) {
        super(context);
        // Registration is needed for the three callbacks below to be called.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraController.getInstance().setSurfaceHolder(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraController.getInstance().reset();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraController.getInstance().setPreviewSize(width, height);
    }
}
