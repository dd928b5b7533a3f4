/*
 * ImageView that paints its drawable through a bitmap shader into a rounded rectangle, replacing
 * the normal ImageView drawing because onDraw never calls super. Non-bitmap drawables are
 * rasterized on every draw. The shader matrix scales the bitmap to cover the view, with its
 * top-left corner fixed.
 */
package tv.fenvavex.xdtv.library.view.roundimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.fenvavex.xdtv.AppAttrs;

/**
 * Draws the image scaled to fill the view, with rounded corners.
 */
public class RoundImageView extends ImageView {

    /**
     * The initial 10 is replaced in the constructor by the attribute value, which is 0 when the
     * attribute is unset, giving square corners.
     */
    private int cornerRadius = 10;

    private Paint mPaint;
    private Matrix mMatrix;
    private BitmapShader bitmapShader;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.RoundImageView, defStyleAttr, 0);

        // Reads the first attribute of the AppAttrs.Styleable.RoundImageView set as a pixel size.
        cornerRadius = typedArray.getDimensionPixelSize(0, 0);

        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        typedArray.recycle();
    }

    @Override protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            Bitmap bitmap = toBitmap(getDrawable());
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            float scale = 1f;
            if (!(bitmap.getWidth() == getWidth() && bitmap.getHeight() == getHeight())) {
                float scaleW = (getWidth() * 1f) / bitmap.getWidth();
                float scaleH = (1f * getHeight()) / bitmap.getHeight();

                // max
                scale = Math.max(scaleW, scaleH);
            }

            mMatrix.setScale(scale, scale);

            bitmapShader.setLocalMatrix(mMatrix);
            mPaint.setShader(bitmapShader);

            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size, such as color fills, are rendered at the view's
            // size instead.
            int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable
                    .getIntrinsicWidth();

            int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable
                    .getIntrinsicHeight();

            bitmap = Bitmap
                    .createBitmap(w, h, Bitmap.Config.ARGB_8888);


            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, w, h);

            drawable.draw(canvas);
        }

        return bitmap;
    }
}
