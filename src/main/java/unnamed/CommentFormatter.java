package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Comment View Formater
 */
public class CommentFormatter {

    /**
     * Index i holds the icon for level i, so the table covers levels 0 to 15. levelIconsNight must
     * keep the same length and order.
     */
    private static final int[] levelIcons = new int[]{
            R.drawable.lv0, R.drawable.lv1, R.drawable.lv2, R.drawable.lv3,
            R.drawable.lv4, R.drawable.lv5, R.drawable.lv6, R.drawable.lv7,
            R.drawable.lv8, R.drawable.lv9, R.drawable.lv10, R.drawable.lv11,
            R.drawable.lv12, R.drawable.lv13, R.drawable.lv14, R.drawable.lv15
    };
    private static final int[] levelIconsNight = new int[]{
            R.drawable.lv0_night, R.drawable.lv1_night, R.drawable.lv2_night,
            R.drawable.lv3_night, R.drawable.lv4_night, R.drawable.lv5_night,
            R.drawable.lv6_night, R.drawable.lv7_night, R.drawable.lv8_night,
            R.drawable.lv9_night, R.drawable.lv10_night, R.drawable.lv11_night,
            R.drawable.lv12_night, R.drawable.lv13_night, R.drawable.lv14_night,
            R.drawable.lv15_night
    };
    private static float scale = 1.0f;

    /**
     * A null or empty address still leaves the separating space, so join("u", null) returns "u ".
     */
    public static String join(String user, String address) {
        StringBuilder builder = new StringBuilder();
        builder.append(user)
                .append(" ")
                .append(TextUtils.isEmpty(address) ? "" : address);
        return builder.toString();
    }

    /**
     * Text that does not parse as an integer falls back to level 0. The parsed value indexes the
     * 16-entry tables directly, so callers must pass 0 to 15.
     */
    public static int levelIconRes(String lv) {
        int level = 0;
        try {
            level = Integer.parseInt(lv);
        } catch (Exception e) {
        }

        // While AppConfig.isNightMode is true, the night icon for the same level is
        // returned.
        if (AppConfig.isNightMode) {
            return levelIconsNight[level];
        }
        return levelIcons[level];
    }

    /**
     * Builds the comment decoration: the default dot followed by "LV" and the level
     * when the level is all digits, then the tail if it is not empty.
     *
     * @param context context for get default comment text
     * @param lv      level text
     * @param tail    text appended after the level
     * @return the formatted text, empty if neither part applies
     */
    public static String formatComment(Context context, String lv, String tail) {
        StringBuilder builder = new StringBuilder();
        String commentDecor = context.getResources().getString(R.string.comment_default_dot);
        if (isDigits(lv)) {
            builder.append(commentDecor).append("LV").append(lv);
        }
        if (!TextUtils.isEmpty(tail)) {
            // The dot is written only once. It goes before "LV" when there is a level, otherwise
            // before the tail. For example, lv "3" with tail "x" gives dot + "LV3x", and lv "a"
            // with tail "x" gives dot + "x".
            if (builder.length() == 0) {
                builder.append(commentDecor).append(tail);
            } else {
                builder.append(tail);
            }
        }
        return builder.toString();
    }

    /**
     * Check params with ascii number.
     *
     * @return true if all the letters are ascii number else return false.
     */
    public static boolean isDigits(String str) {
        // Null and empty strings count as not digits.
        if (!TextUtils.isEmpty(str)) {
            int i = 0, length = str.length();
            for (; i < length; i++) {
                if (!StringUtil.isAsciiNumeric(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the whole years from timestamp to now in the default calendar and time zone, or -1
     * if timestamp lies in the future.
     */
    public static int yearsSince(long timestamp) {
        Date birthday = new Date(timestamp);
        Calendar cal = Calendar.getInstance();

        if (cal.getTime().before(birthday)) {
            return -1;
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        // The same calendar is reused, so today's fields must be read before it is moved to the
        // timestamp.
        cal.setTime(birthday);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int yearAge = yearNow - yearBirth;
        // A year is taken off until the anniversary is reached. Born 15 March and today 14 March
        // of a year five years later gives 4, while today 15 March gives 5.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    yearAge--;
                }
            } else {
                yearAge--;
            }
        }

        return yearAge;
    }
}
