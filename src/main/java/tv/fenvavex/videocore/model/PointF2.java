/*
 * Holds a mutable 2D float point with value equality.
 */
package tv.fenvavex.videocore.model;

/**
 * 定义一个点
 */
public class PointF2 {
    public float x;
    public float y;

    public PointF2() {
        this(0.0F, 0.0F);
    }

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Uses Float.compare, so NaN equals NaN and 0.0 differs from -0.0; subclasses also pass the
     * instanceof check.
     */
    public boolean equals(Object other) {
        boolean result = true;
        if(this != other) {
            if(!(other instanceof PointF2)) {
                result = false;
            } else {
                PointF2 point = (PointF2)other;
                if(Float.compare(point.x, this.x) != 0) {
                    result = false;
                } else if(Float.compare(point.y, this.y) != 0) {
                    result = false;
                }
            }
        }

        return result;
    }

    public int hashCode() {
        // Both 0.0 and -0.0 hash to 0, which still fits equals because unequal points may share a
        // hash.
        return (this.x != 0.0F?Float.floatToIntBits(this.x):0) * 31 + (this.y != 0.0F?Float.floatToIntBits(this.y):0);
    }
}
