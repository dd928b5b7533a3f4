/*
 * Uses three matrices: baseMatrix fits the drawable centred in the view, suppMatrix holds the
 * user's zoom and pan on top of it, and drawMatrix is their product, which is handed to the image
 * view. A new drawable or a changed frame resets both to the plain fit, so any zoom is lost on
 * re-layout. Touches feed a platform GestureDetector for taps and long presses, and a
 * TouchGestureDetector that gets this view as its GestureListener; onScale and onDrag change the
 * zoom and pan.
 */
package tv.fenvavex.xdtv.library.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ImageView that fits its picture to the view and lets the user zoom it (pinch, 1x to 3x) and drag
 * it while zoomed. Taps and long presses reach the view's click and long-click listeners.
 */
public class PhotoView extends AppCompatImageView implements GestureListener {
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private TouchGestureDetector touchDetector;
    private GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        touchDetector = new TouchGestureDetector(context, this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /** The current zoom, 1 when the picture just fits. */
    public float getScale() {
        suppMatrix.getValues(values);
        // Only the x scale is read; onScale scales x and y by the same factor, so it stands for
        // both.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can set a drawable before this class's field initialisers
        // run, while baseMatrix is still null.
        if (baseMatrix != null) resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) resetMatrix();
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        touchDetector.onTouchEvent(event);
        // Both detectors see every event, and returning true keeps the whole gesture coming to
        // this view.
        return true;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * scaleFactor));
        // Clamps the resulting zoom: at 2.5 with a factor of 1.5 the target is 3, so the factor
        // applied about the focus point is 1.2.
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (getScale() > 1f) {
            suppMatrix.postTranslate(dx, dy);
            applyMatrix();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = getWidth(), vh = getHeight();
        // With no drawable, no laid-out size or no intrinsic size, baseMatrix stays identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            baseMatrix.setRectToRect(src, new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture covering the view (or centred where it is smaller) and shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            // Maps the drawable's bounds through the current matrices and shifts suppMatrix to
            // correct the edges; drawMatrix is then rebuilt because suppMatrix has changed.
            suppMatrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private static float fix(float start, float end, int size) {
        float length = end - start;
        // A picture 800 wide at left 50 in a 1000 px view is smaller, so it is centred: the shift
        // is 50, which moves it to 100..900. A larger picture whose left edge is at 100 is shifted
        // by -100, which closes the gap.
        if (length <= size) return (size - length) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
