package tv.fenvavex.xdtv.library.camera;

/**
 * Preview size, sensor orientation in degrees and facing, as filled in by getPreviewInfo.
 */
public class PreviewInfo {
    public int previewWidth;
    public int previewHeight;
    public int orientation;
    public boolean frontFacing;
}
