/*
 * Callbacks that TouchGestureDetector sends for pinch scaling, drags past the touch slop and
 * flings.
 */
package tv.fenvavex.xdtv.library.view.photoview;

interface GestureListener {

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onDrag(float dx, float dy);
}
