package tv.fenvavex.xdtv.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.support.v4.app.h;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.f.b.j;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.resource.bitmap.i;

import java.io.File;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.QiniuUploader;

/**
 * Static helpers that build Glide requests with shared placeholder and listener settings. Most
 * loaders return without loading when the view, its context or the url is null.
 */
public final class ImageLoader {
    public interface ImageLoadCallback {
        void onLoadFailed(Exception e);
    }

    /**
     * Empty input gives the colour "#eaebed". Otherwise every "#" is stripped and alpha "66" is
     * prefixed, so "#ff0000" becomes "#66ff0000", red at about 40% opacity. A value that already
     * carries alpha, or does not parse, yields 0, fully transparent.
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
                com.google.c.a.a.a.a.a_2.e(e);
            }
        }
        return colorInt;
    }

    /**
     * Loads the thumbnail url built from row and column and returns it. With a null view, context
     * or url nothing loads, and the url comes back unchanged.
     */
    public static String loadScaledUrl(final ImageView imageView, String url, int row, int column) {
        if (imageView != null && imageView.getContext() != null && url != null) {
            url = QiniuUploader.buildThumbnailUrl(url, row, column);

            com.bumptech.glide.c_2 builder = g_2.Z(imageView.getContext()).E(url);
            applyDefaultPlaceholder(builder).c(imageView);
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
                // Sets the background from the colour string first; any failure is ignored so the
                // load still proceeds.
                int colorRes = parseColorOrDefault(color);
                imageView.setBackgroundColor(colorRes);
            } catch (Exception e) {
                // 不处理
            }

            url = QiniuUploader.buildThumbnailUrl(url, row, column);

            com.bumptech.glide.c_2 builder = g_2.Z(imageView.getContext()).E(url);
            // Uses its own placeholder colour and passes callback to the request listener.
            applyPlaceholderWithCallback(builder, R.color.e1, callback).c(imageView);
        }
        return url;
    }

    /**
     * This loader and the next two, like loadWithSize, make no null checks, so callers must pass
     * non-null arguments.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        applyDefaultPlaceholder(builder).c(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResource) {
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        applyPlaceholder(builder, placeholderResource).c(imageView);
    }

    public static void loadImageWithFallback(Context context, String url, ImageView imageView, int fallbackResource) {
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        // The fallback resource is applied exactly as a placeholder.
        applyPlaceholder(builder, fallbackResource).c(imageView);
    }

    public static void loadCircleWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResource) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        // Border width 0 and colour 0 mean no ring is drawn.
        applyPlaceholder(builder, placeholderResource).b(new CircleTransformation(context, 0, 0)).eo(placeholderResource).c(imageView);
    }

    public static void loadCircle(Context context, String url, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        applyDefaultPlaceholder(builder).b(new CircleTransformation(context, 0, 0)).c(imageView);
    }

    public static void loadCircleBordered(Context context, String url, ImageView imageView, int size, int borderW, int borderColor) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        applyPlaceholder(builder, size).b(new CircleTransformation(context, borderW, borderColor)).c(imageView);
    }

    public static void loadFile(Context context, File file, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || file == null) {
            return;
        }
        com.bumptech.glide.c_2 builder = g_2.Z(context).h(file);
        // Files are cropped to a circle as well.
        applyDefaultPlaceholder(builder).b(new CircleTransformation(context, 0, 0)).c(imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        applyDefaultPlaceholder(builder).b(new RoundedCornerTransformation(context)).c(imageView);
    }

    public static void loadRoundedImageWithRadius(Context context, String url, ImageView imageView, int radius) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        RoundedCornerTransformation transformation = new RoundedCornerTransformation(context);
        transformation.setRadius(radius);
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        applyDefaultPlaceholder(builder).b(transformation).c(imageView);
    }

    public static void loadWithSize(Context context, String url, ImageView imageView, int w1, int w2) {
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        applyDefaultPlaceholder(builder).b(new RoundedCornerTransformation(context)).ba(w1, w2).c(imageView);
    }

    public static void loadBlurredImage(Context context, String url, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        applyDefaultPlaceholder(builder).b(new BlurTransformation(context)).c(imageView);
    }

    public static void loadBlurredImageForActivity(h activity, String url, ImageView imageView) {
        if (imageView == null || imageView.getContext() == null || url == null) {
            return;
        }
        com.bumptech.glide.c_2 builder = g_2.B(activity).E(url);
        // Goes through applyDefaultOptions, whose listener only returns false, instead of the
        // placeholder chain.
        applyDefaultOptions(builder).b(new BlurTransformation(activity.dR())).c(imageView);
    }

    public static com.bumptech.glide.c_2 getRequestBuilder(Context context, String url) {
        com.bumptech.glide.c_2 builder = g_2.Z(context).E(url);
        return applyDefaultPlaceholder(builder);
    }

    private static com.bumptech.glide.c_2 applyDefaultOptions(com.bumptech.glide.c_2 builder) {
        final long start = System.currentTimeMillis();
        // Neither listener method does anything besides returning false.
        return builder.c(b_2.ALL)
                .c(new com.bumptech.glide.f.f() {
                    @Override
                    public boolean a(Exception e, Object model, j target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(Object resource, Object model, j target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .ep(R.color.bu)
                .pM();
    }

    private static com.bumptech.glide.c_2 applyDefaultPlaceholder(com.bumptech.glide.c_2 builder) {
        return applyPlaceholder(builder, R.color.bu);
    }

    private static com.bumptech.glide.c_2 applyPlaceholder(com.bumptech.glide.c_2 builder, int placeholder) {
        // A null callback is allowed; the listener checks it before each call.
        return applyPlaceholderWithCallback(builder, placeholder, null);
    }

    /**
     * Every loader that shows a placeholder ends here, so options set in this method apply to all
     * of them at once.
     */
    private static com.bumptech.glide.c_2 applyPlaceholderWithCallback(com.bumptech.glide.c_2 builder, final int placeholder, final ImageLoadCallback callback) {
        return builder.c(b_2.ALL).eo(placeholder)
                .c(new com.bumptech.glide.f.f() {
                    @Override
                    public boolean a(Exception e, Object model, j target, boolean isFirstResource) {
                        DebugLog.debugTagged("图片加载 error", "1111");
                        if (callback != null) callback.onLoadFailed(e);
                        return false;
                    }

                    @Override
                    public boolean a(Object resource, Object model, j target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("qq", "onResourceReady() called with: resource = [" + resource + "], model = [" + model + "], target = [" + target + "], isFromMemoryCache = [" + isFromMemoryCache + "], isFirstResource = [" + isFirstResource + "]");
                        if (callback != null) callback.onLoadFailed(null);
                        return false;
                    }
                }).ep(placeholder).pN();
    }

    /**
     * ThumbnailUtils crops a centred region scaled to width x height.
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return ThumbnailUtils.extractThumbnail(source, width, height);
    }

    public static void loadSourceImage(Context context, String url, ImageView imageView) {
        // Skips the shared placeholder and listener chain, using its own cache option and
        // transformation instead.
        g_2.Z(context).E(url)
                .c(b_2.SOURCE)
                .b(new i(context))
                .c(imageView);
    }
}
