package tv.fenvavex.videocore;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Applies a lookup-table filter (the table of BitmapVideoFilter) to a bitmap on the CPU, for
 * filter thumbnails. The working buffers are sized width x height and grow when needed.
 */
public class BitmapFilter {
    private int[] pixels;
    private int[] lut;

    public BitmapFilter(int width, int height) throws IOException {
        if (width <= 0 || height <= 0) {
            throw new IOException("bad size " + width + "x" + height);
        }
        pixels = new int[width * height];
    }

    /**
     * A new bitmap: each pixel looked up in the 512x512 table (nearest cell).
     */
    public Bitmap applyFilter(Bitmap origin, Bitmap table) {
        int w = origin.getWidth();
        int h = origin.getHeight();
        if (pixels.length < w * h) {
            pixels = new int[w * h];
        }
        int tw = table.getWidth();
        int th = table.getHeight();
        if (lut == null || lut.length < tw * th) {
            lut = new int[tw * th];
        }
        origin.getPixels(pixels, 0, w, 0, 0, w, h);
        table.getPixels(lut, 0, tw, 0, 0, tw, th);
        int cell = tw / 8;
        for (int i = 0; i < w * h; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            int tile = b * 63 / 255;
            int tx = (tile % 8) * cell + r * (cell - 1) / 255;
            int ty = (tile / 8) * cell + g * (cell - 1) / 255;
            int q = lut[Math.min(ty, th - 1) * tw + Math.min(tx, tw - 1)];
            pixels[i] = (p & 0xff000000) | (q & 0x00ffffff);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Drops the working buffers; the filter is not used after this.
     */
    public void release() {
        pixels = null;
        lut = null;
    }
}
