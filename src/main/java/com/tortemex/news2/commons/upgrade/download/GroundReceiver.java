package com.tortemex.news2.commons.upgrade.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.tortemex.news2.commons.upgrade.UpgradeService;

import unnamed.UpgradeListener;

/**
 * Follows an upgrade download of UpgradeService in a progress notification, downloads again up to
 * maxRetries times when it fails, and tells its listener how it ended (as AtmoReceiver does). Its
 * options are those its Builder was given.
 */
public class GroundReceiver extends AtmoReceiver {

    /** True while an upgrade download runs. */
    public static boolean isDownloading = false;

    private static final int NOTIFY_ID = 0x7570;

    private final Context context;
    private final Builder options;
    private int retries = 0;

    private GroundReceiver(Builder builder) {
        super(builder.listener);
        this.context = builder.context.getApplicationContext();
        this.options = builder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UpgradeService.ACTION_PROGRESS.equals(intent.getAction())) {
            isDownloading = true;
            notifyProgress(intent.getIntExtra(UpgradeService.EXTRA_PROGRESS, 0));
        } else if (UpgradeService.ACTION_FINISH.equals(intent.getAction())) {
            boolean success = intent.getBooleanExtra(UpgradeService.EXTRA_SUCCESS, false);
            if (!success && retries < options.maxRetries) {
                retries++;
                UpgradeService.startDownload(context, intent.getStringExtra(UpgradeService.EXTRA_URL),
                        intent.getStringExtra(UpgradeService.EXTRA_PATH), this);
                return;
            }
            isDownloading = false;
            retries = 0;
            cancelNotification();
            super.onReceive(context, intent);
        }
    }

    private void notifyProgress(int progress) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String title = options.notifyTitle != null ? options.notifyTitle : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        if (options.versionLabel != null) {
            title = title + " " + options.versionLabel;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, options.channelName != null ? options.channelName : "upgrade")
                .setSmallIcon(options.smallIconResId != 0 ? options.smallIconResId : (options.iconResId != 0 ? options.iconResId : android.R.drawable.stat_sys_download))
                .setContentTitle(title)
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(options.priority)
                .setDefaults(options.notifyDefaults);
        if (options.notifyColor != 0) {
            builder.setColor(options.notifyColor);
        }
        if (options.largeIconResId != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), options.largeIconResId));
        }
        android.app.Notification notification = builder.build();
        notification.flags |= options.notifyFlags;
        manager.notify(options.notifyTag, NOTIFY_ID, notification);
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(options.notifyTag, NOTIFY_ID);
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
