package tv.fenvavex.xdtv.library.util;

import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.videocore.model.Size;

public class VideoAspectUtils {

    public static float getAspectRatio(VideoWrapper wrapper) {
        Size finalVideoSize = wrapper.getFinalVideoSize();
        // Returns 0 when either side is 0 instead of dividing. For example, 1920x1080 gives about
        // 1.78.
        return (finalVideoSize.width != 0 && finalVideoSize.height != 0) ? (1.f * finalVideoSize.width / finalVideoSize.height) : 0.f;
    }
}
