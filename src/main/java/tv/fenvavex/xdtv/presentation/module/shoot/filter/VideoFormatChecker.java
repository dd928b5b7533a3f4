package tv.fenvavex.xdtv.presentation.module.shoot.filter;

import io.a.k;
import io.a.l;
import io.a.m;

import java.util.HashMap;
import java.util.Map;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.model.Size;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.library.util.LogWrapper;

public class VideoFormatChecker {

  /**
   * Results are keyed by file path and never evicted.
   */
  private static final Map<String, Boolean> formatCache = new HashMap<>();

  public static k<Boolean> checkFormatAsync(final LocalVideo video) {
    // The check emits exactly one boolean, then completes.
    return k.a(new m<Boolean>() {
      @Override public void a(l<Boolean> emitter) throws Exception {
        boolean supported = isFormatSupported(video.getPath());
        emitter.aH(supported);
        emitter.uC();
      }
    }).d(io.a.h.a_2.DB()).c(io.a.a.b.a_2.CI());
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
        // A video is supported only if both sides are non-zero and the longer side is under 3000
        // px: 1920x1080 passes, 3840x2160 fails.
        support = Math.max(size.width, size.height) < 3000 && size.width != 0 && size.height != 0;
        LogWrapper.info("VideoFormatUtil",
            "isSupportFormatSync width = " + size.width + " height = " + size.height + " support = " + support);
        // only successful checks are cached
        formatCache.put(path, support);
      } catch (Exception ex) {
        // A failed probe returns false and is not cached, so the next call probes again.
        LogWrapper.e("VideoFormatUtil", ex.getMessage());
      } finally {
        if (extractor != null) {
          // The extractor is released on success and failure alike.
          extractor.release();
        }
      }
      return support;
    }
  }
}
