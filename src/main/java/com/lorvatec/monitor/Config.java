package com.lorvatec.monitor;

/**
 * Switches of the monitor: whether it logs, in general and about its database.
 */
public class Config {

    public static final String TAG = "LorvatecMonitor";
    public static boolean DEBUG = false;
    public static boolean DEBUG_DB = false;
}
