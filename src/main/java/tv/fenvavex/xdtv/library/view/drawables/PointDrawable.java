/*
 * Draws a small red dot near the top-right corner of its bounds while the visible flag is set, and
 * nothing otherwise. The diameter comes from a dimension resource read once for the class.
 * onBoundsChange keeps the latest bounds for draw to use.
 */
package tv.fenvavex.xdtv.library.view.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class PointDrawable extends Drawable {

    /**
     * Static, so the resource is read when the class loads and is shared by all instances.
     */
    private static final int diameter = ResourceUtils.getDimensionPixelSize(R.dimen.cp);
    Rect bounds;
    Paint mPaint;
    boolean visible = false;

    public PointDrawable(){
        this.bounds = new Rect();
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.mPaint.setColor(Color.RED);
    }

    @Override
    public void draw(Canvas canvas) {
        int radius = diameter / 2;
        if (visible) {
            // The center sits radius plus 10 pixels in from the right and top edges, leaving a
            // 10-pixel gap from both; with diameter 20, bounds right 100 and top 0 put it at (80,
            // 20).
            drawCircle2(canvas, bounds.right - radius - 10,
                    bounds.top + radius + 10, diameter/2, mPaint);
        }
    }

    public void drawCircle2(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        Log.d("PointDrawable", "drawCircle() called with: canvas = [" + canvas + "], cx = [" + cx + "], cy = [" + cy + "], radius = [" + radius + "], paint = [" + paint + "]");
        canvas.drawCircle(cx, cy, radius, paint);
    }


    @Override
    protected boolean onStateChange(int[] state) {
        Log.d("PointDrawable", "onStateChange() called with: state = [" + state + "]");
        return super.onStateChange(state);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        Log.d("PointDrawable", "onBoundsChange() called with: bounds = [" + bounds + "]");
        this.bounds = bounds;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Only changes the flag; the dot shows or hides on the next draw.
     */
    public void setPointVisible(boolean visible) {
        this.visible = visible;
    }
}
