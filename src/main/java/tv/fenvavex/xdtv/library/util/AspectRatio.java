/*
 * Snaps a width/height pair to 1:1 or to 4:3 when wider, or 3:4 when taller, whichever is closer.
 */
package tv.fenvavex.xdtv.library.util;

public class AspectRatio {

    public static float RATIO_3_4 = 0.75f;
    public static float RATIO_1_1 = 1.0f;
    public static float RATIO_4_3 = 1.33f;

    /**
     * A zero side gives 1:1, and an exact 1.0 ratio is returned unchanged. Ties go to 4:3 or 3:4,
     * because 1:1 wins only on a strictly smaller distance. For example, 1280x720 is 1.78, which
     * is nearer 1.33 than 1.0, so it gives 1.33; 900x1000 is 0.9, which is 0.15 from 0.75 and 0.1
     * from 1.0, so it gives 1.0.
     */
    public static float closestRatio(int width, int height) {
        if (height == 0 || width == 0) {
            return RATIO_1_1;
        }
        float ratio = width * 1f / height;
        if (ratio > RATIO_1_1) {
            float diffRatio43 = Math.abs(ratio - RATIO_4_3);
            float diffRatio11 = Math.abs(ratio - RATIO_1_1);
            if (diffRatio43 > diffRatio11) {
                return RATIO_1_1;
            } else {
                return RATIO_4_3;
            }
        } else if (ratio < RATIO_1_1) {
            float diffRatio34 = Math.abs(ratio - RATIO_3_4);
            float diffRatio11 = Math.abs(ratio - RATIO_1_1);
            if (diffRatio34 > diffRatio11) {
                return RATIO_1_1;
            } else {
                return RATIO_3_4;
            }
        }
        return ratio;
    }
}
