package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the times and durations of the server's data into display text. A time comes either as a
 * timestamp (seconds or milliseconds, as digits) or as "yyyy-MM-dd HH:mm:ss"; relative forms
 * ("刚刚", "N分钟前", "N小时前", "昨天 HH:mm", ...) come from RelativeTimeUtils.
 */
public class TimeFormatUtil {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Milliseconds of a timestamp or date-time text; 0 when it is empty or can not be read.
     */
    public static long parseToMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String text = time.trim();
        if (TextUtils.isDigitsOnly(text)) {
            try {
                long value = Long.parseLong(text);
                // ten digits are seconds
                return text.length() <= 10 ? value * 1000 : value;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        Date date = parseDate(text);
        return date == null ? 0 : date.getTime();
    }

    /**
     * The date of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text, null when it can not be read.
     */
    public static Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            synchronized (dateFormat) {
                return dateFormat.parse(time);
            }
        } catch (ParseException e) {
            try {
                synchronized (displayFormat) {
                    return displayFormat.parse(time);
                }
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    /**
     * The relative form of a time text; "" when it can not be read.
     */
    public static String formatTime(String time) {
        long millis = parseToMillis(time);
        return millis <= 0 ? "" : RelativeTimeUtils.toRelativeTime(millis);
    }

    public static String formatRelative(long time) {
        return RelativeTimeUtils.toRelativeTime(time);
    }

    /**
     * The relative form of an update time; a text that is no time is shown as it is.
     */
    public static String formatUpdateTime(String time) {
        long millis = parseToMillis(time);
        return millis <= 0 ? time : RelativeTimeUtils.toRelativeTime(millis);
    }

    /**
     * The short relative form ("N小时前", or the date after a day) of an update time; a text that is
     * no time is shown as it is.
     */
    public static String formatTimeAgo(String time) {
        long millis = parseToMillis(time);
        return millis <= 0 ? time : RelativeTimeUtils.toShortRelativeTime(millis);
    }

    /**
     * "yyyy-MM-dd" of a time text; "" when it can not be read.
     */
    public static String formatDate(String time) {
        long millis = parseToMillis(time);
        if (millis <= 0) {
            return "";
        }
        synchronized (displayFormat) {
            return displayFormat.format(new Date(millis));
        }
    }

    /**
     * "MM-dd HH:mm" of a timestamp, e.g. the start of a live show; "" for none.
     */
    public static String formatTime(Context context, long time) {
        return time <= 0 ? "" : RelativeTimeUtils.formatTime(time, "MM-dd HH:mm");
    }

    /**
     * "mm:ss", or "h:mm:ss" from an hour on, of a duration in seconds.
     */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    /**
     * A duration given as parseDuration reads it, shown as formatDuration shows seconds.
     */
    public static String formatDuration(String duration) {
        return formatDuration((int) parseDuration(duration));
    }

    /**
     * Seconds of a duration given as "h:mm:ss", "mm:ss" or plain seconds; 0 when it can not be read.
     */
    public static long parseDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : duration.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * The source name shown with an item, "" for none.
     */
    public static String formatSource(ChannelItemBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getSource())) {
            return "";
        }
        return bean.getSource().trim();
    }

    /**
     * Whether a time has been stored under this key in the preferences (as
     * ChannelFragmentFactory.saveLocalSwitchTime stores the city switch time).
     */
    public static boolean isTimeRecorded(Context context, String key) {
        return AppPrefs.getLong(context, key, 0L) > 0L;
    }

    /**
     * Whether a timestamp in milliseconds falls on today's calendar day.
     */
    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The current time in the given pattern, e.g. "HH:mm".
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * A time text in the given pattern; "" when it can not be read.
     */
    public static String formatDate(String time, String pattern) {
        long millis = parseToMillis(time);
        return millis <= 0 ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * A date for a list row: "今天" for today when todayAsText is set, "MM-dd" within this year,
     * otherwise the given pattern; "" when the time can not be read.
     */
    public static String formatSmartDate(String time, String pattern, boolean todayAsText) {
        long millis = parseToMillis(time);
        if (millis <= 0) {
            return "";
        }
        if (todayAsText && isToday(millis)) {
            return "今天";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(millis));
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

}
