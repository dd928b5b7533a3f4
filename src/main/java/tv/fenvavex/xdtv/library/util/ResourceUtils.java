/*
 * Static helpers that read colors, dimensions, strings, drawables and asset bitmaps through the
 * application object from UserSession, so callers need no Context of their own.
 */
package tv.fenvavex.xdtv.library.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

import tv.fenvavex.xdtv.presentation.UserSession;

/**
 * Every lookup goes through getResources, so values come from the application's resources rather
 * than from any Activity's theme.
 */
public class ResourceUtils {

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return getResources().getColorStateList(id);
    }

    /**
     * Returns the dimension rounded to whole pixels, and at least 1 for any non-zero size.
     */
    public static int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static Drawable getDrawable(int id) {
        Resources resources = getResources();
        // From Lollipop on, the themed overload is called with a null theme, so no theme
        // attributes are resolved; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(id, null);
        } else {
            return resources.getDrawable(id);
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded, and the stream is closed in finally
     * even if decoding fails.
     */
    public static Bitmap loadAssetBitmap(String assetsName) {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            inputStream = getResources().getAssets().open(assetsName);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static Resources getResources() {
        return UserSession.getApplication().getResources();
    }
}
