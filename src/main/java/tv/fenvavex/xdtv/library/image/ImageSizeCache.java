/*
 * Works out and remembers display sizes {width, height} for images keyed by an id. Width comes
 * from the screen width, split into a number of columns after margins and spacing, or is derived
 * from a given height. The other side follows from AspectRatio.closestRatio(row, column). Both
 * methods share one LRU cache of 100 entries, keyed only by id.
 */
package tv.fenvavex.xdtv.library.image;

import android.support.v4.util.LruCache;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.AspectRatio;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class ImageSizeCache {
    private static int DEFAULT_COUNT = 2;
    /**
     * These static fields must stay declared above the presets, because static initializers run in
     * order and the presets copy their values.
     */
    private static int ITEM_SPACING = ResourceUtils.getDimensionPixelSize(R.dimen.ts);
    private static int ITEM_MARGIN = ResourceUtils.getDimensionPixelSize(R.dimen.cm) * 2;

    /**
     * The three presets hold the same values: 2 items per row, the item spacing, and twice the
     * horizontal margin dimension.
     */
    public static final int[] PRESET_SMALL = {DEFAULT_COUNT, ITEM_SPACING, ITEM_MARGIN};
    public static final int[] PRESET_MEDIUM = {DEFAULT_COUNT, ITEM_SPACING, ITEM_MARGIN};
    public static final int[] PRESET_LARGE = {DEFAULT_COUNT, ITEM_SPACING, ITEM_MARGIN};

    private LruCache<Object, int[]> cache;

    public ImageSizeCache() {
        cache = new LruCache<>(100);
    }

    public static ImageSizeCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int[] getSize(Object id, int row, int column) {
        return calculateSize(id, PRESET_SMALL, row, column);
    }

    /**
     * @param preset item count per row, spacing between items and total horizontal margin
     */
    public int[] calculateSize(Object id, int[] preset, int row, int column) {
        if (id == null) {
            return new int[]{0, 0};
        } else {
            // Once an id is cached, its size is returned for any later row, column or preset, and
            // from either method. Callers get the cached array itself.
            int[] size = cache.get(id);
            if (size == null) {
                // if null , calculate
                final int count = preset[0];
                final int spacing = preset[1];
                final int margin = preset[2];
                // For a 1080-pixel screen with a margin of 40, spacing of 10 and 2 items: (1080 -
                // 40 - 10) / 2 = 515. If closestRatio gave 1.5, the height would be 343.
                int itemWidth = (DeviceInfo.getScreenWidth() - margin - spacing * (count - 1)) / count;
                int width = itemWidth;
                int height = (int) (width / AspectRatio.closestRatio(row, column));
                // logic end
                size = new int[]{width, height};
                cache.put(id, size);
            }
            return size;
        }
    }

    public int[] calculateSizeByRatio(Object id, int hoursmeter, int row, int column) {
        if (id == null) {
            return new int[]{0, 0};
        } else {
            int[] size = cache.get(id);
            if (size == null) {
                // if null , calculate
                int height = hoursmeter;
                // hoursmeter is the height. Width is height times the ratio, truncated: 200 × 1.5
                // gives 300.
                int width = (int) (height * AspectRatio.closestRatio(row, column));
                // logic end
                size = new int[]{width, height};
                cache.put(id, size);
            }
            return size;
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the shared
     * instance lazily and only once. The public constructor still allows other instances with
     * their own caches.
     */
    private static class SingletonHolder {
        private static final ImageSizeCache INSTANCE = new ImageSizeCache();
    }
}
