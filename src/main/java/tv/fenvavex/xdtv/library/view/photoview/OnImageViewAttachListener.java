package tv.fenvavex.xdtv.library.view.photoview;

import android.widget.ImageView;

/**
 * Callback that receives an ImageView through onPhotoViewAttached.
 */
public interface OnImageViewAttachListener {
  void onPhotoViewAttached(ImageView view);
}
