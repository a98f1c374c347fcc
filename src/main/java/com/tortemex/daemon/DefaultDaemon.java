package com.tortemex.daemon;

import android.app.ActivityManager;
import android.content.Context;

import com.tortemex.daemon.facade.NativeDaemonAPI20;

import unnamed.DaemonController;

/**
 * The keep-alive daemon: in the persistent process it has the native part watch the daemon
 * process, and in the daemon process the persistent one. Without a configuration, or in any other
 * process, it does nothing.
 */
public class DefaultDaemon implements DaemonController {

    private final DaemonConfigurations configurations;

    public DefaultDaemon(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    @Override
    public void onAttachBaseContext(Context base) {
        if (configurations == null || base == null) {
            return;
        }
        String processName = getProcessName(base);
        String packageName = base.getPackageName();
        try {
            if (processName != null && processName.equals(configurations.persistentProcessName)) {
                new NativeDaemonAPI20(base).doDaemon(configurations.daemonProcessName,
                        configurations.daemonServiceName, packageName);
            } else if (processName != null && processName.equals(configurations.daemonProcessName)) {
                new NativeDaemonAPI20(base).doDaemon(configurations.persistentProcessName,
                        configurations.persistentServiceName, packageName);
            }
        } catch (Throwable e) {
            // The native library may be missing on this device.
            e.printStackTrace();
        }
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
