package tv.fenvavex.xdtv.library.view.photoview;

import android.graphics.RectF;

/**
 * Callback that receives a RectF each time onMatrixChanged is invoked.
 */
public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
