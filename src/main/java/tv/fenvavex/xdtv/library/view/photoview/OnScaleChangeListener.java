package tv.fenvavex.xdtv.library.view.photoview;

/**
 * Scale callback that receives the scale factor and the focus point coordinates.
 */
public interface OnScaleChangeListener {

    void onScale(float scaleFactor, float focusX, float focusY);
}
