/*
 * Plays one audio URL at a time through a single MediaPlayer held by a lazily created singleton,
 * tracking play state in an int read by isPlaying, isPaused, isPreparing and isIdle. play releases
 * and re-inits the player and prepares it asynchronously; onPrepared seeks and calls resume, and
 * resume takes focus through AudioFocusHelper and starts a 300 ms main-thread progress loop.
 * Pause, completion, error and release stop that loop. Listeners held by weak reference get
 * source, start, pause, completion, progress and buffering callbacks.
 */
package tv.fenvavex.xdtv.library.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.XDApplication;

public class AudioPlayerManager {

  private boolean mIsInited = false;
  private Context context;
  private MediaPlayer mediaPlayer;
  private AudioFocusHelper focusHelper;
  private Handler handler;

  /**
   * Holding listeners by weak reference does not keep them alive.
   */
  private final List<WeakReference<AudioPlayerListener>> listeners = new ArrayList<>();

  /**
   * 0 idle, 1 preparing, 2 playing, 3 paused; completion also stores 3, so isPaused is true after
   * a track ends.
   */
  private int state = 0;
  private String currentUrl;
  private long pendingStartPosition = 0;

  /**
   * Runs on the main-looper handler; while playing it reports position and duration in
   * milliseconds to every listener.
   */
  private Runnable progressTask = new Runnable() {
    @Override public void run() {
      if (isPlaying() && mediaPlayer != null) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
          WeakReference listener = (WeakReference) iterator.next();
          ((AudioPlayerListener) listener.get()).onProgress(mediaPlayer.getCurrentPosition(),
              mediaPlayer.getDuration());
        }
      }
      // Reschedules itself even when not playing. Only removeCallbacks in pause, completion,
      // error or release ends the 300 ms loop.
      handler.postDelayed(this, 300);
    }
  };

  private static class SingletonHolder {
    private static AudioPlayerManager INSTANCE = new AudioPlayerManager();
  }

  public static AudioPlayerManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private AudioPlayerManager() {
  }

  /**
   * Replaces the context, focus helper, player and handler without releasing the old ones; play
   * calls release before init for each new source.
   */
  public void init() {
    mIsInited = true;

    context = XDApplication.getInstance().getApplicationContext();
    focusHelper = new AudioFocusHelper(context);
    mediaPlayer = new MediaPlayer();
    handler = new Handler(Looper.getMainLooper());

    // A finished track sets state 3, stops progress updates and gives up focus before listeners
    // hear onPlayComplete.
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(MediaPlayer mp) {
        state = 3;
        handler.removeCallbacks(progressTask);
        focusHelper.abandonFocus();
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
          WeakReference listener = (WeakReference) iterator.next();
          if (listener != null) {
            ((AudioPlayerListener) listener.get()).onPlayComplete();
          }
        }
      }
    });

    // Returning true marks the error handled, so MediaPlayer does not go on to call onCompletion;
    // state returns to 0 and listeners get no callback.
    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override public boolean onError(MediaPlayer mp, int what, int extra) {
        state = 0;
        handler.removeCallbacks(progressTask);
        focusHelper.abandonFocus();
        LogWrapper.e("AudioPlayerManager", "MediaPlayer error what=" + what + " extra=" + extra);
        return true;
      }
    });

    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(MediaPlayer mp) {
        // Starts only if nothing changed the state since play set it to 1, so a stop during
        // preparation leaves the prepared player idle. play(url, 15000) seeks to 15000 ms before
        // resume.
        if (AudioPlayerManager.this.isPreparing()) {
          if (pendingStartPosition > 0) {
            mp.seekTo((int) pendingStartPosition);
          }
          AudioPlayerManager.this.resume();
        }
      }
    });

    mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
      @Override public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
          WeakReference listener = (WeakReference) iterator.next();
          ((AudioPlayerListener) listener.get()).onBufferProgress(percent);
        }
      }
    });
  }

  /**
   * State is left as it was; pause, resume and stop each also check that mediaPlayer is non-null.
   */
  public void release() {
    if (focusHelper != null) {
      focusHelper.abandonFocus();
      focusHelper = null;
    }
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    if (handler != null && progressTask != null) {
      handler.removeCallbacks(progressTask);
      handler = null;
    }
    mIsInited = false;
  }



  /**
   * Empty or null urls are ignored. With no scheduler the subscribe block runs on the calling
   * thread, and retry(1) runs it once more if it throws, e.g. when setDataSource fails; a second
   * failure is only logged.
   */
  @SuppressLint("CheckResult") public void play(final String url, final long startPosition) {
    if (!TextUtils.isEmpty(url)) {
      Observable.create(new ObservableOnSubscribe<String>() {
        @Override public void subscribe(ObservableEmitter<String> emitter) throws Exception {
          // The same url while paused resumes in place, and since completion also stores 3,
          // replaying a finished track goes through resume instead of preparing again.
          if (AudioPlayerManager.this.isPaused() && TextUtils.equals(currentUrl, url)) {
            AudioPlayerManager.this.resume();
          } else {
            AudioPlayerManager.this.release();
            AudioPlayerManager.this.init();
            currentUrl = url;
            mediaPlayer.setDataSource(url);
            pendingStartPosition = startPosition;
            mediaPlayer.prepareAsync();
            // startPosition is in milliseconds, is cast to int and applied in onPrepared. Zero or
            // negative values start from the beginning.
            // onPrepared starts playback only while state is 1.
            state = 1;
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
              WeakReference listener = (WeakReference) iterator.next();
              ((AudioPlayerListener) listener.get()).onSourceSet(url);
            }
          }
        }
      }).retry(1L).subscribe(new Observer<String>() {
        @Override public void onSubscribe(Disposable d) {

        }

        @Override public void onNext(String s) {

        }

        @Override public void onError(Throwable e) {
          LogWrapper.e("AudioPlayerManager",
              "播放音乐发生错误:" + e.getLocalizedMessage() + "try to recovery");
        }

        @Override public void onComplete() {

        }
      });
    }
  }

  /**
   * Needs state 1 or 3, a player and granted focus; when focus is denied nothing changes.
   * handler.post runs the progress task at once, then every 300 ms.
   */
  public void resume() {
    if ((isPreparing() || isPaused())
        && mediaPlayer != null
        && focusHelper.requestFocus()) {
      mediaPlayer.start();
      state = 2;
      handler.post(progressTask);

      for (WeakReference<AudioPlayerListener> listener : listeners) {
        listener.get().onPlayStart();
      }
    }
  }

  public void pause() {
    pauseAndMaybeAbandonFocus(true);
  }

  /**
   * AudioFocusHelper passes false on a transient focus loss, keeping the focus request registered
   * so a later regain still reaches it.
   */
  public void pauseAndMaybeAbandonFocus(boolean isAbandon) {
    if (isPlaying() && mediaPlayer != null) {
      mediaPlayer.pause();
      state = 3;
      handler.removeCallbacks(progressTask);
      if (isAbandon) {
        focusHelper.abandonFocus();
      }
      for (WeakReference<AudioPlayerListener> listener : listeners) {
        listener.get().onPlayPause();
      }
    }
  }

  /**
   * pause acts only while playing, so stopping during preparation skips it; reset returns the
   * player to its idle state, which needs setDataSource before another prepare.
   */
  public void stop() {
    if (!isIdle() && mediaPlayer != null) {
      pause();
      mediaPlayer.reset();
      state = 0;
    }
  }



  public MediaPlayer getMediaPlayer() {
    return mediaPlayer;
  }

  public boolean isPlaying() {
    return state == 2;
  }

  public boolean isPaused() {
    return state == 3;
  }

  public boolean isPreparing() {
    return state == 1;
  }

  public boolean isIdle() {
    return state == 0;
  }
}
