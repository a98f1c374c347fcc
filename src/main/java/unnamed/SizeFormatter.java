package unnamed;

import java.util.Locale;

/**
 * Formats a byte count with two decimals in the largest fitting unit: B, KB, MB or GB
 * (so an empty cache reads "0.00B").
 */
public class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String format(long size) {
        double value = size < 0 ? 0 : size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}
