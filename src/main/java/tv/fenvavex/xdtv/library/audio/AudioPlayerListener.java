/*
 * Callbacks that AudioPlayerManager sends to listeners for source changes, play state, progress
 * and buffering.
 */
package tv.fenvavex.xdtv.library.audio;

public interface AudioPlayerListener {
  void onSourceSet(String sourceUrl);

  void onPlayStart();

  void onPlayPause();

  void onPlayComplete();

  void onProgress(int current, int duration);

  void onBufferProgress(int percent);
}
