/*
 * The three aspect ratios (width over height) a shot can use, found either from a measured ratio
 * or from a 1-based index.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

public enum ShotRatio {
    square(1.0f), vertical(9 / 16.f), hor(16 / 9f);

    private float mRatio;

    ShotRatio() {

    }

    ShotRatio(float ratio) {
        mRatio = ratio;
    }

    public float getRatio() {
        return mRatio;
    }

    /**
     * Buckets a measured ratio: 1.5 gives hor, 0.7 gives vertical and 1.0 gives square. A null
     * argument throws on unboxing.
     */
    public static ShotRatio valueOf(Float ratio) {
        if (ratio > 1.385) {
            return hor;
        } else if (ratio < 0.78) {
            return vertical;
        } else {
            return square;
        }
    }

    /**
     * The index order (1 hor, 2 vertical, 3 square) differs from declaration order, and any other
     * index returns null.
     */
    public static ShotRatio createFromIndex(int index) {
        switch (index) {
            case 1:
                return hor;
            case 2:
                return vertical;
            case 3:
                return square;
            default:
                return null;
        }
    }
}
