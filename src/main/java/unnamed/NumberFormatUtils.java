package unnamed;

import java.math.BigDecimal;
import java.util.Random;

/**
 * Number helpers: a random whole number in a range and a decimal cut to a number of places.
 */
public class NumberFormatUtils {

    private static final Random RANDOM = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * The value rounded half up to the given number of decimal places, as plain text.
     */
    public static String formatDecimal(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
