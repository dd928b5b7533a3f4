package tv.fenvavex.xdtv.library.view.photoview;

import android.view.View;

/**
 * Tap callback that receives the View and the tap's x and y values.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
