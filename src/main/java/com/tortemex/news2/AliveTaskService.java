package com.tortemex.news2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when the push channel asks for a keep-alive report. The report belongs to the push
 * service, which is not part of this build, so the service only ends itself again.
 */
public class AliveTaskService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
