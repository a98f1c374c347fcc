package com.tortemex.daemon;

/**
 * What the keep-alive daemon guards: the persistent process with its service, and the daemon
 * process with its service, each by process name and service class name.
 */
public class DaemonConfigurations {

    public final String persistentProcessName;
    public final String persistentServiceName;
    public final String daemonProcessName;
    public final String daemonServiceName;

    public DaemonConfigurations(String persistentProcessName, String persistentServiceName,
            String daemonProcessName, String daemonServiceName) {
        this.persistentProcessName = persistentProcessName;
        this.persistentServiceName = persistentServiceName;
        this.daemonProcessName = daemonProcessName;
        this.daemonServiceName = daemonServiceName;
    }
}
