/*
 * Lets a caller supply the Bitmap that extracted frame pixels are copied into.
 */
package tv.fenvavex.videocore;

import android.graphics.Bitmap;

public interface BitmapCreator {

    public Bitmap createBitmap(int width, int height, Bitmap.Config liveConfig);
}
