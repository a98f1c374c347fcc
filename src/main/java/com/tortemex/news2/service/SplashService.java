package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.SplashAdList;
import com.tortemex.news2.bean.SplashCoverUnit;

import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.SplashAdManager;
import unnamed.ApiUrls;

/**
 * Started by the splash page ("showAdAction" true) to fetch the splash ad list again and keep the
 * h5 package of the next ad in the "splash" ad folder, so the next start can show it offline.
 */
public class SplashService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("showAdAction", false) && !TextUtils.isEmpty(AppConfig.urlSplash)) {
            loadAds(startId);
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void loadAds(final int startId) {
        RequestCallback<SplashAdList> callback = new RequestCallback<SplashAdList>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SplashAdList> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SplashAdList> request) {
                SplashAdList list = request.getResult();
                if (list != null && !list.isEmpty()) {
                    SplashCoverUnit unit = list.get(0);
                    String zip = !TextUtils.isEmpty(unit.getH5zip()) ? unit.getH5zip() : unit.getNewh5zip();
                    if (!TextUtils.isEmpty(zip)) {
                        new SplashAdManager().downloadAdIfIdle(zip, "splash");
                    }
                }
                stopSelf(startId);
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SplashAdList> request) {
                stopSelf(startId);
            }
        };
        ImageRequest request = new ImageRequest(AppConfig.urlSplash, callback, SplashAdList.class,
                ApiUrls.splashAdListParser(), true, 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }
}
