/*
 * Static conversions between seconds, milliseconds and microseconds, plus display helpers:
 * minute-second text, date patterns, relative Chinese time labels and the start of the current
 * day. Conversions that end in a long truncate toward zero instead of rounding.
 */
package tv.fenvavex.xdtv.library.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils {

    /**
     * 微秒转成秒
     */
    public static float microsToSeconds(long micro) {
        return micro * 1.f / (1000 * 1000);

    }

    /**
     * 毫秒转成秒
     */
    public static long millisToSeconds(long milli) {
        return milli / 1000;

    }

    /**
     * 判断2个时间是否在误差内（10秒）
     */
    public static boolean isCloseInTime(long a, long b) {
        // Only a gap strictly under 10000 ms counts as close, so two times exactly 10 s apart do
        // not.
        final long diff = 10 * DateUtils.SECOND_IN_MILLIS;
        return Math.abs(a - b) < diff;
    }

    public static long secondsToMicros(float seconds) {
        return (long) (1000 * 1000 * seconds);
    }

    public static long secondsToMillisFloat(float seconds) {
        return (long) (seconds * 1000);
    }

    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }

    public static float millisToSecondsFloat(long milli) {
        return milli * 1.f / 1000;

    }


    /**
     * Input is whole seconds, e.g. 125 gives 2'05" and 7 gives 07"; below one minute the minute
     * part is left out.
     */
    public static String formatMinutesSeconds(int n) {
        StringBuilder sb = new StringBuilder();
        int m = n / 60;
        if (m > 0) {
            sb.append(m + "'");
        }
        int s = n % 60;
        if (s >= 10) {
            sb.append(s + "\"");
        } else if (s >= 0) {
            sb.append("0" + s + "\"");
        }
        return sb.toString();
    }


    /**
     * A null pattern falls back to a year-month-day pattern with hours and minutes, formatted in
     * the default locale.
     */
    public static String formatDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern == null ? "yyyy-M-d  HH:mm" : pattern, Locale
                .getDefault()).format(new Date(timeMillis));
    }

    /**
     * 根据传入的时间戳，返回相对时间，如：刚刚、10分钟前、今天 13:11、昨天 12:09、3天前、yyyy年M月d日
     */
    public static String formatRelativeTime(long pastTimeStamp) {

        // The sign of the difference picks the past or the future label set, and its absolute
        // value then drives the thresholds. Under one minute gives the first label; under 30
        // minutes gives whole minutes, so 5 min 59 s gives 5 plus the minute label. Anything
        // longer falls through to the calendar checks.
        long diffMillis = System.currentTimeMillis() - pastTimeStamp;
        String[] units;
        if (diffMillis < 0) {
            units = new String[]{"即将", "分钟后", "今天 HH:mm", "明天 HH:mm", "d天后"};
            diffMillis = 0 - diffMillis;
        } else {
            units = new String[]{"刚刚", "分钟前", "今天 HH:mm", "昨天 HH:mm", "d天前"};
        }
        if (diffMillis < 60 * 1000) {
            return units[0];
        } else if (diffMillis < 30 * 60 * 1000) {
            return diffMillis / 1000 / 60 + units[1];
        }

        SimpleDateFormat sdf;
        String dateStr = "";
        Calendar now = Calendar.getInstance();
        Calendar pastDate = Calendar.getInstance();
        pastDate.setTimeInMillis(pastTimeStamp);

        // From here on the choice is by calendar date. The same day shows the time, an adjacent
        // day shows the yesterday or tomorrow label with the time, the same month shows a day
        // count, and anything else shows a full date.
        if (pastDate.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                pastDate.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                pastDate.get(Calendar.DATE) == now.get(Calendar.DATE)) { // 当天
            sdf = new SimpleDateFormat(units[2]);
            dateStr = sdf.format(pastDate.getTime());
        } else if (isOneDayApart(pastDate, now)) { // 相差一天
            sdf = new SimpleDateFormat(units[3]);
            dateStr = sdf.format(pastDate.getTime());

        } else if (pastDate.get(Calendar.YEAR) == now.get(Calendar.YEAR) && pastDate.get(Calendar
                .MONTH) == now.get(Calendar.MONTH)) { // 本月内
            int diff = Math.abs(now.get(Calendar.DATE) - pastDate.get(Calendar.DATE));
            if (diff < 30) {
                // The day difference is written into the DATE field so that the d in the pattern
                // prints it; for example, the 3rd and the 10th give 7 and "7天前". The count uses
                // only the day of the month.
                pastDate.set(Calendar.DATE, diff);
                sdf = new SimpleDateFormat(units[4]);
            } else {
                sdf = new SimpleDateFormat("yyyy年M月d日");
            }
            dateStr = sdf.format(pastDate.getTime());

        } else { // yyyy年M月d日
            sdf = new SimpleDateFormat("yyyy年M月d日");
            dateStr = sdf.format(pastDate.getTime());

        }
        return dateStr;
    }

    /**
     * Moves a copy of a by one day toward b and checks for the same calendar day, so Calendar
     * handles month and year boundaries; 31 December and 1 January count as one day apart.
     */
    private static boolean isOneDayApart(Calendar a, Calendar b) {
        Calendar c = (Calendar) a.clone();
        c.add(Calendar.DATE, a.before(b) ? 1 : -1);
        return c.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 返回当天00:00:00的毫秒时间戳
     */
    public static long startOfToday() {
        // Clearing the hour, minute, second and millisecond of the current moment in the default
        // time zone gives local midnight.
        Calendar today = new GregorianCalendar();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime().getTime();
    }

}
