package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvatec.monitor.database.AppTableOperation;
import com.lorvatec.monitor.model.ServicePullData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Started by the main screen (and by the keep-alive job): records in the monitor's database each
 * time the app's service is brought up.
 */
public class IfengMonitorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ServicePullData data = new ServicePullData();
        data.setAppName(getApplicationInfo().loadLabel(getPackageManager()).toString());
        data.setPackageName(getPackageName());
        data.setServiceComponentName(IfengMonitorService.class.getName());
        data.setHappenTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppTableOperation.getInstance(getApplicationContext()).insertServicePullInfo(data);
            }
        }).start();
        return START_STICKY;
    }
}
