package tv.fenvavex.xdtv.presentation.module.preview;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;

public interface PreviewConfig {
    /**
     * Interface fields are implicitly static final, so these resource lookups run once, when the
     * interface is first initialized.
     */
    long coverWidthPx = TimeUtils.secondsToMicros(1.0F);
    int previewSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.qg);
    long coverHeightPx = TimeUtils.secondsToMicros(1.0F);

    String emptyHintText = ResourceUtils.getString(R.string.iv);
    String totalTimeFormat = ResourceUtils.getString(R.string.iu);
}
