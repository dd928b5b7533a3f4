/*
 * Requests and gives up music-stream audio focus for the AudioPlayerManager singleton and drives
 * that singleton when focus changes. A permanent loss pauses and abandons focus, a transient loss
 * pauses but keeps focus and sets pausedByFocus, and a duckable loss halves the volume. A regain
 * restores full volume and clears the flag without restarting playback.
 */
package tv.fenvavex.xdtv.library.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
  private AudioManager audioManager;

  private boolean pausedByFocus;

  public AudioFocusHelper(Context context) {
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  public boolean requestFocus() {
    return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
  }

  public void abandonFocus() {
    audioManager.abandonAudioFocus(this);
  }

  @Override public void onAudioFocusChange(int focusChange) {
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_LOSS:
        AudioPlayerManager.getInstance().pause();
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        AudioPlayerManager.getInstance().pauseAndMaybeAbandonFocus(false);
        pausedByFocus = true;
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        AudioPlayerManager.getInstance().getMediaPlayer().setVolume(0.5F, 0.5F);
        break;
      case AudioManager.AUDIOFOCUS_GAIN:
        if (pausedByFocus) {
        }

        AudioPlayerManager.getInstance().getMediaPlayer().setVolume(1.0F, 1.0F);
        pausedByFocus = false;
        break;
      default:
        break;
    }
  }
}
