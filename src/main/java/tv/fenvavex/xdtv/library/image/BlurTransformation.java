/*
 * Glide bitmap transformation that blurs an image. The source is first drawn, shrunk by the
 * sampling factor, into a bitmap taken from the pool or newly made. That smaller bitmap is then
 * blurred, by RenderScript where the platform allows and by a Java routine otherwise. getId puts
 * radius and sampling into Glide's cache key.
 */
package tv.fenvavex.xdtv.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import tv.fenvavex.xdtv.library.image.blur.JavaBlur;
import tv.fenvavex.xdtv.library.image.blur.RenderScriptBlur;

public class BlurTransformation extends BitmapTransformation {

	private static int DEFAULT_RADIUS = 25;
	private static int DEFAULT_SAMPLING = 1;

	private Context mContext;

	private BitmapPool bitmapPool;
	private int radius;
	private int sampling;

	public BlurTransformation(Context context) {
		this(context, Glide.get(context).getBitmapPool(), DEFAULT_RADIUS, DEFAULT_SAMPLING);
	}

	public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
		super(context);
		// Only the application context is kept, so the transformation does not hold on to the
		// caller's activity.
		mContext = context.getApplicationContext();
		bitmapPool = pool;
		this.radius = radius;
		this.sampling = sampling;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();
		// Integer division, so sampling must not be zero. A 400×300 source with sampling 2 gives a
		// 200×150 bitmap, and canvas.scale(0.5, 0.5) fits the whole source into it.
		int scaledWidth = width / sampling;
		int scaledHeight = height / sampling;

		// Takes from the pool given to the constructor, not from the pool argument of this call.
		Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1 / (float) sampling, 1 / (float) sampling);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(toTransform, 0, 0, paint);

		// RenderScript blur on API 18+, Java blur otherwise or when RenderScript fails
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			try {
				bitmap = RenderScriptBlur.blur(mContext, bitmap, radius);
			} catch (RSRuntimeException e) {
				bitmap = JavaBlur.blur(bitmap, radius, true);
			}
		} else {
			bitmap = JavaBlur.blur(bitmap, radius, true);
		}

		return bitmap;
	}

	@Override
	public String getId() {
		// Different radius or sampling values give different ids, so Glide caches their results
		// separately.
		return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
	}
}
