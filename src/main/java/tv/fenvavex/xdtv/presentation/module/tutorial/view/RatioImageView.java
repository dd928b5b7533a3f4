/*
 * Image view that, once given a positive ratio, sets its height to width / ratio; until then it
 * measures like a normal image view. In debug mode it draws the ratio over the image.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.UserSession;

public class RatioImageView extends AppCompatImageView {
    /**
     * Starts at 0, which makes onMeasure defer to the normal measurement.
     */
    private float ratio;
    private Paint mPaint = new Paint();

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context) {
        this(context, null);
    }

    public void setRatio(float ratio) {
        if (Float.compare(ratio, 0.0f) <= 0) {
            // A bad ratio is only logged; it is still stored, and onMeasure then falls back to
            // super.
            LogWrapper.errorWithThrowable("RatioImageView", new IllegalArgumentException("Ratio can not be zero!!!"));
        }
        this.ratio = ratio;
        mPaint.setColor(Color.BLACK);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Float.compare(ratio, 0) > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / ratio);
            // The height spec is ignored: a width of 720 with ratio 1.5 gives 480.
            setMeasuredDimension(width, height);
            LogWrapper.error("RatioImageView", "width = " + width + ", height = " + height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Debug text drawn at mid-height when UserSession.isDebugMode() is true.
        if (UserSession.isDebugMode()) {
            // x is 0 and the baseline is half the height, using integer division.
            canvas.drawText("Ratio is: " + ratio, 0, getHeight() / 2, mPaint);
        }
    }
}
