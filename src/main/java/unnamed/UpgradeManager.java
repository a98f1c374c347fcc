/*
 * Coordinates app upgrades. executeUpgrade fetches a remote description and hands it, with the
 * local and remote versions, to an UpgradeHandler. The download methods start UpgradeService with
 * a receiver that carries the caller's listener. The Context is held weakly, so the download
 * methods return without doing anything once it has been collected. The AtmoReceiver is created
 * lazily and kept per manager, while a GroundReceiver comes either from setGroundReceiver or from
 * the application's UpgradeConfig annotation.
 */
package unnamed;

import android.content.Context;

import com.tortemex.news2.commons.upgrade.HandlerException;
import com.tortemex.news2.commons.upgrade.UpgradeResult;
import com.tortemex.news2.commons.upgrade.UpgradeService;
import com.tortemex.news2.commons.upgrade.download.AtmoReceiver;
import com.tortemex.news2.commons.upgrade.download.GroundReceiver;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class UpgradeManager {
    /**
     * Shared by every instance. startDownload points it at the APK target for .apk URLs and resets
     * it to null otherwise; startDownloadTo leaves it untouched.
     */
    public static File apkFile = null;

    private final AppVersion appVersion;
    private final AppVersion remoteVersion;
    private final WeakReference<Context> contextRef;

    private GroundReceiver groundReceiver;
    private AtmoReceiver atmoReceiver;

    public UpgradeManager(Context context) {
        this(context, null, null);
    }

    public UpgradeManager(Context context, AppVersion appVersion, AppVersion remoteVersion) {
        // A null appVersion is read from the installed package; remoteVersion may stay null and is
        // passed to the handler as given.
        if(appVersion == null)
            this.appVersion = AppInfoUtils.getAppVersion(context);
        else
            this.appVersion = appVersion;
        this.remoteVersion = remoteVersion;

        contextRef = new WeakReference<Context>(context);
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setGroundReceiver(GroundReceiver groundReceiver) {
        this.groundReceiver = groundReceiver;
    }

    public void setAtmoReceiver(AtmoReceiver atmoReceiver){
        this.atmoReceiver = atmoReceiver;
    }

    /**
     * Errors from fetching and from the handler propagate to the caller, and flag is forwarded
     * unchanged as the handler's force argument.
     */
    public UpgradeResult executeUpgrade(String remoteFile, UpgradeHandler handler, boolean flag) throws IOException, HandlerException {
        String content = HttpUtil.fetchContent(remoteFile);
        return handler.handleUpgrade(content, this.appVersion, this.remoteVersion, flag);
    }

    public void startDownload(String remoteFile, UpgradeListener listener) {
        Context context = contextRef.get();
        if(context == null) return;
        String destPath = null;
        // The URL suffix picks the target: ".../app.apk" goes to AppConfig.downloadApkPath, and
        // anything else, such as ".../app.zip", goes to AppConfig.apkZipPath.
        if (remoteFile.endsWith(".apk")) {
            destPath = AppConfig.downloadApkPath;
            apkFile = new File(AppConfig.downloadApkPath);
        } else {
            destPath = AppConfig.apkZipPath;
            apkFile = null;
        }

        UpgradeService.startDownload(context, remoteFile, destPath, buildGroundReceiver(context, listener));
    }

    public void startDownloadTo(String remoteFile, String localFile, UpgradeListener listener) {
        Context context = contextRef.get();
        if(context == null) return;
        UpgradeService.startDownload(context, remoteFile, localFile, obtainAtmoReceiver(listener));
    }

    /**
     * The same AtmoReceiver serves every call on this manager, with its listener replaced by the
     * newest one.
     */
    private AtmoReceiver obtainAtmoReceiver(UpgradeListener listener) {
        if(atmoReceiver == null)
            atmoReceiver = new AtmoReceiver(listener);

        atmoReceiver.setListener(listener);

        return atmoReceiver;
    }

    // A newly built receiver is not cached; only one set through setGroundReceiver is reused.
    private GroundReceiver buildGroundReceiver(Context context, UpgradeListener listener) {
        final GroundReceiver.Builder builder;
        GroundReceiver receiver;
        if(groundReceiver == null) {
            final Context applicationContext = context.getApplicationContext();
            // This needs RUNTIME retention on UpgradeConfig, and the annotation is looked up on
            // the application object's class, not on the calling component.
            final UpgradeConfig config = applicationContext.getClass().getAnnotation(UpgradeConfig.class);
            if(config != null) {
                // Empty annotation strings are passed as null, and numeric fields default to 0
                // unless set.
                builder = new GroundReceiver.Builder(context)
                        .setIconResId(config.iconResId())
                        .setProgressBarColor(config.progressBarColor())
                        .setNotifyTitle(config.notifyTitle().length() == 0 ? null : config.notifyTitle())
                        .setSmallIconResId(config.smallIconResId())
                        .setMaxRetries(config.maxRetries())
                        .setNotifyColor(config.notifyColor())
                        .setChannelName(config.channelName().length() == 0 ? null : config.channelName())
                        .setNotifyDefaults(config.notifyDefaults())
                        .setVersionLabel(config.versionLabel().length() == 0 ? null : config.versionLabel())
                        .setInstallDirName(config.installDirName().length() == 0 ? null : config.installDirName())
                        .setPriority(config.priority())
                        .setNotifyFlags(config.notifyFlags())
                        .setLargeIconResId(config.largeIconResId())
                        .setVersionCode(config.versionCode())
                        .setNotifyTag(config.notifyTag().length() == 0 ? null : config.notifyTag())
                        .setListener(listener);
            } else {
                builder = new GroundReceiver.Builder(context).setListener(listener);
            }

            receiver = builder.build();

        } else {
            // A caller-supplied receiver is shared across downloads; only its listener changes.
            groundReceiver.setListener(listener);
            receiver = groundReceiver;
        }

        return receiver;
    }
}
