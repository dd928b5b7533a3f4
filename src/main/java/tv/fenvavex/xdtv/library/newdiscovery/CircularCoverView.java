/*
 * Paints the cover color over the part of each corner that lies outside a quarter circle, so
 * content drawn beneath this view looks rounded. On each draw it builds a mask bitmap of four
 * quarter-circle sectors and a cover bitmap of four radius-sized corner squares. It then
 * composites them in an offscreen layer so that only the cover pixels outside the sectors remain.
 * Radii default to 5dp and the cover to opaque white.
 */
package tv.fenvavex.xdtv.library.newdiscovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tv.fenvavex.xdtv.library.util.DeviceInfo;

public class CircularCoverView extends View {
    private int defaultRadius = DeviceInfo.dipToPx(5);
    private int topLeftRadius = defaultRadius;
    private int bottomLeftRadius = defaultRadius;
    private int topRightRadius = defaultRadius;
    private int bottomRightRadius = defaultRadius;
    private int coverColor = 0xffffffff;

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircularCoverView(Context context) {
        this(context, null, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes effect on the next draw, because nothing here calls invalidate.
     */
    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
    }

    /**
     * Each sector is a quarter of a circle with the corner's radius, centred r pixels in from both
     * edges, so it fills the inner part of that corner's r-by-r square. For the top-left corner
     * with r = 15, the arc from 180 to 270 degrees in the box 0..30 is centred at (15,15).
     */
    private Bitmap createCornerBitmap(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFFFCC44);

        maskCanvas.drawArc(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), 180, 90, true, mPaint); // 左上角
        maskCanvas.drawArc(new RectF(0, getHeight() - bottomLeftRadius * 2, bottomLeftRadius * 2, getHeight()), 90, 90,
                true,
                mPaint); // 左下角
        maskCanvas.drawArc(new RectF(getWidth() - topRightRadius * 2, 0, getWidth(), topRightRadius * 2), 270, 90,
                true,
                mPaint); // 右上角
        maskCanvas.drawArc(new RectF(getWidth() - bottomRightRadius * 2, getHeight() - bottomRightRadius * 2, getWidth(),
                getHeight()), 0, 90,
                true, mPaint); // 右下角
        return mask;
    }

    /**
     * 在四个角画出覆盖色的小矩形
     */
    private Bitmap createCoverBitmap(int width, int height) {
        Bitmap cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas coverCanvas = new Canvas(cover);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(coverColor);
        coverCanvas.drawRect(new RectF(0, 0, topLeftRadius, topLeftRadius), mPaint);
        coverCanvas.drawRect(new RectF(0, getHeight() - bottomLeftRadius, bottomLeftRadius, getHeight()), mPaint);
        coverCanvas.drawRect(new RectF(getWidth() - topRightRadius, 0, getWidth(), topRightRadius), mPaint);
        coverCanvas.drawRect(new RectF(getWidth() - bottomRightRadius, getHeight() - bottomRightRadius, getWidth(),
                getHeight()), mPaint);
        return cover;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);

        // The offscreen layer makes SRC_OUT combine the cover with the mask alone, not with
        // anything already on the canvas. restoreToCount then blends the result back.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        // Both bitmaps are rebuilt at the view's current size on every draw, and
        // Bitmap.createBitmap rejects a zero width or height.
        canvas.drawBitmap(createCornerBitmap(getWidth(), getHeight()), 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));  // 只保留覆盖层中不与圆弧重叠的部分

        canvas.drawBitmap(createCoverBitmap(getWidth(), getHeight()), 0, 0, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(sc);
    }
}
