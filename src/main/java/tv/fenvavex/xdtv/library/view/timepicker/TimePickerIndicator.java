/*
 * A FrameLayout holding the playhead marker, which can be placed by its left edge, right edge or
 * centre. setIndicatorPos and getIndicatorPos convert between centre and left edge using the fixed
 * INDICATOR_WIDTH rather than the measured width.
 */
package tv.fenvavex.xdtv.library.view.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;

public class TimePickerIndicator extends FrameLayout {
    /**
     * Pixel size read from resources once, when the class is loaded.
     */
    public static final int INDICATOR_WIDTH = ResourceUtils.getDimensionPixelSize(R.dimen.q8);

    public TimePickerIndicator(Context context) {
        this(context, null);
    }

    public TimePickerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.hw, this, true);
    }

    public void setAbsLeft(float f) {
        setX(f);
    }

    public int getAbsLeft() {
        return ViewUtils.getScreenX(this);
    }

    public void setAbsRight(float f) {
        setX(f - getMeasuredWidth());
    }

    public int getAbsRight() {
        return getAbsLeft() + getMeasuredWidth();
    }

    public void setIndicatorPos(float f) {
        // Converts centre to left edge; centre 540 with INDICATOR_WIDTH 20 puts the left edge at
        // 530.
        setAbsLeft(f - INDICATOR_WIDTH * 1f / 2);
    }

    public int getIndicatorPos() {
        // Halving uses integer division, so an odd width rounds the offset down; with width 21 the
        // offset is 10.
        return getAbsLeft() + INDICATOR_WIDTH / 2;
    }

}
