/*
 * Glide bitmap transformation that crops the centered square of an image into a circle, with an
 * optional colored ring. The constructor builds the border paint only for a non-null context, a
 * positive width and a non-zero color resource. Otherwise borderWidth stays 0 and borderPaint
 * stays null, so the output is just the circle at the size of the square. getId adds width and
 * color to the key only when a border exists.
 */
package tv.fenvavex.xdtv.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import tv.fenvavex.xdtv.library.util.Logger2;

public class CircleTransformation extends BitmapTransformation {
    private int borderWidth;
    private Paint borderPaint;

    /**
     * @param borderWidth border stroke width; no border is drawn when it is not positive
     * @param borderColor color resource of the border; no border is drawn when it is 0
     */
    public CircleTransformation(final Context context, final int borderWidth, final int borderColor) {
        super(context);
        if ((context == null) || borderWidth <= 0 || borderColor == 0) {
            return;
        }

        this.borderWidth = borderWidth;

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(context.getResources().getColor(borderColor));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropToCircle(pool, toTransform);
    }

    private Bitmap cropToCircle(BitmapPool pool, Bitmap source) {
        Bitmap dest = null;
        if (source == null) {
            return null;
        }

        int squaredSize = Math.min(source.getWidth(), source.getHeight());
        Logger2.debug("CircleTransform", "Origin size is: " + source.getWidth() + ", squared size is: " + squaredSize);

        // For a 300×200 source the square is 200 pixels, taken at x offset 50 and y offset 0.
        int xOffset = (source.getWidth() - squaredSize) / 2;
        int yOffset = (source.getHeight() - squaredSize) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, xOffset, yOffset, squaredSize, squaredSize);

        // With border width 4 the output is 208×208, which leaves 4 pixels on each side for the
        // ring.
        dest = pool.get(squaredSize + borderWidth * 2, squaredSize + borderWidth * 2, Bitmap.Config.ARGB_8888);
        if (dest == null) {
            dest = Bitmap.createBitmap(squaredSize + borderWidth * 2, squaredSize + borderWidth * 2, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float centerWidth = dest.getWidth() / 2.0f;
        int r = squaredSize / 2;

        canvas.save();
        // The shader circle is centered at (r, r) in the square's coordinates, so shifting by
        // centerWidth - r (104 - 100 = 4 in that example) centers it in the output.
        canvas.translate(centerWidth - r, centerWidth - r);

        canvas.drawCircle(r, r, r, paint);
        canvas.restore();

        if (borderPaint != null) {
            // The radius r + borderWidth / 2 (102 in that example) places the stroke in the gap: a
            // width-4 stroke covers radii 100 to 104, from the edge of the image to the edge of
            // the bitmap.
            canvas.drawCircle(centerWidth, centerWidth, r + borderWidth / 2, borderPaint);
        }

        return dest;
    }

    @Override
    public String getId() {
        return borderPaint == null ? getClass().getName()
                : getClass().getName() + ":" + borderWidth + ":" + borderPaint.getColor();
    }
}
