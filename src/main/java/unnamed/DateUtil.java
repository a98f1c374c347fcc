package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Today's date as dateFormat writes it, stamped when the main screen handles its intent.
     */
    public static String today;

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static Date now() {
        return new Date();
    }

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Date and time, e.g. "2026-12-14 08:30". */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** Time of day, e.g. "08:30". */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /**
     * The "yyyy-MM-dd" date of a timeline time ("yyyy/MM/dd HH:mm"); "" when it can not be read.
     */
    public static String getDateFromTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).parse(time);
            synchronized (dateFormat) {
                return dateFormat.format(date);
            }
        } catch (ParseException e) {
            return "";
        }
    }

    /** The date daysBefore days before start, as "yyyy-MM-dd". */
    public static String getDateString(Date start, int daysBefore) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(java.util.Calendar.DAY_OF_MONTH, -daysBefore);
        synchronized (dateFormat) {
            return dateFormat.format(calendar.getTime());
        }
    }

    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            synchronized (dateFormat) {
                return dateFormat.parse(date);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** "今天", "昨天", or month and day such as "12月14日" for a "yyyy-MM-dd" date; "" if unreadable. */
    public static String getShowingName(String date) {
        Date d = parse(date);
        if (d == null) {
            return "";
        }
        if (date.equals(getDateString(now(), 0))) {
            return "今天";
        }
        if (date.equals(getDateString(now(), 1))) {
            return "昨天";
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(d);
    }

    /** The weekday of a "yyyy-MM-dd" date, such as "周一"; "" if unreadable. */
    public static String getWeekName(String date) {
        Date d = parse(date);
        if (d == null) {
            return "";
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(d);
        return WEEK_NAMES[calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1];
    }

    /** Month, day and weekday of a "yyyy-MM-dd" date, such as "12月14日 周日". */
    public static String getTitleDesc(String date) {
        Date d = parse(date);
        if (d == null) {
            return "";
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(d) + " " + getWeekName(date);
    }

    /** The date a pull loads, such as "12月14日"; "" when there is none. */
    public static String formatPullDate(String date) {
        Date d = parse(date);
        return d == null ? "" : new SimpleDateFormat("M月d日", Locale.CHINA).format(d);
    }

    /**
     * Whether the time (ms) falls on today's date.
     */
    public static boolean isToday(long time) {
        synchronized (dateFormat) {
            return dateFormat.format(new Date(time)).equals(dateFormat.format(now()));
        }
    }

    /**
     * Whether the time stored under key was stamped today.
     */
    public static boolean isRecent(Context context, String key) {
        long time = AppPrefs.getLong(context, key, -1L);
        return time != -1L && isToday(time);
    }

    /**
     * Returns the text between the first '-' and the first space, e.g. "yyyy-MM-dd HH:mm" gives
     * "MM-dd". Null or empty input returns "", and so does any input where substring throws.
     */
    public static String extractDate(String srcDate) {

        String dest = "";
        if (TextUtils.isEmpty(srcDate)) {
            return dest;
        }

        try {

            int start = srcDate.indexOf("-") + 1;
            int end = srcDate.indexOf(" ");

            dest = srcDate.substring(start, end);
        } catch (Exception e) {

        }

        return dest;
    }

}
