package com.lorvatec.monitor.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Times as the monitor's tables store them: epoch milliseconds as text.
 */
public class TimeUtils {

    /**
     * The time the given number of days before date, in epoch milliseconds.
     */
    public static String getTimeBefore(Date date, int days) {
        return String.valueOf(date.getTime() - TimeUnit.DAYS.toMillis(days));
    }
}
