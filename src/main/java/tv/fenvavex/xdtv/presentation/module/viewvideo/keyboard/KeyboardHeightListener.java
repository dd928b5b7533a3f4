/*
 * Callback that receives the keyboard height in pixels and the screen orientation.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.keyboard;

public interface KeyboardHeightListener {

  void onKeyboardHeightChanged(int height, int orientation);

}
