package unnamed;

import android.text.TextUtils;

public class DateUtil {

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
