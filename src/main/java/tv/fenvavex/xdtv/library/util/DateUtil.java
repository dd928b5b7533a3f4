/*
 * Turns instants into display strings and classifies them against the current day.
 * formatRelativeTime picks a pattern by asking isToday and isYesterday, which compare against
 * inclusive millisecond bounds that getTodayRange and getYesterdayRange build from the default
 * calendar and time zone. Those bounds are carried in the small TimeRange holder. The remaining
 * methods are independent helpers for durations, four-minute proximity checks, UTC timestamp
 * parsing and fixed or caller-supplied patterns.
 */
package tv.fenvavex.xdtv.library.util;

import android.text.TextUtils;


import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import tv.fenvavex.xdtv.presentation.UserSession;

public class DateUtil {

  /**
   * 格式化时间到相对时间,今天按时段显示,昨天显示"昨天",更早显示月日
   */
  public static String formatRelativeTime(Date date) {
    //获取语言环境
    String languageStr = UserSession.getApplication().getResources().getConfiguration().locale
      .getLanguage();
    boolean isChinese = languageStr.contains("zh");
    long time = date.getTime();
    String formatStr = "HH:mm";
    if (DateUtil.isToday(time)) {
      Calendar cl = GregorianCalendar.getInstance();
      cl.setTime(date);
      int hour = cl.get(Calendar.HOUR_OF_DAY);
      if (hour > 17) {
        if (isChinese) {
          formatStr = "晚上 hh:mm";
        }
      } else if (hour >= 0 && hour <= 6) {
        if (isChinese) {
          formatStr = "凌晨 hh:mm";
        }
      } else if (hour > 11 && hour <= 17) {
        if (isChinese) {
          formatStr = "下午 hh:mm";
        }
      } else if (isChinese) {
        formatStr = "上午 hh:mm";
      }
    } else if (DateUtil.isYesterday(time)) {
      if (isChinese) {
        formatStr = "昨天 HH:mm";
      } else {
        formatStr = "MM-dd HH:mm";
      }
    } else if (isChinese) {
      formatStr = "M月d日 HH:mm";
    } else {
      formatStr = "MM-dd HH:mm";
    }

    // The formatter locale follows the same language test that chose the pattern, so the period
    // words and digits match.
    if (isChinese) {
      return new SimpleDateFormat(formatStr, Locale.CHINA).format(date);
    }
    return new SimpleDateFormat(formatStr, Locale.US).format(date);
  }

  /**
   * Compares the absolute gap, so argument order does not matter. Two times exactly 240,000 ms
   * apart return false because the test is strict.
   */
  public static boolean isWithinFourMinutes(long time1, long time2) {
    long cha = time1 - time2;
    if (cha < 0) {
      cha = -cha;
    }
    return cha < 4 * 60 * 1000; //相差小于四分钟
  }

  private static boolean isToday(long milliseconds) {
    TimeRange range = getTodayRange();
    // Both bounds are inclusive, so exactly 00:00:00.000 and 23:59:59.999 count as today.
    return milliseconds >= range.getStartTime() && milliseconds <= range.getEndTime();
  }

  private static boolean isYesterday(long milliseconds) {
    TimeRange range = getYesterdayRange();
    return milliseconds >= range.getStartTime() && milliseconds <= range.getEndTime();
  }

  /**
   * The input divided by 1,000,000 is treated as whole seconds, and any remainder is truncated.
   * Example: 3,725,000,000 gives 3725 s, which is 62 minutes, then 1 h 2 min 5 s, printed
   * 01:02:05. Without a full hour the result is mm:ss, so 90,000,000 gives 01:30.
   */
  public static String formatDuration(long duration) {
    int timeMs = (int) (duration / 1000000);
    int minute = timeMs / 60;
    int hour = 0;
    if (minute >= 60) {
      hour = minute / 60;
      minute %= 60;
    }
    int second = timeMs % 60;
    // A negative input gives a negative remainder, which is clamped to 0 here.
    second = second < 0 ? 0 : second;
    if (hour > 0) {
      return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    } else {
      return String.format("%02d:%02d", minute, second);
    }
  }

  /**
   * add runs before the fields are set, so the calendar handles stepping back a day across a month
   * or year boundary. Two separate calendars give 00:00:00.000 and 23:59:59.999 of that day.
   */
  public static TimeRange getYesterdayRange() {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DAY_OF_MONTH, -1);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    long start = cal.getTime().getTime();

    Calendar cal2 = Calendar.getInstance();
    cal2.add(Calendar.DAY_OF_MONTH, -1);
    cal2.set(Calendar.HOUR_OF_DAY, 23);
    cal2.set(Calendar.MINUTE, 59);
    cal2.set(Calendar.SECOND, 59);
    cal2.set(Calendar.MILLISECOND, 999);
    long end = cal2.getTime().getTime();

    TimeRange timeRange = new TimeRange();
    timeRange.setStartTime(start);
    timeRange.setEndTime(end);

    return timeRange;
  }

  /**
   * Same construction as getYesterdayRange without the day shift, so both bounds lie on the
   * current local date.
   */
  public static TimeRange getTodayRange() {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    long start = cal.getTime().getTime();

    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");
    Calendar cal2 = Calendar.getInstance();
    cal2.set(Calendar.HOUR_OF_DAY, 23);
    cal2.set(Calendar.MINUTE, 59);
    cal2.set(Calendar.SECOND, 59);
    cal2.set(Calendar.MILLISECOND, 999);
    long end = cal2.getTime().getTime();

    TimeRange timeRange = new TimeRange();
    timeRange.setStartTime(start);
    timeRange.setEndTime(end);

    return timeRange;
  }

  /**
   * Expects compact UTC text with a literal T between the date and time parts. Null input, empty
   * input and unparseable text all return null.
   */
  public static Date parseUtcDate(String utcDateStr) {
    Date returnDate = null;
    if (!TextUtils.isEmpty(utcDateStr)) {
      SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
      utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date utcClockDate = null;
      try {
        utcClockDate = utcDateFormat.parse(utcDateStr);
      } catch (ParseException e) {
        e.printStackTrace();
        return returnDate;
      }
      // Formatting into the default zone and parsing back with that same zone returns to the
      // instant parsed above, at whole-second precision.
      SimpleDateFormat localClockFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      localClockFormat.setTimeZone(TimeZone.getDefault());
      String localClockDateStr =
        localClockFormat.format(Long.valueOf(utcClockDate.getTime()));
      try {
        returnDate = localClockFormat.parse(localClockDateStr);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return returnDate;
  }

  /**
   * Mutable pair of millisecond bounds; isToday and isYesterday treat both bounds as inclusive.
   */
  public static class TimeRange {
    private long startTime;

    private long endTime;

    public long getStartTime() {
      return startTime;
    }

    public void setStartTime(long startTime) {
      this.startTime = startTime;
    }

    public long getEndTime() {
      return endTime;
    }

    public void setEndTime(long endTime) {
      this.endTime = endTime;
    }
  }

  /**
   * Pattern letters and month or day names follow the device's default locale at call time.
   */
  public static String formatTimestamp(String format, long timestamp) {
    Date date = new Date(timestamp);
    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
    String formattedDate = sdf.format(date);
    return formattedDate;
  }

  /**
   * 格式化日期时间
   */
  public static String formatDateTime(Date date) {
    // Uses 24-hour time in the default zone, so 9:05:07 pm prints as 21:05:07 after the date.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
  }
}
