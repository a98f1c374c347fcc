package com.tortemex.news2.commons.upgrade.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.tortemex.news2.commons.upgrade.UpgradeService;

import unnamed.UpgradeListener;

/**
 * Follows an upgrade download of UpgradeService in a progress notification, downloads again up to
 * maxRetries times when it fails, and tells its listener how it ended.
 */
public class GroundReceiver extends BroadcastReceiver {

    /** True while an upgrade download runs. */
    public static boolean isDownloading = false;

    private static final int NOTIFY_ID = 0x7570;

    private final Context context;
    private UpgradeListener listener;
    private int iconResId;
    private int progressBarColor;
    private String notifyTitle;
    private int smallIconResId;
    private int maxRetries;
    private int notifyColor;
    private String channelName;
    private int notifyDefaults;
    private String versionLabel;
    private String installDirName;
    private int priority;
    private int notifyFlags;
    private int largeIconResId;
    private int versionCode;
    private String notifyTag;
    private int retries = 0;

    private GroundReceiver(Builder builder) {
        this.context = builder.context.getApplicationContext();
        this.listener = builder.listener;
        this.iconResId = builder.iconResId;
        this.progressBarColor = builder.progressBarColor;
        this.notifyTitle = builder.notifyTitle;
        this.smallIconResId = builder.smallIconResId;
        this.maxRetries = builder.maxRetries;
        this.notifyColor = builder.notifyColor;
        this.channelName = builder.channelName;
        this.notifyDefaults = builder.notifyDefaults;
        this.versionLabel = builder.versionLabel;
        this.installDirName = builder.installDirName;
        this.priority = builder.priority;
        this.notifyFlags = builder.notifyFlags;
        this.largeIconResId = builder.largeIconResId;
        this.versionCode = builder.versionCode;
        this.notifyTag = builder.notifyTag;
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UpgradeService.ACTION_PROGRESS.equals(intent.getAction())) {
            isDownloading = true;
            notifyProgress(intent.getIntExtra(UpgradeService.EXTRA_PROGRESS, 0));
        } else if (UpgradeService.ACTION_FINISH.equals(intent.getAction())) {
            boolean success = intent.getBooleanExtra(UpgradeService.EXTRA_SUCCESS, false);
            if (!success && retries < maxRetries) {
                retries++;
                UpgradeService.startDownload(context, intent.getStringExtra(UpgradeService.EXTRA_URL),
                        intent.getStringExtra(UpgradeService.EXTRA_PATH), this);
                return;
            }
            isDownloading = false;
            retries = 0;
            cancelNotification();
            try {
                context.getApplicationContext().unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
            if (listener != null) {
                listener.onFinished(success, context);
            }
        }
    }

    private void notifyProgress(int progress) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String title = notifyTitle != null ? notifyTitle : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        if (versionLabel != null) {
            title = title + " " + versionLabel;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelName != null ? channelName : "upgrade")
                .setSmallIcon(smallIconResId != 0 ? smallIconResId : (iconResId != 0 ? iconResId : android.R.drawable.stat_sys_download))
                .setContentTitle(title)
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(priority)
                .setDefaults(notifyDefaults);
        if (notifyColor != 0) {
            builder.setColor(notifyColor);
        }
        if (largeIconResId != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResId));
        }
        android.app.Notification notification = builder.build();
        notification.flags |= notifyFlags;
        manager.notify(notifyTag, NOTIFY_ID, notification);
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyTag, NOTIFY_ID);
        }
    }

    public static class Builder {
        private final Context context;
        private UpgradeListener listener;
        private int iconResId;
        private int progressBarColor;
        private String notifyTitle;
        private int smallIconResId;
        private int maxRetries;
        private int notifyColor;
        private String channelName;
        private int notifyDefaults;
        private String versionLabel;
        private String installDirName;
        private int priority;
        private int notifyFlags;
        private int largeIconResId;
        private int versionCode;
        private String notifyTag;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(UpgradeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setProgressBarColor(int progressBarColor) {
            this.progressBarColor = progressBarColor;
            return this;
        }

        public Builder setNotifyTitle(String notifyTitle) {
            this.notifyTitle = notifyTitle;
            return this;
        }

        public Builder setSmallIconResId(int smallIconResId) {
            this.smallIconResId = smallIconResId;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setNotifyColor(int notifyColor) {
            this.notifyColor = notifyColor;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setNotifyDefaults(int notifyDefaults) {
            this.notifyDefaults = notifyDefaults;
            return this;
        }

        public Builder setVersionLabel(String versionLabel) {
            this.versionLabel = versionLabel;
            return this;
        }

        public Builder setInstallDirName(String installDirName) {
            this.installDirName = installDirName;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setNotifyFlags(int notifyFlags) {
            this.notifyFlags = notifyFlags;
            return this;
        }

        public Builder setLargeIconResId(int largeIconResId) {
            this.largeIconResId = largeIconResId;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setNotifyTag(String notifyTag) {
            this.notifyTag = notifyTag;
            return this;
        }

        public GroundReceiver build() {
            return new GroundReceiver(this);
        }
    }
}
