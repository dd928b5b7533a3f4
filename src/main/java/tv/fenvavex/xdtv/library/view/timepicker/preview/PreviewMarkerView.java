/*
 * A full-height vertical line of fixed width that can be centred on an x coordinate; its start
 * position comes from the PreviewOffset set on it.
 */
package tv.fenvavex.xdtv.library.view.timepicker.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class PreviewMarkerView extends View {

    private static final int markerWidth = ResourceUtils.getDimensionPixelSize(R.dimen.td);

    private PreviewOffset offset;

    public PreviewMarkerView(Context context) {
        this(context, null);
    }

    public PreviewMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.color.a7);

        // Height -1 is MATCH_PARENT, so the line spans its parent's height, and the width matches
        // markerWidth so setPos centres it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ResourceUtils.getDimensionPixelSize(R.dimen.td), -1
        );
        setLayoutParams(params);
    }

    public void setOffset(PreviewOffset offset) {
        this.offset = offset;
    }

    public void setPos(int x) {
        // Subtracts half the width: width 4 at x 100 gives setX(98).
        setX(x - markerWidth / 2);
    }

    public int getInitPos() {
        // setOffset must come first, because offset is null until then.
        return DeviceInfo.getScreenWidth() / 2 + offset.preLength;
    }

}
