/*
 * Draws a stroked white two-segment line from the left edge to the right edge through a middle
 * apex, and moves that apex down as progress grows. onBoundsChange places the three points and the
 * step size. draw builds a fresh path from them each time, so nothing is drawn until bounds have
 * been set.
 */
package tv.fenvavex.xdtv.library.view.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * Draws a chevron whose apex moves down with the progress.
 */
public class DragIndicatorDrawable extends Drawable {

    private Paint mPaint;
    private Rect bounds;
    /**
     * Progress is counted in steps of one eighth of the bounds height; values are not clamped.
     */
    public float progress = 0;
    private PointF leftPoint;
    private PointF rightPoint;
    private PointF apexPoint;
    private int unitHeight;

    public DragIndicatorDrawable() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(10);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeMiter(0.5f);
        mPaint.setPathEffect(new CornerPathEffect(2));
        mPaint.setAntiAlias(true);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Stores the value only; it appears at the next draw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bounds != null) {
            // Example: 80x40 bounds give a unitHeight of 5 and a base y of 25, so progress 2 moves
            // the apex to y 35 while the ends stay at 25.
            float offset = progress * unitHeight;
            float apex_x = apexPoint.x;
            float apex_y = offset + apexPoint.y;
            float left_x = leftPoint.x;
            float left_y = leftPoint.y;
            float right_x = rightPoint.x;
            float right_y = rightPoint.y;
            Path path = new Path();
            path.moveTo(left_x, left_y);
            path.lineTo(apex_x, apex_y);
            path.lineTo(right_x, right_y);
            canvas.drawPath(path, mPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Log.d("DragIndicator", "onBoundsChange() called with: bounds = [" + bounds + "]");
        this.bounds = bounds;
        leftPoint = new PointF(5, this.bounds.height() / 2 + 5);
        apexPoint = new PointF(this.bounds.width() / 2, this.bounds.height() / 2 + 5);
        rightPoint = new PointF(this.bounds.width() - 5, this.bounds.height() / 2 + 5);
        unitHeight = this.bounds.height() / 8;
    }
}
