/*
 * Draws a three-point stroked path across its bounds. The middle point sinks below the ends by an
 * amount scaled by progress. setProgress clamps to 0..1, and the new shape shows at the next draw.
 */
package tv.fenvavex.xdtv.library.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The handle on top of the comment panel: a downward chevron at progress 1 that flattens into a
 * straight bar as progress goes to 0.
 */
public class DragIndicatorDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress = 1f;

    public DragIndicatorDrawable() {
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The stroke is a quarter of the height, at least 2 px. The ends are inset by one stroke
        // so the round caps stay inside the bounds.
        float stroke = Math.max(2f, b.height() / 4f);
        paint.setStrokeWidth(stroke);
        float top = b.top + stroke;
        float bottom = b.bottom - stroke;
        float midY = (top + bottom) / 2f;
        // For bounds 16 px high the stroke is 4 and the span is 8, so at progress 1 the ends sit 4
        // above midY and the centre 4 below it; at 0 all three points share midY.
        float dip = (bottom - top) / 2f * progress;
        path.reset();
        path.moveTo(b.left + stroke, midY - dip);
        path.lineTo(b.exactCenterX(), midY + dip);
        path.lineTo(b.right - stroke, midY - dip);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
