/*
 * Glide transformation that paints the source through a clamped bitmap shader into a bitmap of the
 * same size, shaped as a rounded rectangle. Radius and corner type both go into getId, so results
 * made with different settings are cached apart.
 */
package tv.fenvavex.xdtv.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of a bitmap: all four, or only the bottom two (CornerType.BOTTOM). The radius
 * is in pixels, 8 dp by default.
 */
public class RoundedCornerTransformation extends BitmapTransformation {
    public enum CornerType {
        ALL, BOTTOM
    }

    private int radius;
    private CornerType cornerType = CornerType.ALL;

    public RoundedCornerTransformation(Context context) {
        super(context);
        // 8 dp in pixels, truncated: at density 3 the radius is 24 px, and at 1.5 it is 12.
        radius = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the result keeps the source's size.
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // The pool answers null when it holds no bitmap of this size and config, so a new one is
        // made.
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (cornerType == CornerType.BOTTOM) {
            // Square top edge, rounded bottom edge.
            canvas.drawRect(0, 0, width, height - radius, paint);
            // This rect covers the bottom 2×radius rows, so its top corners fall inside the square
            // rect and only the bottom corners show round. With height 100 and radius 24, the
            // square part ends at 76 and the round part starts at 52. The max keeps the top at 0
            // for images shorter than 2×radius.
            canvas.drawRoundRect(new RectF(0, Math.max(0, height - 2 * radius), width, height), radius, radius, paint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "RoundedCornerTransformation(radius=" + radius + ", cornerType=" + cornerType + ")";
    }
}
