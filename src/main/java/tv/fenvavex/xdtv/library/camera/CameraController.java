/*
 * Singleton that owns one Android Camera and one VideoRecorder and feeds the camera preview into
 * the recorder's SurfaceTexture, which draws onto the SurfaceHolder's surface through a chain of
 * GL filters. A surface holder must be set first, because initRecorderAndPreview does nothing
 * without it. setPreviewSize stores the dimensions and tears the camera down.
 * initRecorderAndPreview then reopens the camera, sets rotation and mirroring on the recorder, and
 * starts the recorder preview. The recorder's frame callback attaches the camera to the texture
 * and applies any filter path saved in pendingFilter. The head of the filter chain is
 * recorder.getFilter(): setFilter places a bitmap filter there, and enableFilter adds or removes
 * an IntensityFilter.
 */
package tv.fenvavex.xdtv.library.camera;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import tv.fenvavex.videocore.VideoRecorder;
import tv.fenvavex.videocore.filter.BitmapVideoFilter;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.filter.IntensityFilter;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;

/**
 * 相机控制类
 */
public class CameraController {
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private VideoRecorder recorder;
    private String outputPath;

    private int previewWidth;
    private int previewHeight;
    /**
     * Filled from the preview size chosen in configureParameters. Zero means unset, and the
     * recorder is then sized from previewWidth/previewHeight instead.
     */
    private int videoWidth;
    private int videoHeight;
    private float offsetX;
    private float offsetY;
    private int rotation;
    /**
     * Camera index passed to Camera.open. switchCamera toggles it between 0 and 1, and
     * isFrontCamera and getPreviewInfo treat 1 as front.
     */
    private int cameraId;
    private boolean landscape = true;
    /**
     * Filter path saved while no recorder exists. It is applied and cleared in the first frame
     * callback that sees it.
     */
    private String pendingFilter;

    public static CameraController getInstance() {
        return CameraController.Holder.instance;
    }

    /**
     * With no recorder, the path is only remembered. Otherwise the bitmap is decoded, and a null
     * result removes the bitmap filter while a non-null one becomes the new chain head.
     */
    public void setFilter(String path) {
        if (recorder != null) {
            Bitmap bitmap = BitmapUtils.decodeBitmapAuto(path);
            // Head is the intensity filter, so no bitmap filter is present yet. A null bitmap
            // clears the intensity filter's successor, and a decoded bitmap is put in front of the
            // intensity filter.
            if (recorder.getFilter() instanceof IntensityFilter) {
                if (bitmap == null) {
                    recorder.getFilter().setNext((GlFilter) null);
                } else {
                    GlFilter next = recorder.getFilter();
                    recorder.setFilter(new BitmapVideoFilter(bitmap));
                    recorder.getFilter().setNext(next);
                }
            } else {
                // Head is taken to be the current bitmap filter. It is replaced by the new one or
                // dropped, and whatever followed it is kept behind.
                GlFilter next = recorder.getFilter().getNext();
                if (bitmap == null) {
                    recorder.setFilter(next);
                } else {
                    recorder.setFilter(new BitmapVideoFilter(bitmap));
                    recorder.getFilter().setNext(next);
                }
            }
        } else {
            pendingFilter = path;
        }
    }

    /**
     * Opens the camera lazily if it was released, then binds its preview to the recorder's
     * texture. The texture must come from the recorder callback.
     */
    private synchronized void startPreviewOnTexture(final SurfaceTexture texture) throws IOException {
        if (camera == null) {
            openCamera();
        }
        camera.setPreviewTexture(texture);
        camera.startPreview();
    }

    public void stopPreview() {
        if (this.camera != null) {
            this.camera.stopPreview();
        }
        if (this.recorder != null) {
            this.recorder.stopPreview();
        }
    }

    private void stopPreviewAndRelease() {
        this.stopPreview();
        this.releaseCamera();
    }

    public void startRecord() {
        if (recorder != null && !TextUtils.isEmpty(outputPath)) {
            // Converts degrees into quarter turns, for example 270 becomes 3. Nothing happens
            // without a recorder or a non-empty outputPath.
            recorder.rotation = rotation / 90;
            recorder.startRecord(outputPath);
        }
    }

    public void stopRecord() {
        // Preview is stopped on both camera and recorder before recording is finalized.
        stopPreview();
        if (recorder != null) {
            recorder.stopRecord();
        }
    }

    public boolean openCamera() {
        // Releases any held camera first so that only one is ever open. Returns false if
        // CameraUtils could not open the index, and parameters are only configured on success.
        releaseCamera();
        camera = CameraUtils.openCameraById(cameraId);
        if (camera != null) {
            configureParameters();
        }
        return camera != null;
    }

    public boolean switchCamera() {
        // Index 0 leads to setCameraFacing(false), which sets 1, and index 1 sets 0.
        return setCameraFacing(cameraId == 0 ? false : true);
    }

    private boolean setCameraFacing(boolean front) {
        cameraId = front ? 0 : 1;
        // The camera and recorder are fully dropped and rebuilt, so a new recorder is created for
        // the other camera's size.
        releaseCamera();
        releaseRecorder();
        openCamera();
        initRecorderAndPreview();
        return camera != null;
    }

    public boolean isFrontCamera() {
        return cameraId == 1;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void initRecorderAndPreview() {
        if (surfaceHolder != null) {
            if (camera == null) {
                openCamera();
            }
            if (recorder == null) {
                // Created after openCamera so that videoWidth/videoHeight from configureParameters
                // are available. If they are still 0, the preview size is used.
                recorder = new VideoRecorder(videoWidth <= 0 ? previewWidth : videoWidth,
                        videoHeight <= 0 ? previewHeight : videoHeight);
            }

            // getPreviewInfo dereferences camera, so orientation is only updated when opening
            // succeeded.
            if (this.camera != null) {
                updateSize();
            }
            recorder.startPreview(this.surfaceHolder.getSurface(), new VideoRecorder.TextureListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    // Exceptions from attaching the preview are printed and swallowed, so a
                    // failure here leaves the surface without camera frames.
                    try {
                        startPreviewOnTexture(surfaceTexture);
                        if (pendingFilter != null) {
                            setFilter(pendingFilter);
                            pendingFilter = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void updateSize() {
        PreviewInfo information = getPreviewInfo();
        int degreesToRotate = information.orientation;
        if (!landscape) {
            // In portrait, 90 is added for index 1 and 270 for any other index. For example,
            // sensor 90 on index 0 gives (90+270)%360 = 0, and sensor 270 on index 1 gives 0.
            degreesToRotate = (degreesToRotate + (isFrontCamera() ? 90 : 270)) % 360;
        }
        recorder.orientation = degreesToRotation(degreesToRotate);
        if (landscape) {
            // Mirroring follows frontFacing in both orientations.
            recorder.flipHorizontal = information.frontFacing;
        } else {
            recorder.flipHorizontal = information.frontFacing;
        }
    }

    /**
     * Maps 90, 180 and 270 to 1, 2 and 3. Every other value, including 0 or non-multiples of 90,
     * yields 0.
     */
    private int degreesToRotation(int degrees) {
        int rotation = 0;
        switch (degrees) {
            case 90:
                rotation = 1;
                break;
            case 180:
                rotation = 2;
                break;
            case 270:
                rotation = 3;
                break;
        }
        return rotation;
    }

    public void enableFilter(boolean enabled) {
        if (recorder != null) {
            if (enabled) {
                if (recorder.getFilter() == null) {
                    // No chain yet, so the intensity filter becomes the only filter.
                    recorder.setFilter(new IntensityFilter());
                } else if (!(recorder.getFilter() instanceof IntensityFilter)) {
                    // Head is a bitmap filter, so the intensity filter is set as its successor,
                    // replacing whatever followed. An intensity head is left as is.
                    recorder.getFilter().setNext(new IntensityFilter());
                }
            } else {
                if (recorder.getFilter() instanceof IntensityFilter) {
                    // An intensity filter directly followed by another one clears the whole chain.
                    // Otherwise its successor becomes the head.
                    if (recorder.getFilter().getNext() instanceof IntensityFilter) {
                        recorder.setFilter(null);
                    } else {
                        recorder.setFilter(recorder.getFilter().getNext());
                    }
                } else if (recorder.getFilter() != null
                        && recorder.getFilter().getNext() instanceof IntensityFilter) {
                    recorder.getFilter().setNext((GlFilter) null);
                }
            }
        }
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setRotation(int degree) {
        this.rotation = degree;
    }

    public void setEffectStrength(boolean faceEffect) {
        if (recorder != null) {
            recorder.outputAspectRatio = faceEffect ? 1f : 0;
        }
    }

    public void setPreviewSize(int width, int height) {
        // A dimension equal to the full screen height, in either orientation, is replaced by
        // DeviceInfo's best screen height before storing.
        if (height == DeviceInfo.getScreenHeight()) {
            height = DeviceInfo.getBestScreenHeight();
        } else if (width == DeviceInfo.getScreenHeight()) {
            width = DeviceInfo.getBestScreenHeight();
        }
        this.previewWidth = width;
        this.previewHeight = height;
        if (recorder == null) {
            recorder = new VideoRecorder(videoWidth <= 0 ? previewWidth : videoWidth, videoHeight <= 0 ? previewHeight : videoHeight);
        }
        // Uses the possibly replaced values, for example 1080 by 1920 gives 0.5625.
        recorder.aspectRatio = width * 1.0f / height;
        recorder.originOffset = new PointF2(offsetX, offsetY);
        // Any change of size fully restarts the pipeline: the camera is released and then reopened
        // by initRecorderAndPreview.
        stopPreviewAndRelease();
        initRecorderAndPreview();
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    private void configureParameters() {
        if (this.camera != null) {
            Camera.Parameters parameters;
            try {
                // Reading parameters can throw on some devices. In that case configuration is
                // skipped and the video size stays unset.
                parameters = camera.getParameters();
                if (parameters == null) {
                    return;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (!CollectionUtils.isEmpty(supportedFocusModes)) {
                // Continuous picture focus is preferred over continuous video. If neither is
                // listed, the focus mode is left unchanged.
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
            if (parameters.isVideoStabilizationSupported()) {
                parameters.setVideoStabilization(true);
            }
            // Also writes the chosen size into parameters. Its width and height become the
            // recorder's video size.
            Camera.Size previewSize = CameraUtils.chooseOptimalPreviewSize(parameters);
            videoWidth = previewSize.width;
            videoHeight = previewSize.height;

            List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
            boolean supportMaxFps = false;
            if (!CollectionUtils.isEmpty(fpsRanges)) {
                for (int[] fpsRange : fpsRanges) {
                    if (fpsRange != null && fpsRange.length == 2) {
                        // Camera fps values are scaled by 1000, so 30000 means 30 fps. The first
                        // range whose maximum is 30 fps is used.
                        if (fpsRange[1] == 30000) {
                            parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                            supportMaxFps = true;
                            break;
                        }
                    }
                }
                if (!supportMaxFps) {
                    // Without such a range, the last listed range is used.
                    parameters.setPreviewFpsRange(
                            fpsRanges.get(fpsRanges.size() - 1)[0],
                            fpsRanges.get(fpsRanges.size() - 1)[1]
                    );
                }
            } else {
                parameters.setPreviewFpsRange(30000, 30000);
            }
            parameters.setRecordingHint(true);
            parameters.setRotation(90);
            try {
                // A rejected parameter set is only logged, and the camera keeps its previous
                // settings.
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public PreviewInfo getPreviewInfo() {
        PreviewInfo information = new PreviewInfo();
        // Requires an open camera. It reads the size actually applied, not the chosen
        // videoWidth/videoHeight.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        information.previewWidth = previewSize.width;
        information.previewHeight = previewSize.height;
        information.orientation = cameraInfo.orientation;
        // Facing comes from the index, not from CameraInfo.facing.
        information.frontFacing = cameraId == 1;
        return information;
    }

    public synchronized void releaseCamera() {
        if (this.camera != null) {
            // The callback is cleared and preview stopped before release. Nulling the field lets
            // openCamera and startPreviewOnTexture reopen later.
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
    }

    public synchronized void releaseRecorder() {
        if (this.recorder != null) {
            this.recorder.stopPreview();
            // Preview is stopped before recording, and the instance is dropped so the next init
            // builds a new one.
            this.recorder.stopRecord();
            this.recorder = null;
        }
    }

    public void reset() {
        // Drops the camera, surface and recorder and zeroes the video size. cameraId, outputPath,
        // landscape, rotation and pendingFilter survive.
        stopPreviewAndRelease();
        surfaceHolder = null;
        recorder = null;
        videoWidth = 0;
        videoHeight = 0;
        offsetX = 0;
        offsetY = 0;
    }

    public void clear() {
        reset();
        // Beyond reset, also returns to camera index 0 and forgets the output path.
        cameraId = 0;
        outputPath = null;
    }

    private CameraController() {
    }

    /**
     * Holds the single instance, created by JVM class initialization on the first getInstance
     * call.
     */
    private static class Holder {
        private static final CameraController instance = new CameraController();
    }
}
