package tv.fenvavex.xdtv.presentation.module.preview;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;

public interface PreviewConfig {
    /**
     * Interface fields are implicitly static final, so these resource lookups run once, when the
     * interface is first initialized.
     * segmentDurationUs: play time, in microseconds, that one preview segment of previewSpacing
     * pixels stands for. seekLeadUs: how far, in microseconds, seekBeforeItem seeks before an item.
     */
    long segmentDurationUs = TimeUtils.secondsToMicros(1.0F);
    int previewSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.qg);
    long seekLeadUs = TimeUtils.secondsToMicros(1.0F);

    String emptyHintText = ResourceUtils.getString(R.string.iv);
    String totalTimeFormat = ResourceUtils.getString(R.string.iu);
}
