package unnamed;

import android.text.TextUtils;

/**
 * Reads a whole number from text, giving the fallback for empty or non-numeric text.
 */
public class NumberParser {

    public static int parse(String text, int fallback) {
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
