/*
 * Converts bitmaps to PNG or JPEG bytes and files, scales them down to a pixel budget, and decodes
 * files or resources with a sample size so large images load smaller. Both sampled decoders run a
 * bounds-only pass first, give the measured size to calculateSampleSize, then decode again with
 * RGB_565 pixels. decodeBitmapAuto picks the external-files decoder or the asset loader by path.
 */
package tv.fenvavex.xdtv.library.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.presentation.XDApplication;

public class BitmapUtils {

    /**
     * Returns null for a null or recycled bitmap; PNG is lossless, so the quality value 100 has no
     * effect.
     */
    public static byte[] toPngBytes(final Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * level100 is the JPEG quality from 0 to 100 and is passed straight to compress; a null or
     * recycled bitmap gives null.
     */
    public static byte[] toJpegBytes(final Bitmap bmp, int level100) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, level100, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    /**
     * Returns null when both sides already fit, so callers keep the original then. When both sides
     * exceed the limit the scale uses the larger ratio, so only the shorter side reaches the limit;
     * otherwise the longer side is brought down to the limit. With maxKilo 100 the limit is
     * about 316 px, and 1000x500 becomes about 632x316.
     */
    public static Bitmap scaleBitmap(Bitmap image, int maxKilo) {
        // maxKilo counts thousands of pixels, so 100 gives a budget of 100000 pixels and a square
        // side of about 316.
        double maxPixels = maxKilo * 1000;

        double maxDimension = Math.sqrt(maxPixels);
        boolean needed = image.getWidth() > maxDimension || image.getHeight() > maxDimension;
        if (needed) {
            Matrix matrix = new Matrix();
            double scalerX = maxDimension / image.getWidth();
            double scalerY = maxDimension / image.getHeight();
            double scale = Math.max(scalerX, scalerY);
            // A scale above 1 would enlarge, which happens when one side is already under the
            // limit, so the smaller ratio is taken instead. For 1000x200 with a 316 limit the
            // ratios are 0.316 and 1.58, so 0.316 is used and the result is about 316x63.
            if (scale > 1) {
                scale = Math.min(scalerX, scalerY);
            }
            matrix.postScale((float) scale, (float) scale);
            return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        } else {
            return null;
        }
    }

    public static Bitmap decodeSampledFile(String filePath, int width, int height) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            if (width > 0 && height > 0) {
                BitmapFactory.Options bpo = new BitmapFactory.Options();
                // This pass only fills outWidth and outHeight, without allocating pixels.
                bpo.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, bpo);

                // Workaround in the case that the native layer of
                // Android can not decode the picture
                if ((bpo.outHeight == -1) || (bpo.outWidth == -1)) {
                    try {
                        ExifInterface exif = new ExifInterface(filePath);
                        // Missing EXIF tags fall back to 1, which leads to a sample size of 1.
                        bpo.outHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                        bpo.outWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The requested width times height is the pixel budget, and no minimum side is set
                // (-1). For a 4000x3000 file and a 1000x750 request: ceil(sqrt(12000000 / 750000))
                // = 4, which is kept as 4.
                int maxPixels = width * height;
                bpo.inSampleSize = calculateSampleSize(bpo, -1, maxPixels);
                bpo.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
                bpo.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeFile(filePath, bpo);
            } else {
                // Without a positive target size the file is decoded at full size.
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        }
        return bitmap;
    }

    public static Bitmap decodeSampledResource(int resId, final int minPixelSize, final int maxPixelSize) {

        Resources res = XDApplication.getInstance().getResources();
        Bitmap bitmap = null;
        if (minPixelSize > 0 && maxPixelSize > 0) {
            BitmapFactory.Options bpo = new BitmapFactory.Options();
            bpo.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, bpo);
            // The product of the two sizes is the pixel budget, the same rule decodeSampledFile
            // uses.
            bpo.inSampleSize = calculateSampleSize(bpo, -1, minPixelSize * maxPixelSize);
            bpo.inJustDecodeBounds = false;
            bpo.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(res, resId, bpo);
        } else {
            bitmap = BitmapFactory.decodeResource(res, resId);
        }
        return bitmap;
    }

    /**
     * An existing file is deleted and created again. The method returns true once compress has
     * been called and false on an IOException. Quality 1 has no effect for PNG.
     */
    public static boolean saveBitmapAsPng(String filePath, Bitmap bmp) {

        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 1, fos);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Raw sizes up to 8 are rounded up to a power of two, larger ones up to a multiple of 8: 3
     * becomes 4, 5 becomes 8, 9 becomes 16 and 17 becomes 24.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSizeRaw(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeSampleSizeRaw(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that keeps w*h/size² within the budget. upperBound is
        // the largest factor that leaves the shorter side at least minSideLength, or 128 when
        // there is no minimum.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the bounds conflict, lowerBound is returned, so the pixel budget wins over the
        // minimum side. With neither limit the result is 1; with only a pixel budget it is
        // lowerBound.
        if (upperBound >= lowerBound) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                return 1;
            } else if (minSideLength != -1) {
                return upperBound;
            }
        }
        return lowerBound;
    }

    public static Bitmap decodeBitmapAuto(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // Paths inside the app's external files directory are read from storage; any other path is
        // loaded as an asset.
        if (FileUtil.isInExternalFilesDir(filePath)) {
            return FileUtil.decodeBitmap(filePath);
        } else {
            return ResourceUtils.loadAssetBitmap(filePath);
        }
    }
}
