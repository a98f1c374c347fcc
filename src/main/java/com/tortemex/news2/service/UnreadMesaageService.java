package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.MessageHelper;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;
import unnamed.UserSessionUtils;

/**
 * Asks for the count of unread messages of the message box once a minute while the main screen is
 * in front (isMainResumed), and marks a new message for the account tab when there is any.
 */
public class UnreadMesaageService extends Service {

    /** Set by the main screen in onResume, cleared in onPause. */
    public static boolean isMainResumed = false;

    private static final long INTERVAL = 60 * 1000L;

    private final Handler handler = new Handler();
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (isMainResumed && !TextUtils.isEmpty(AppConfig.pushTitle)) {
                requestUnreadCount();
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    private void requestUnreadCount() {
        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, String> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                if (unreadCount(request.getResult()) > 0) {
                    MessageHelper.setMeRedDotRead(false);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, String> request) {
            }
        };
        ImageRequest request = new ImageRequest(UserSessionUtils.appendLoginParams(UrlBuilder.build(AppConfig.pushTitle)), callback, String.class,
                ApiUrls.stringParser(), 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /** Reads the count from {"data":{"count":n}} or {"count":n}; anything else counts 0. */
    private static int unreadCount(String json) {
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            return data != null ? data.optInt("count", 0) : root.optInt("count", 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
