package tv.fenvavex.videocore.edit;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A texture that frames arrive in. With the default target it is an OES texture behind a
 * SurfaceTexture that a camera or decoder fills; with GL_TEXTURE_2D it is a plain texture drawn
 * into by GL. Waiting threads are woken by each new frame or by quitIfWaiting.
 */
public class FrameTransform implements SurfaceTexture.OnFrameAvailableListener {
    private final Object frameLock = new Object();
    private SurfaceTexture surfaceTexture;
    private Texture texture;
    private boolean frameAvailable;
    private boolean quit;
    private final float[] stMatrix = new float[16];
    int rotation;

    public FrameTransform(int width, int height) {
        this(width, height, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * textureId 0 makes a new texture of the given target.
     */
    public FrameTransform(int width, int height, int target, int textureId) {
        if (textureId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(target, textureId);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            if (target == GLES20.GL_TEXTURE_2D) {
                GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE, null);
            }
            GLES20.glBindTexture(target, 0);
        }
        texture = new Texture(textureId, target, width, height);
        android.opengl.Matrix.setIdentityM(stMatrix, 0);
        if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setDefaultBufferSize(width, height);
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Texture getTexture() {
        return texture;
    }

    /**
     * The SurfaceTexture's transform of the latest frame as a 2D matrix on texture coordinates.
     */
    public Matrix getTextureRect() {
        Matrix m = new Matrix();
        m.setValues(new float[]{stMatrix[0], stMatrix[4], stMatrix[12],
                stMatrix[1], stMatrix[5], stMatrix[13], 0f, 0f, 1f});
        return m;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Waits up to timeoutMs for a frame and latches it into the texture. Returns false on timeout.
     */
    public boolean awaitNewFrame(long timeoutMs) {
        synchronized (frameLock) {
            long end = System.currentTimeMillis() + timeoutMs;
            while (!frameAvailable && !quit) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            if (!frameAvailable) {
                return false;
            }
            frameAvailable = false;
        }
        latch();
        return true;
    }

    /**
     * Waits with no limit until a frame arrives or quitIfWaiting is called.
     */
    public void waitForFrame() {
        synchronized (frameLock) {
            while (!frameAvailable && !quit) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (!frameAvailable) {
                return;
            }
            frameAvailable = false;
        }
        latch();
    }

    public void quitIfWaiting() {
        synchronized (frameLock) {
            quit = true;
            frameLock.notifyAll();
        }
    }

    private void latch() {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(stMatrix);
        }
    }

    public void release() {
        quitIfWaiting();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (texture != null) {
            GLES20.glDeleteTextures(1, new int[]{texture.textureId}, 0);
        }
    }
}
