package tv.fenvavex.xdtv.library.util;

public class FloatUtil {

    private static final float EPSILON = 0.0001f;

    /**
     * True when the two values differ by less than EPSILON.
     */
    public static boolean equals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
