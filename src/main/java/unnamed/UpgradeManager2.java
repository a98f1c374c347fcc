/*
 * Turns an upgrade check result into one of four outcomes: an upgrade dialog, a silent background
 * download, a notice dialog, or a no-upgrade report to an optional StatusListener. For a visible
 * upgrade, onSuccess builds an UpgradeDialogHandler that is both the dialog's click listener and
 * the download listener. A positive click starts the download; when it finishes, the handler
 * unpacks the APK if needed and compares its signing certificate digest with the installed app's.
 * It then either launches the installer, or deletes the file and posts a report. Some prompts are
 * rate limited through timestamps in SharedPreferences, and button handling may finish the host
 * activity and start the supplied follow-up intent.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.commons.upgrade.UpgradeResult;
import com.tortemex.news2.commons.upgrade.UpgradeType;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.jaltavia.app.BaseApplication;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class UpgradeManager2 implements UpgradeCallback {

    private String tag = UpgradeManager2.class.getSimpleName();
    String promptMessage;
    String forceMessage;
    Activity activity;
    Intent intent;
    StatusListener listener;
    private UpgradeDialogHandler dialogHandler;
    /**
     * Default target for the silent background download; the constructor replaces it when a
     * non-null file path is given.
     */
    String apkPath = new File(Environment.getExternalStorageDirectory(), "ifext/download/·.zip").getAbsolutePath();
    private boolean promptEnabled = true;
    /**
     * Passed into every handler, where it is stored in the field named silent.
     */
    public boolean showDialog;
    /**
     * When false, onSuccess still builds the handler but shows nothing, so dismissUpgrade can
     * still act on it.
     */
    private boolean autoShow = true;
    private StatisticUtil.StatisticRecordAction nowAction = StatisticUtil.StatisticRecordAction.upnow;
    private StatisticUtil.StatisticRecordAction laterAction = StatisticUtil.StatisticRecordAction.later;

    unnamed.UpgradeListener callback;
    /**
     * Holds the keys timestamp and remainderTime used by the rate limit for optional prompts.
     */
    SharedPreferences prefs;

    /**
     * The activity must be non-null, because the preferences are opened from it here; a null file
     * keeps the default apkPath.
     */
    public UpgradeManager2(Intent it, Activity a, String forceMsg, String promptMsg,
                           String file, unnamed.UpgradeListener callback) {
        intent = it;
        forceMessage = forceMsg;
        promptMessage = promptMsg;
        activity = a;
        if (file != null) {
            apkPath = file;
        }
        this.callback = callback;
        prefs = activity.getSharedPreferences("IFENG_UPGROADE", Context.MODE_PRIVATE);
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /**
     * Returns this for chaining. With prompts disabled, a found upgrade shows its dialog at once
     * with no rate limit, and the silent background download branch is never taken.
     */
    public UpgradeManager2 setPromptEnabled(boolean promptEnabled) {
        this.promptEnabled = promptEnabled;
        return this;
    }

    /**
     * When the VIP flag is set and a known vendor market app is installed, the positive button
     * opens this app's market listing and the given listeners are not used (the negative button
     * gets null); otherwise the given listeners are attached. In both cases the title and positive
     * label switch to the download wording while AppConfig.lastErrorMessage is non-null.
     */
    private Dialog buildDialog(final Context context, String message,
                               DialogInterface.OnClickListener positiveClickListener,
                               DialogInterface.OnClickListener negativeClickListener) {
        final String packageName = findMarketPackage();
        AppLogger2.debug(tag, "buildDialog Config.isGoToAppMarket is " + AppConfig.isVipUser);
        Dialog dialog;
        if (AppConfig.isVipUser && !TextUtils.isEmpty(packageName)) {
            String title = AppConfig.lastErrorMessage == null ? "升级提示" : "下载提示";
            String positiveText = AppConfig.lastErrorMessage == null ? "立即更新" : "下载";
            dialog = DialogUtil.showSpecialUpgradeDialog(activity, title, message,
                    positiveText, "稍后",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openMarket(context.getPackageName(), packageName, context);
                        }
                    }, null);
        } else {
            String title = AppConfig.lastErrorMessage == null ? "升级提示" : "下载提示";
            String positiveText = AppConfig.lastErrorMessage == null ? "立即更新" : "下载";
            dialog = DialogUtil.showSpecialUpgradeDialog(activity, title, message,
                    positiveText, "稍后", positiveClickListener, negativeClickListener);
        }

        return dialog;
    }

    /**
     * Returns today's 23:59:59.999 in the default time zone, as epoch milliseconds.
     */
    private Long getEndOfDayMillis() {
        Calendar endOfDay = Calendar.getInstance();
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);
        endOfDay.set(Calendar.MILLISECOND, 999);
        return endOfDay.getTime().getTime();
    }

    /**
     * Stores the current time and the milliseconds left until the end of today; for example, at
     * 20:00:00.000 remainderTime is 14,399,999 (3h 59m 59.999s).
     */
    private void saveTimestamp() {
        long timestamp = System.currentTimeMillis();
        prefs.edit().putLong("timestamp", timestamp).apply();
        prefs.edit().putLong("remainderTime", getEndOfDayMillis() - timestamp).apply();
    }

    /**
     * Branches are tried in order: a Ground upgrade with a URL, then an Atmosphere upgrade with a
     * URL while prompts are enabled, then a non-empty notice text, and otherwise no upgrade.
     */
    @Override
    public void onSuccess(UpgradeResult result, UpgradeManager checker) {
        if (result.getStatus(UpgradeType.Ground) != UpgradeResult.Status.NoUpgrade
                && !TextUtils.isEmpty(result.getUrl(UpgradeType.Ground))) {
            if (listener != null) {
                listener.onUpgradeFound();
            }
            if (!TextUtils.isEmpty(result.getMessage())) {
                promptMessage = result.getMessage();
            }

            dialogHandler = new UpgradeDialogHandler(result, checker,
                    activity, intent, showDialog, nowAction, laterAction);

            if (autoShow) {

                // A checker app version of 0.0.0 is treated like disabled prompts: the force or
                // prompt message is shown at once with no frequency limit.
                if (!promptEnabled || checker.getAppVersion().toString().equals("0.0.0")) {
                    String msg = (result.getStatus(UpgradeType.Ground)
                            == UpgradeResult.Status.ForceUpgrade ? forceMessage
                            : promptMessage);
                    buildDialog(activity, msg, dialogHandler, dialogHandler).show();
                } else { //非强更时才做频率限制
                    if (result.getStatus(UpgradeType.Ground) == UpgradeResult.Status.ForceUpgrade) {
                        // 强更每次都要求升级
                        buildDialog(activity, forceMessage, dialogHandler, dialogHandler).show();
                    } else if (result.getStatus(UpgradeType.Ground) == UpgradeResult.Status.PromptUpgrade) {
                        buildDialog(activity, promptMessage, dialogHandler, dialogHandler).show();
                    } else {
                        // The dialog is skipped until the time passes timestamp + 2 days +
                        // remainderTime, which is the end of the second day after it was last
                        // shown; for example, shown on day 1 at 20:00 means blocked until
                        // 23:59:59.999 on day 3. The first run (-1) stores a timestamp and shows
                        // the dialog at once.
                        long long1 = prefs.getLong("timestamp", -1);
                        if (long1 == -1) {
                            saveTimestamp();
                        } else if (System.currentTimeMillis() < long1 + (1000 * 60 * 60 * 24 * 2)
                                + prefs.getLong("remainderTime", System.currentTimeMillis())) {
                            return;
                        }
                        buildDialog(activity, promptMessage, dialogHandler, dialogHandler).show();
                        // Each showing restarts the two-day window from the current time.
                        saveTimestamp();
                    }
                }
            }

        } else if (result.getStatus(UpgradeType.Atmosphere) != UpgradeResult.Status.NoUpgrade
                && promptEnabled && !TextUtils.isEmpty(result.getUrl(UpgradeType.Atmosphere))) {
            // Downloads to apkPath with no dialog and passes the outcome to the constructor's
            // callback, which must be non-null for this branch.
            checker.startDownloadTo(result.getUrl(UpgradeType.Atmosphere), apkPath, new UpgradeListener() {
                @Override
                public void onFinished(boolean success, Context context) {
                    callback.onFinished(success, context);
                }
            });
        } else if (!TextUtils.isEmpty(result.getNoticeText())) {
            // In the notice dialog both buttons act as "later", so the handler records the later
            // action, clears lastErrorMessage and moves on, unless the market variant of
            // buildDialog replaces the listeners.
            final UpgradeDialogHandler cxt = new UpgradeDialogHandler(result, checker,
                    activity, intent, showDialog, nowAction, laterAction);
            buildDialog(activity, result.getNoticeText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cxt.handleChoice(DialogInterface.BUTTON_NEGATIVE);
                }
            }, cxt).show();
        } else {
            if (listener != null) {
                listener.onNoUpgrade();
            }
        }
    }

    /**
     * With no listener set, the flow just continues to the follow-up intent, as if no upgrade
     * existed.
     */
    @Override
    public void onError(UpgradeManager checker, Exception ex) {
        if (listener != null) {
            listener.onUpgradeError();
        } else {
            launchOriginalActivity();
        }
    }

    /**
     * Does nothing when no follow-up intent was supplied, and the current activity then stays
     * open.
     */
    private void launchOriginalActivity() {
        if (intent != null) {
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Carries one result and its checker, and serves both as the dialog button listener and as the
     * completion listener for the download started from it.
     */
    static class UpgradeDialogHandler implements unnamed.UpgradeListener, DialogInterface.OnClickListener {

        UpgradeResult result;
        UpgradeManager updater;
        Activity activity;
        Intent intent;
        boolean silent;
        StatisticUtil.StatisticRecordAction nowAction;
        StatisticUtil.StatisticRecordAction laterAction;


        public UpgradeDialogHandler(UpgradeResult res, UpgradeManager man, Activity act, Intent it,
                                    boolean showDialog, StatisticUtil.StatisticRecordAction nowAction, StatisticUtil.StatisticRecordAction laterAction) {
            result = res;
            updater = man;
            activity = act;
            intent = it;
            silent = showDialog;
            this.nowAction = nowAction;
            this.laterAction = laterAction;
        }

        /**
         * On Android 6.0 and later a positive click first asks for storage permissions, but the
         * choice is handled right away, without waiting for the grant result.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && which == DialogInterface.BUTTON_POSITIVE) {
                requestPermissionAndHandle(which);
            } else {
                handleChoice(which);
            }
        }

        /**
         * A positive choice starts the Ground download with this handler as listener and turns
         * load-more off until onFinished turns it back on. A negative choice records the later
         * action and clears lastErrorMessage, so the next dialog uses the upgrade wording.
         * Afterwards a forced upgrade finishes the activity without starting the intent; any other
         * status starts the follow-up intent, if there is one, and finishes.
         */
        public void handleChoice(int which) {
            UpgradeResult.Status status = result.getStatus(UpgradeType.Ground);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                updater.startDownload(result.getUrl(UpgradeType.Ground), this);
                AppConfig.isLoadMoreEnabled = false;
                new ActionStatistic.Builder().addType(nowAction).builder().runStatistics();
            } else {
                new ActionStatistic.Builder().addType(laterAction).builder().runStatistics();
                AppConfig.lastErrorMessage = null;
            }
            if (status == UpgradeResult.Status.ForceUpgrade) {
                activity.finish();
            } else if (intent != null) {
                activity.startActivity(intent);
                activity.finish();
            }
        }

        /**
         * 安卓6.0使用的授权
         */
        private void requestPermissionAndHandle(final int which) {
            // The permission request is made only from these two activity types; from any other
            // activity the download goes ahead without it.
            if (activity instanceof IfengTabMainActivity || activity instanceof SettingActivity) {
                BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) activity;
                fragmentActivity.getMenuHelper().requestPermissionsWithOptions(123,
                        true, 2, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        });
            }
            handleChoice(which);

        }

        /**
         * Load-more is restored first, so it comes back even when the download failed.
         */
        @Override
        public void onFinished(boolean success, Context context) {
            AppConfig.isLoadMoreEnabled = true;
            if (!success || (BaseApplication) context.getApplicationContext() == null) return;


            File file = null;
            // When the checker holds no ready APK file, the downloaded zip is unpacked to a file
            // named after the running app's version plus .apk, and the zip is deleted. If
            // unpacking throws, dest stays empty, and the existence check in
            // checkSignatureAndInstall then stops the install.
            if (UpgradeManager.apkFile == null) {
                String dest = "";
                try {
                    String version = AppInfoUtils.getAppVersion(activity).toString();
                    String name = version + ".apk";
                    dest = ZipUtil.unzip(AppConfig.apkZipPath, AppConfig.downloadDirPath, name);
                    File zipFile = new File(AppConfig.apkZipPath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                file = new File(dest);
            } else {
                file = UpgradeManager.apkFile;
            }
            checkSignatureAndInstall(file);
        }

        /**
         * A null or missing APK is ignored. Otherwise the signature check runs in the background
         * and the install or the report follows on the main thread.
         */
        public void checkSignatureAndInstall(final File apk) {
            if (apk == null || !apk.exists()) {
                return;
            }
            Log.i("wood", "apk done: " + apk.getAbsolutePath());
            final Context appContext = IfengNewsApp.getInstance();
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    HashMap<String, String> map = new HashMap<>();
                    boolean isSameSign = false;
                    try {
                        PackageManager pm = appContext.getPackageManager();
                        PackageInfo other = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                        // Compares MD5 digests of the first signing certificate only; if the
                        // archive cannot be parsed, the resulting exception is handled below as a
                        // mismatch with an empty digest.
                        String otherSign = AppInfoUtils.computeDigest(other.signatures[0].toByteArray(), "MD5");

                        PackageInfo old = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
                        String mySign = AppInfoUtils.computeDigest(old.signatures[0].toByteArray(), "MD5");
                        Log.i("wood", "other=" + otherSign + " my=" + mySign);

                        if (!TextUtils.isEmpty(otherSign) && !TextUtils.isEmpty(mySign) && otherSign.equals(mySign)) {
                            isSameSign = true;
                        } else {
                            //签名不同，需要上报
                            map.put("apkName", apk.getName());
                            map.put("apkSize", String.valueOf(apk.length()));
                            map.put("apkSign", otherSign == null ? "" : otherSign);
                        }
                    } catch (Exception e) {
                        isSameSign = false;
                        map.put("apkName", apk.getName());
                        map.put("apkSize", String.valueOf(apk.length()));
                        map.put("apkSign", "");
                    }
                    // Stored as the text true or false and read back in onPostExecute with an
                    // exact string compare.
                    map.put("isMyApp", String.valueOf(isSameSign));
                    return map;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    HashMap<String, String> map = (HashMap<String, String>) o;
                    boolean isMyApp = "true".equals(map.get("isMyApp"));
                    String apkSize = map.get("apkSize");
                    String apkName = map.get("apkName");
                    String apkSign = map.get("apkSign");

                    if (isMyApp) {
                        // Starts the installer in a new task and closes the current activity.
                        Intent intent = InstallUtils.getInstallIntent(apk);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        // A package whose signature does not match is deleted before the report is
                        // sent, so it cannot be installed from here.
                        apk.delete();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                URL url;
                                HttpURLConnection conn = null;
                                InputStream is = null;
                                try {
                                    // Sends a form-encoded POST with the source tag, saved city,
                                    // APK name, size, digest and current time; the response stream
                                    // is opened but never read.
                                    String apkUrl = UrlBuilder.build(AppConfig.macAddress);
                                    url = new URL(apkUrl);
                                    conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                                    conn.setRequestMethod("POST");
                                    conn.setDoOutput(true);
                                    conn.setUseCaches(false);
                                    conn.connect();
                                    OutputStream os = conn.getOutputStream();
                                    String sendData = "uid=" + URLEncoder.encode(AppConfig.sourceTag, "UTF-8") +
                                            "&area=" + URLEncoder.encode(LocationHelper.getInstance().getSavedLocation().getCity(), "UTF-8") +
                                            "&apkname=" + URLEncoder.encode(apkName, "UTF-8") +
                                            "&apksize=" + URLEncoder.encode(apkSize, "UTF-8") +
                                            "&sign=" + URLEncoder.encode(apkSign, "UTF-8") +
                                            "&downloadtime=" + URLEncoder.encode(String.valueOf(System.currentTimeMillis()), "UTF-8");
                                    Log.i("wood", "sendData=" + sendData);
                                    os.write(sendData.getBytes("UTF-8"));
                                    os.flush();
                                    os.close();
                                    is = conn.getInputStream();
                                } catch (Exception e) {
                                    // the report is best effort, failures are ignored
                                } finally {
                                    if (conn != null)
                                        conn.disconnect();
                                    if (is != null) try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }
                }
            }.execute();
        }


    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Acts as if "later" had been pressed on the most recent upgrade dialog; does nothing if
     * onSuccess never built one.
     */
    public void dismissUpgrade() {
        if (dialogHandler != null)
            dialogHandler.handleChoice(DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Each matching ROM check overwrites pn, so when several match, the last one in this order
     * wins. The package is returned only if that market app is installed, and null otherwise.
     */
    private static String findMarketPackage() {
        String pn = null;
        if (RomUtil.isMiui()) {
            pn = "com.xiaomi.market";
        }
        if (RomUtil.isEmui()) {
            pn = "com.huawei.appmarket";
        }
        if (RomUtil.isFlyme()) {
            pn = "com.meizu.mstore";
        }
        if (RomUtil.isEmui()) {
            pn = "com.huawei.appmarket";
        }
        if (RomUtil.isOppo()) {
            pn = "com.oppo.market";
        }
        if (RomUtil.isVivo()) {
            pn = "com.bbk.appstore";
        }

        if (pn != null && isPackageInstalled(pn)) {
            return pn;
        }

        return null;
    }

    /**
     * Opens the market details page for packageName, pinned to marketPackage when one is given. An
     * empty packageName does nothing, and a failure to start is only printed.
     */
    private static void openMarket(String packageName, String marketPackage, Context context) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPackage))
                    intent.setPackage(marketPackage);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does a linear scan of all installed packages; a null or empty list yields false.
     */
    private static boolean isPackageInstalled(String marketPackageName) {
        boolean result = false;
        List<PackageInfo> appList = IfengNewsApp.getInstance().getPackageManager().getInstalledPackages(0);
        if (appList == null || appList.isEmpty()) return result;
        for (PackageInfo info : appList) {
            if (marketPackageName.equals(info.packageName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Optional observer registered through setListener. Every call site checks it for null, so
     * with no listener onError falls back to the follow-up intent and the other outcomes pass
     * silently.
     */
    public static interface StatusListener {
        void onUpgradeFound();

        void onNoUpgrade();

        void onUpgradeError();
    }

}
