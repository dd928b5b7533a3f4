/*
 * Static string helpers: formatting in the Chinese locale, compact counts, millisecond and
 * microsecond durations as clock text, boxing and joining arrays, and formatting that falls back
 * to a default.
 */
package tv.fenvavex.xdtv.library.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public final class StringUtils {

    public static String UTF_8 = "utf-8";

    private final static char[] HEX_DIGITS
            = new char[]{'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static Random random = new Random();
    private static final String[] UNITS = {"", "万", "亿"};
    private final static AtomicLong counter = new AtomicLong();
    private static Calendar calendarOne = Calendar.getInstance();
    private static Calendar calendarTwo = Calendar.getInstance();
    private static Calendar calendarThree = Calendar.getInstance();
    private static Calendar calendarFour = Calendar.getInstance();

    private static Pattern NUMBER_PATTERN = Pattern.compile("^\\d+([.]\\d+)?$");

    public static String format(String pattern, Object... args) {
        return String.format(Locale.CHINA, pattern, args);
    }

    public static String getNonNullString(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Counts of 10000 and above are shown in units of ten thousand with one decimal and a W
     * suffix, e.g. 12345 gives "1.2W"; smaller counts print unchanged.
     */
    public static String formatCount(long count) {
        if (count >= 10000) {
            return String.format(Locale.CHINA, "%.1fW", count / 10000.f);
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Input is in milliseconds; negative values become zero. For example, 3725600 ms rounds to
     * 3726 s and prints "1:02:06". Under an hour the hour part is dropped, so 65400 ms gives
     * "01:05".
     */
    public static String formatDuration(long duration) {
        duration = duration <= 0 ? 0 : duration;
        // 毫秒转秒，增加500的数字是为了按四舍五入的方式取数值
        duration = (duration + 500) / 1000;
        long second = duration % 60;
        long minute = (duration / 60) % 60;
        long hour = duration / 3600;
        Formatter formatter = new Formatter();
        if (hour > 0) {
            return formatter.format("%d:%02d:%02d", hour, minute, second).toString();
        }
        return formatter.format("%02d:%02d", minute, second).toString();
    }

    /**
     * Integer division truncates, so 999 microseconds becomes 0 ms before formatting.
     */
    public static String formatDurationSeconds(long duration) {
        duration = duration <= 0 ? 0 : duration;
        //微秒转毫秒
        duration = duration / 1000;
        return formatDuration(duration);
    }

    /**
     * Boxes a primitive array one element at a time; a null array gives null and an empty array
     * gives an empty result.
     */
    public static Boolean[] toBooleans(boolean...array){
        if(array==null){
            return null;
        }
        Boolean[] result = new Boolean[array.length];
        for(int i=0;i<array.length;i++){
            result[i] = array[i];
        }
        return result;
    }

    /**
     * Joins with commas and removes the last comma. Null elements print as "null", a null array
     * returns the text "null", and an empty array returns an empty string.
     */
    public static String join(Object[] array) {
        if(array==null){
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (Object section : array){
            builder.append(section).append(",");
        }
        if(builder.length()>0){
            builder.deleteCharAt(builder.length()-1);
        }
        return builder.toString();
    }

    /**
     * Returns defaultValue when format is null, when args is null or empty, or when String.format
     * throws; unlike format above, this uses the default locale.
     */
    public static String safeFormat(String format, String defaultValue, Object... args) {
        String result = defaultValue;
        if (format != null && args != null && args.length != 0) {
            try {
                result = String.format(format, args);
            } catch (Exception e) {

            }
        }
        return result;
    }

}
