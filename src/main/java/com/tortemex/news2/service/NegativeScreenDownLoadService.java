package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import unnamed.SplashAdManager;

/**
 * Keeps the h5 package ("zipUrl") of the left-screen ad in the "negative" ad folder.
 */
public class NegativeScreenDownLoadService extends Service {

    public static Intent newIntent() {
        return new Intent(IfengNewsApp.getInstance(), NegativeScreenDownLoadService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String zipUrl = intent != null ? intent.getStringExtra("zipUrl") : null;
        if (!TextUtils.isEmpty(zipUrl)) {
            new SplashAdManager().downloadAd(zipUrl, "negative");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
