/*
 * Static entry points for loading images into views with Glide. Each loader starts a request for a
 * URL or file and passes it through one of three private option chains. Two of them, the default
 * placeholder and the custom placeholder, end in applyPlaceholderWithCallback: full disk caching,
 * the same resource as placeholder and error image, no animation, and an optional callback.
 * applyDefaultOptions instead uses cross-fade with no placeholder. Loaders then add a circle,
 * rounded-corner or blur transformation before into(). The URL-based thumbnail loaders first
 * rewrite the URL to a sized thumbnail through QiniuUploader.
 */
package tv.fenvavex.xdtv.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.QiniuUploader;

public final class ImageLoader {
    public interface ImageLoadCallback {
        void onLoadFailed(Exception e);
    }

    /**
     * An empty or null string gives a fixed light gray. Otherwise every "#" is removed and the
     * alpha "66" is prepended, so "ff0000" becomes "#66ff0000", red at about 40% opacity. Text
     * that parseColor rejects, such as "#abc", which becomes the five-digit "#66abc", leaves 0:
     * fully transparent.
     */
    public static int parseColorOrDefault(String color) {
        int colorInt = 0;
        if (TextUtils.isEmpty(color)) {
            colorInt = Color.parseColor("#eaebed");
        } else {
            color = color.replace("#", "");
            color = "#" + "66" + color;
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return colorInt;
    }

    /**
     * Returns the thumbnail URL that was loaded. When the view, its context or the URL is null,
     * nothing loads and the input URL comes back unchanged.
     */
    public static String loadScaledUrl(final ImageView imageView, String url, int row, int column) {
        if (imageView != null && imageView.getContext() != null && url != null) {
            url = QiniuUploader.buildThumbnailUrl(url, row, column);

            DrawableRequestBuilder builder = Glide.with(imageView.getContext()).load(url);
            applyDefaultPlaceholder(builder).into(imageView);
        }
        return url;
    }

    /**
     * @param imageView imageView
     * @param color     imageView background color string
     */
    public static String loadWithCallback(final ImageView imageView, final String color, String url, int row, int column, final ImageLoadCallback callback) {
        if (imageView != null && imageView.getContext() != null && url != null) {
            try {
                // The background color shows behind the placeholder and the image; any failure
                // here is swallowed, so loading still goes ahead.
                int colorRes = parseColorOrDefault(color);
                imageView.setBackgroundColor(colorRes);
            } catch (Exception e) {
                // 不处理
            }

            url = QiniuUploader.buildThumbnailUrl(url, row, column);

            DrawableRequestBuilder builder = Glide.with(imageView.getContext()).load(url);
            // The callback runs both on failure, with the exception, and on success, with null, so
            // a caller tells the two apart by the argument.
            applyPlaceholderWithCallback(builder, R.color.e1, callback).into(imageView);
        }
        return url;
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Unlike the circle, rounded and blur loaders, this one and the next three have no null
        // guard: context, URL and view go straight to Glide.
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        applyDefaultPlaceholder(builder).into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResource) {
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        applyPlaceholder(builder, placeholderResource).into(imageView);
    }

    /**
     * The given resource serves as both placeholder and error image, the same as in
     * loadImageWithPlaceholder.
     */
    public static void loadImageWithFallback(Context context, String url, ImageView imageView, int fallbackResource) {
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        applyPlaceholder(builder, fallbackResource).into(imageView);
    }

    public static void loadCircleWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResource) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        // Width and color 0 make the circle borderless.
        applyPlaceholder(builder, placeholderResource).transform(new CircleTransformation(context, 0, 0)).placeholder(placeholderResource).into(imageView);
    }

    public static void loadCircle(Context context, String url, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        // No border: width and color are both 0.
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        applyDefaultPlaceholder(builder).transform(new CircleTransformation(context, 0, 0)).into(imageView);
    }

    public static void loadCircleBordered(Context context, String url, ImageView imageView, int size, int borderW, int borderColor) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        applyPlaceholder(builder, size).transform(new CircleTransformation(context, borderW, borderColor)).into(imageView);
    }

    public static void loadFile(Context context, File file, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || file == null) {
            return;
        }
        // A local file, shown as a borderless circle like loadCircle.
        DrawableRequestBuilder builder = Glide.with(context).load(file);
        applyDefaultPlaceholder(builder).transform(new CircleTransformation(context, 0, 0)).into(imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        applyDefaultPlaceholder(builder).transform(new RoundedCornerTransformation(context)).into(imageView);
    }

    public static void loadRoundedImageWithRadius(Context context, String url, ImageView imageView, int radius) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        RoundedCornerTransformation transformation = new RoundedCornerTransformation(context);
        transformation.setRadius(radius);
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        applyDefaultPlaceholder(builder).transform(transformation).into(imageView);
    }

    public static void loadWithSize(Context context, String url, ImageView imageView, int w1, int w2) {
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        // override makes Glide size the image to w1×w2 pixels instead of the view's measured size.
        applyDefaultPlaceholder(builder).transform(new RoundedCornerTransformation(context)).override(w1, w2).into(imageView);
    }

    public static void loadBlurredImage(Context context, String url, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        applyDefaultPlaceholder(builder).transform(new BlurTransformation(context)).into(imageView);
    }

    public static void loadBlurredImageForActivity(Fragment activity, String url, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        DrawableRequestBuilder builder = Glide.with(activity).load(url);
        // Glide.with(Fragment) ties the request to the fragment's lifecycle. These options show no
        // placeholder, use the error color and cross-fade.
        applyDefaultOptions(builder).transform(new BlurTransformation(activity.getActivity())).into(imageView);
    }

    /**
     * Returns the builder with default options but no target, so the caller can add more options
     * and then call into().
     */
    public static DrawableRequestBuilder getRequestBuilder(Context context, String url) {
        DrawableRequestBuilder builder = Glide.with(context).load(url);
        return applyDefaultPlaceholder(builder);
    }

    private static DrawableRequestBuilder applyDefaultOptions(DrawableRequestBuilder builder) {
        final long start = System.currentTimeMillis();
        // Both listener methods return false, so Glide still does its own handling: it shows the
        // resource or the error drawable. ALL caches both the source data and the transformed
        // result.
        return builder.diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .error(R.color.bu)
                .crossFade();
    }

    private static DrawableRequestBuilder applyDefaultPlaceholder(DrawableRequestBuilder builder) {
        return applyPlaceholder(builder, R.color.bu);
    }

    private static DrawableRequestBuilder applyPlaceholder(DrawableRequestBuilder builder, int placeholder) {
        return applyPlaceholderWithCallback(builder, placeholder, null);
    }

    private static DrawableRequestBuilder applyPlaceholderWithCallback(DrawableRequestBuilder builder, final int placeholder, final ImageLoadCallback callback) {
        // The placeholder resource is also the error image. dontAnimate swaps the image in without
        // a cross-fade.
        return builder.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholder)
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        DebugLog.debugTagged("图片加载 error", "1111");
                        if (callback != null) callback.onLoadFailed(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("qq", "onResourceReady() called with: resource = [" + resource + "], model = [" + model + "], target = [" + target + "], isFromMemoryCache = [" + isFromMemoryCache + "], isFirstResource = [" + isFirstResource + "]");
                        if (callback != null) callback.onLoadFailed(null);
                        return false;
                    }
                }).error(placeholder).dontAnimate();
    }

    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        // ThumbnailUtils scales and center-crops to exactly width×height.
        return ThumbnailUtils.extractThumbnail(source, width, height);
    }

    public static void loadSourceImage(Context context, String url, ImageView imageView) {
        // SOURCE caches only the original data on disk. FitCenter scales the image to fit inside
        // the target while keeping its aspect ratio.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new FitCenter(context))
                .into(imageView);
    }
}
