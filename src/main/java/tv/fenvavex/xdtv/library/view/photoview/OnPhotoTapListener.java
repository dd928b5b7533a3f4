package tv.fenvavex.xdtv.library.view.photoview;

import android.widget.ImageView;

/**
 * Tap callback that receives the ImageView and the tap's x and y values.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
