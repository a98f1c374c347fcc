package com.tortemex.news2.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.bean.RedidentPushBean;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;

/**
 * Keeps the resident ("long stand") notification with the latest news while the setting
 * "ifeng.long.stand.notification" is on. The notification (tag: package name, id 999) opens the
 * article with the action "action.com.ifeng.news2.push.longstand".
 */
public class RedidentPushService extends Service {

    private static final int NOTIFY_ID = 999;
    /** Without a forced update the notification is renewed at most this often. */
    private static final long UPDATE_INTERVAL = 60 * 60 * 1000L;
    private static long lastUpdateTime = 0;

    public static void start(Context context, boolean forceUpdate) {
        Intent intent = new Intent(context, RedidentPushService.class);
        intent.putExtra("force_update", forceUpdate);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // a background start may be refused
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean force = intent != null && intent.getBooleanExtra("force_update", false);
        if (!AppPrefs.getBoolean(this, "ifeng.long.stand.notification", true)
                || TextUtils.isEmpty(AppConfig.taskHint)
                || (!force && System.currentTimeMillis() - lastUpdateTime < UPDATE_INTERVAL)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        loadPush(startId);
        return START_NOT_STICKY;
    }

    private void loadPush(final int startId) {
        RequestCallback<RedidentPushBean> callback = new RequestCallback<RedidentPushBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, RedidentPushBean> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, RedidentPushBean> request) {
                RedidentPushBean bean = request.getResult();
                if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
                    showNotification(bean);
                    lastUpdateTime = System.currentTimeMillis();
                }
                stopSelf(startId);
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, RedidentPushBean> request) {
                stopSelf(startId);
            }
        };
        ImageRequest request = new ImageRequest(UrlBuilder.build(AppConfig.taskHint), callback,
                RedidentPushBean.class, ApiUrls.redidentPushParser(), 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showNotification(RedidentPushBean bean) {
        Intent open = new Intent(this, DocDetailActivity.class);
        open.setAction("action.com.ifeng.news2.push.longstand");
        open.putExtra("extra.com.ifeng.news2.id", bean.getId());
        open.putExtra("id", bean.getId());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFY_ID, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "long_stand")
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(bean.getTitle())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(getPackageName(), NOTIFY_ID, builder.build());
        }
    }
}
