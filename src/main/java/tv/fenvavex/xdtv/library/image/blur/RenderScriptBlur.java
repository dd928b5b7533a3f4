/*
 * Runs RenderScript's Gaussian blur intrinsic and copies the result back into the same bitmap,
 * which it returns. The RenderScript context lasts only for one call.
 */
package tv.fenvavex.xdtv.library.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap in place with RenderScript's intrinsic Gaussian blur (radius 1 to 25).
 */
public class RenderScriptBlur {
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // The radius is held to 1..25 here, so 40 becomes 25 and 0 becomes 1.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            // Once a context has been created, it is destroyed here even when a later step throws.
            if (rs != null) rs.destroy();
        }
    }
}
