/*
 * Draws a stroked rectangle around the view's current clip bounds. The color and stroke width are
 * read once from resources into static fields. setDashed switches the stroke between solid and a
 * dash pattern whose dashes and gaps both equal the stroke width. StickerContentContainer sizes
 * this view and centers it among a sticker's content.
 */
package tv.fenvavex.xdtv.library.view.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class BorderView extends View {
    /**
     * Static, so it is resolved through ResourceUtils once when the class loads and shared by
     * every instance.
     */
    private static final int borderColor = ResourceUtils.getColor(R.color.ap);
    private static final int borderWidth = ResourceUtils.getDimensionPixelSize(R.dimen.sx);

    Paint paint;
    Rect clipRect;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        clipRect = new Rect();
    }


    void setDashed(boolean dashed) {
        // Dash and gap are each borderWidth long, so a width of 2 draws 2 pixels on and 2 off.
        // Null restores a solid line. Nothing is invalidated here, so the change appears on the
        // next draw.
        paint.setPathEffect(dashed ? new DashPathEffect(new float[] {borderWidth, borderWidth}, borderWidth) : null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the clip-bounds edges, so the outer half of the line falls
        // outside the clip.
        canvas.getClipBounds(clipRect);
        canvas.drawRect(clipRect, paint);
    }
}
