/*
 * Frame layout whose height is forced to its width divided by ratio, 16:9 by default, whatever
 * height its parent offers.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioFrameLayout extends FrameLayout {
    private float ratio = 1.7777778F;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public void setRatio(float ratio) {
        // Zero and negative ratios throw, so the division in onMeasure cannot be by zero or give a
        // negative height.
        if (Float.compare(ratio, 0) <= 0) {
            throw new IllegalArgumentException("Ratio can not be zero!!!");
        }
        this.ratio = ratio;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Truncates: a width of 1080 at the default ratio gives 607.5, stored as 607.
        int height = (int) (width / ratio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
