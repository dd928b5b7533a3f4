/*
 * Turns arrays into forms that log lines print: boxed booleans, and comma-joined text.
 */
package tv.fenvavex.xdtv.library.utils;

/**
 * Array helpers for log lines.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static Boolean[] toBooleans(boolean[] values) {
        // Null stays null; otherwise each element is boxed into a new array of the same length.
        if (values == null) {
            return null;
        }
        Boolean[] boxed = new Boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            boxed[i] = values[i];
        }
        return boxed;
    }

    /** "a,b,c"; null gives "null". */
    public static String join(Object[] values) {
        if (values == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // A comma goes only between elements: {1, null, "x"} gives "1,null,x", and an empty
            // array gives "".
            if (i > 0) sb.append(',');
            sb.append(values[i]);
        }
        return sb.toString();
    }
}
