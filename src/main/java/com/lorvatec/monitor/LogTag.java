package com.lorvatec.monitor;

/**
 * Log tags of the monitor's parts.
 */
public class LogTag {

    public static final String DATABASE = "LorvatecMonitor-Database";
    public static final String PAGE = "LorvatecMonitor-Page";
}
