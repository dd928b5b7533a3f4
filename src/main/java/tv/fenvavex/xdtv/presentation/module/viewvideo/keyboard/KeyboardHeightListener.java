package tv.fenvavex.xdtv.presentation.module.viewvideo.keyboard;

public interface KeyboardHeightListener {

  /**
   * Called with the keyboard height in pixels (0 when hidden) and the Configuration orientation.
   */
  void onKeyboardHeightChanged2(int height, int orientation);

}
