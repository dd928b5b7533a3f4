/*
 * Checks off the main thread whether a local video's frame size is usable and caches the answer
 * per path. checkFormatAsync wraps the check in an Observable that runs on the io scheduler,
 * delivers on the main thread, and emits one boolean before completing.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.filter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.library.util.LogWrapper;

public class VideoFormatChecker {

  /**
   * Shared by every caller on any thread, hence the synchronized wrapper; keys are file paths.
   */
  private static final Map<String, Boolean> formatCache =
      Collections.synchronizedMap(new HashMap<String, Boolean>());

  /**
   * video must be non-null; its path is read on each subscription, not at creation.
   */
  public static Observable<Boolean> checkFormatAsync(final LocalVideo video) {
    return Observable.create(new ObservableOnSubscribe<Boolean>() {
      @Override public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        boolean supported = isFormatSupported(video.getPath());
        emitter.onNext(supported);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  private static boolean isFormatSupported(String path) {
    if (formatCache.containsKey(path)) {
      return formatCache.get(path);
    } else {
      boolean support = false;
      AssetExtractor extractor = null;
      try {
        extractor = new AssetExtractor();
        extractor.setDataSource(path);
        Size size = extractor.getSize();
        // Supported means both sides are non-zero and the longer side is under 3000: 1920x1080
        // passes, while 3840x2160 and 0x720 fail.
        support = Math.max(size.width, size.height) < 3000 && size.width != 0 && size.height != 0;
        LogWrapper.info("VideoFormatUtil",
            "isSupportFormatSync width = " + size.width + " height = " + size.height + " support = " + support);
        // only successful checks are cached
        formatCache.put(path, support);
      } catch (Exception ex) {
        // On failure support stays false and nothing is cached, so a later call retries the path.
        LogWrapper.e("VideoFormatUtil", ex.getMessage());
      } finally {
        if (extractor != null) {
          // Released on every outcome, including failures after setDataSource.
          extractor.release();
        }
      }
      return support;
    }
  }
}
