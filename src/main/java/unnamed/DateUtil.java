package unnamed;

import android.content.Context;
import android.text.TextUtils;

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
        long time = AppPrefs.getLong2(context, key, -1L);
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
