/*
 * Callback that receives the horizontal and vertical offsets of one drag step.
 */
package tv.fenvavex.xdtv.library.view.photoview;

public interface OnDragListener {

    public void onDrag(float dx, float dy);
}
