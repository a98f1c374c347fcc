/*
 * Decides when to show a guide dialog that asks the user to turn on news push, and remembers what
 * happened in SharedPreferences. loadState resets the "dialog already shown" flag, reads the last
 * shown type, time and count, and sends them to the server. The reply's push, openpushdoc and
 * subscribe sections are stored as JSON with their intervals. For "push", scheduleShow then arms a
 * one-shot handler timer that only sets pendingShow. A later dispatchPending call consumes that
 * flag and shows the dialog on the main thread. Showing a dialog records the show state, which
 * blocks further dialogs until the next checkVersion.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.pushswitch.Push;
import com.tortemex.news2.bean.pushswitch.PushSwitch;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

import java.lang.ref.WeakReference;
import com.google.gson.Gson;

/**
 * 推送开关管理
 */
public class PushGuideManager {

    /**
     * Passed to every statistics record sent by recordStatistic; setXToken must be called before a
     * dialog appears for the token to be included.
     */
    private String xToken ; //统计用

    /**
     * Milliseconds before message 0 fires. It is overwritten by each scheduleShow call that finds
     * a parsable interval, so the last parsed value carries over to later calls.
     */
    private long delayMillis = 60 * 1000; //默认一分钟

    // 开关引导弹窗SP配置
    private final String switchPrefName = "push_switch";

    private final String switchInfoPrefName = "push_switch_info";

    private final String dialogPrefName = "push_dialog_opened";

    private final String pushTypeKey = "push_type";     // 上次关闭引导的类型

    private final String closeTimeKey = "push_close_time";

    private final String closeCountKey = "push_close_count";

    private final String versionKey = "push_version";

    private final String intervalPushKey = "interval.push";

    private final String intervalSubscribeKey = "interval.subscribe";

    private final String intervalOpenPushDocKey = "interval.openpushdoc";

    private final String subscribeKey = "subscribe";

    private final String dialogOpenedKey = "dialog.opened";

    /**
     * Must hold three format arguments taking pushType, closeTime and closeCount in that order,
     * and must be set before loadState builds the switch URL.
     */
    public static String urlFormat = null;

    /**
     * Runs only message 0; set to null by cancelScheduled, after which scheduleShow can no longer
     * arm the timer on this instance.
     */
    private Handler handler;

    /**
     * Weak so the manager does not keep an Activity alive; most methods call get() without a null
     * check, so the context must still be reachable when they run.
     */
    private WeakReference<Context> contextRef;

    /**
     * Only this instance's memory, starting empty, so the first non-empty type from the server
     * always triggers a push refresh.
     */
    private String lastPushType = ""; // 上次记录的推送类型

    /**
     * Returns this so the token can be set while constructing, e.g. new
     * PushGuideManager(ctx).setXToken(t).
     */
    public PushGuideManager setXToken(String xToken) {
        this.xToken = xToken;
        return this;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the constructor has to run
     * on a thread that has one, normally the main thread.
     */
    public PushGuideManager(final Context context) {

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // 延时到达后标记有待弹出的引导弹窗，并停止计时
                        if (contextRef.get() instanceof Activity && !((Activity) contextRef.get()).isFinishing()) {
                            pendingShow = true;
                            // Makes the timer one-shot: after it fires once, this instance ignores
                            // further scheduleShow calls.
                            cancelScheduled();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        contextRef = new WeakReference<>(context);
    }


    /**
     * 启动定时器，过delayMillis后标记可显示引导弹窗
     *
     * @param type
     */
    public void scheduleShow(final String type) {

        // An empty type skips every check below and arms the timer with the current delayMillis.
        if (!TextUtils.isEmpty(type)) {
            Push push = null;
            String interval = "";
            // getPushState returns -1 when both the app switch and system notifications are on, so
            // there is nothing to guide.
            if (getPushState() == -1) { // 推送开关和系统推送通知都已开启，就不用再弹引导框了
                return;
            }
            if ("push".equals(type)) {
                interval = getInterval(intervalPushKey);
                push = getPushInfo("push", Push.class);
            } else if ("openpushdoc".equals(type)) {
                interval = getInterval(intervalOpenPushDocKey);
                push = getPushInfo("openpushdoc", Push.class);
            }
            // Intervals are stored as seconds, e.g. "30" becomes 30 * 1000 = 30000 ms; multiplying
            // by a long keeps large values from overflowing int. On a parse error the previous
            // delay is kept.
            if (!TextUtils.isEmpty(interval)) {
                try {
                    delayMillis = Integer.parseInt(interval) * (long)1000;
                } catch (Exception e) {
                    // ignore
                }
            }

            // With no cached config for this type, and for any type other than push or
            // openpushdoc, no timer is set.
            if (push == null) {
                return;
            }
        }

        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * Besides removing a pending message, this drops the handler, so it also stops any later
     * scheduling by this instance.
     */
    public void cancelScheduled() {
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }

    /**
     * Set by the timer on the handler's thread and read and cleared by dispatchPending; true means
     * a dialog is waiting for a caller to show it.
     */
    private boolean pendingShow;

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * 调用待弹出的引导弹窗
     *
     * @param type
     * @return
     */
    public boolean dispatchPending(final String type) {
        // The flag is cleared right away, before the posted task runs, so each firing of the timer
        // leads to at most one dialog. type must be non-null.
        if (pendingShow) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Any type other than push or openpushdoc is consumed without showing
                    // anything, but true is still returned.
                    if (type.equals("push")) {
                        showPushDialog();
                    } else if (type.equals("openpushdoc")) {
                        showOpenPushDocDialog();
                    }
                }
            });
            pendingShow = false;
            return true;
        }

        return false;
    }

    //以下是关于开关相关属性

    private String pushType;

    /**
     * Seconds since the epoch, as a string, of the last time a dialog was shown; empty until one
     * has been recorded.
     */
    private String closeTime;

    /**
     * Read from preferences in loadState and sent in the switch URL; saveCloseState increments the
     * stored value, not this field.
     */
    private int closeCount;

    /**
     * Only changed by setShowDialog and forced to false by shouldShowDialog once the opened flag
     * is set.
     */
    private boolean showDialog;

    /**
     * 加载本地记录的开关状态并请求配置信息
     */
    public void loadState() {
        // Must come before reading the preferences so that values left by an older app version are
        // cleared first and not sent to the server.
        checkVersion();
        Context context = contextRef.get();
        SharedPreferences pref = context.getSharedPreferences(switchPrefName, Context.MODE_PRIVATE);
        pushType = pref.getString(pushTypeKey, "");
        closeTime = pref.getString(closeTimeKey, "");
        closeCount = pref.getInt(closeCountKey, 0);
        // The URL carries the state just read, letting the server choose its reply from the last
        // shown type, time and count.
        loadPushSwitch(buildSwitchUrl());
    }

    /**
     * 请求接口获取开关配置信息
     *
     * @param url
     */
    private void loadPushSwitch(String url) {
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, new RequestCallback<PushSwitch>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, PushSwitch> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, PushSwitch> request) {
                // A null result leaves all stored configs unchanged, unlike a failure, which wipes
                // them.
                if (request != null && request.getResult() != null) {
                    PushSwitch pushSwitch = request.getResult();
                    Push push = pushSwitch.getPush();
                    if (push != null) {
                        String type = push.getPushType();
                        updatePushType(type);
                        String json = new Gson().toJson(push);
                        // Saving before scheduleShow matters, because scheduleShow reads this JSON
                        // and interval back from preferences and gives up if the JSON is missing.
                        savePushInfo("push", json, push.getPushInterval());
                        scheduleShow("push");
                    } else {
                        // Only the JSON is removed; the interval saved for this key stays.
                        removePushInfo("push");
                    }

                    // The openpushdoc and subscribe sections are only cached here; openpushdoc is
                    // scheduled by a caller through scheduleShow, and subscribe is shown by
                    // showSubscribeDialog.
                    Push openPushDoc = pushSwitch.getOpenPushDoc();
                    if (openPushDoc != null) {
                        String type = openPushDoc.getPushType();
                        updatePushType(type);
                        String json = new Gson().toJson(openPushDoc);
                        savePushInfo("openpushdoc", json, openPushDoc.getPushInterval());
                    } else {
                        removePushInfo("openpushdoc");
                    }

                    Push subscribe = pushSwitch.getSubscribe();
                    if (subscribe != null) {
                        String type = subscribe.getPushType();
                        updatePushType(type);
                        String json = new Gson().toJson(subscribe);
                        savePushInfo("subscribe", json, subscribe.getPushInterval());
                    } else {
                        removePushInfo("subscribe");
                    }
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, PushSwitch> request) {
                // A failed request wipes every cached config and interval, so no guide dialog can
                // be shown until a later load succeeds.
                clearPushInfo();
            }

        }, PushSwitch.class, ApiUrls.pushSwitchParser(), 257));
    }

    /**
     * 记录服务器返回的推送类型，如果和上次记录的不同，通知推送模块。
     *
     * @param type
     */
    private void updatePushType(String type) {
        // The three sections of one reply usually carry the same type, so this compare limits
        // refreshes to real changes, e.g. "a", "a", "b" refreshes twice.
        if (!TextUtils.isEmpty(type) && !lastPushType.equals(type)) {
            lastPushType = type;
            PushUtils.refreshPushIfNeeded(type);
        }
    }

    /**
     * Called when a dialog is shown. It stores the show time and type, increments the persisted
     * count, and records the app version that checkVersion later compares against.
     */
    private void saveCloseState() {

        Context context = contextRef.get();
        SharedPreferences pref = context.getSharedPreferences(switchPrefName, Context.MODE_PRIVATE);
        // The count comes from preferences rather than the closeCount field, so it stays correct
        // even if loadState was not called first.
        int count = pref.getInt(closeCountKey, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(closeTimeKey, closeTime);
        editor.putInt(closeCountKey, count + 1);
        editor.putString(versionKey, DeviceInfo.getVersionName(context));
        editor.putString(pushTypeKey, pushType);
        editor.commit();

        // 标记已弹出过引导弹窗
        pref = context.getSharedPreferences(dialogPrefName, Context.MODE_PRIVATE);
        // Once this flag is "1", showGuideDialogDelayed returns early and shouldShowDialog returns
        // false until checkVersion clears the flag.
        pref.edit().putString(dialogOpenedKey, "1").commit();

    }

    /**
     * Each section gets its own interval key; any other key stores only the JSON. Empty keys or
     * JSON are ignored.
     */
    private void savePushInfo(String key, String json, String interval) {

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(json)) {
            SharedPreferences pref = contextRef.get().getSharedPreferences(switchInfoPrefName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, json);
            if ("push".equals(key)) {
                editor.putString(intervalPushKey, interval);
            } else if ("openpushdoc".equals(key)) {
                editor.putString(intervalOpenPushDocKey, interval);
            } else if ("subscribe".equals(key)) {
                editor.putString(intervalSubscribeKey, interval);
            }
            editor.commit();
        }
    }

    /**
     * Returns "" when no interval has been saved, which scheduleShow treats as keeping the current
     * delay.
     */
    private String getInterval(String key) {
        SharedPreferences pref = contextRef.get().getSharedPreferences(switchInfoPrefName,
                Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    private void removePushInfo(String key) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pref = contextRef.get().getSharedPreferences(switchInfoPrefName,
                    Context.MODE_PRIVATE);
            pref.edit().remove(key).commit();
        }
    }

    private void clearPushInfo() {
        SharedPreferences pref = contextRef.get().getSharedPreferences(switchInfoPrefName,
                Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }

    /**
     * Deserializes the cached JSON for key with Gson; returns null when the key, the class or the
     * stored JSON is missing.
     */
    public <T> T getPushInfo(String key, Class<T> clazz) {

        T t = null;
        if (!TextUtils.isEmpty(key) && clazz != null) {
            SharedPreferences pref = contextRef.get().getSharedPreferences(switchInfoPrefName,
                    Context.MODE_PRIVATE);
            String json = pref.getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                Gson converter = new Gson();
                t = converter.fromJson(json, clazz);
            }
        }

        return t;
    }


    /**
     * 校验app是否覆盖升级
     * 覆盖安装app后清空开关配置
     */
    public void checkVersion() {
        Context context = contextRef.get();
        SharedPreferences pref = context.getSharedPreferences(switchPrefName, Context.MODE_PRIVATE);
        // 上次更新推送开关配置的app版本
        String version = pref.getString(versionKey, "");
        String current = DeviceInfo.getVersionName(context);
        // An empty stored version means nothing was recorded yet, so first runs keep their data;
        // only a real version change wipes both configs.
        if (!TextUtils.isEmpty(version) && !version.equals(current)) {
            // 覆盖安装后将开关配置和弹窗配置清空
            pref.edit().clear().commit();
            context.getSharedPreferences(switchInfoPrefName, Context.MODE_PRIVATE).edit().clear().commit();
        }
        // 重置弹窗标记
        context.getSharedPreferences(dialogPrefName, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * 弹窗开关是否打开
     */
    public boolean shouldShowDialog() {
        Context context = contextRef.get();
        SharedPreferences pref = context.getSharedPreferences(dialogPrefName, Context.MODE_PRIVATE);
        String opendOpen = pref.getString(dialogOpenedKey, "");
        // Once a dialog has been shown, this switches showDialog off for this instance, even if
        // setShowDialog(true) was called earlier.
        if (!TextUtils.isEmpty(opendOpen) && "1".equals(opendOpen)) {
            showDialog = false;
        }
        return showDialog;
    }

    //以上是关于开关相关属性

    private String buildSwitchUrl() {
        // With a format such as "...?type=%s&time=%s&count=%s", a first run yields type "", time
        // "" and count 0.
        return UrlBuilder.build(String.format(urlFormat, pushType, closeTime, closeCount));
    }

    /**
     * 订阅引导弹窗
     */
    public void showSubscribeDialog() {
        // Uses the subscribe config cached by loadPushSwitch. Unlike the other two dialogs, it is
        // not gated by the timer or by pendingShow.
        Push push = getPushInfo(subscribeKey, Push.class);
        if (push != null) {
            showGuideDialog("subscribe", push.getPushTitle(), push.getPushContent(), push.getPhonePushUrl(),
                    push.getButtonContent(), 0);
        }
    }

    /**
     * 打开推送文章引导弹窗
     */
    private void showOpenPushDocDialog() {
        Push push = getPushInfo("openpushdoc", Push.class);
        if (push != null) {
            showGuideDialog("openpushdoc", push.getPushTitle(), push.getPushContent(), push.getPhonePushUrl(),
                    push.getButtonContent(), 0);
        }
    }

    /**
     * 推送开关引导弹窗
     */
    private void showPushDialog() {
        Push push = getPushInfo("push", Push.class);
        if (push != null) {
            showGuideDialog("push", push.getPushTitle(), push.getPushContent(), push.getPhonePushUrl(),
                    push.getButtonContent(), 0);
        }
    }

    private void recordStatistic(StatisticUtil.StatisticRecordAction action) {
        // Sends one action event tagged with xToken; called once when a dialog is shown and once
        // when its OK button is clicked.
        new ActionStatistic.Builder().addType(action).addXToken(xToken).builder().runStatistics();
    }


    /**
     * 是否开启推送开关
     *
     * @return -1:都已开启；0:推送开关开启但系统推送通知未开启；1:推送开关未开启
     */
    private int getPushState() {
        // Returns 1 when the app switch is off, whatever the system setting; 0 when only system
        // notifications are off; -1 when both are on.
        Context context = contextRef.get();
        boolean isPushEnable = PushUtils.isActivated(context);
        boolean notificationEnable = DeviceInfo.isNotificationOn(context);     //系统推送通知是否开启
        if (!isPushEnable) {
            return 1;
        } else if (isPushEnable && !notificationEnable) {
            return 0;
        } else {
            return -1;
        }
    }


    /**
     *
     * 弹出推送引导弹窗
     *
     * @param type
     * @param title
     * @param introduction
     * @param gifUrl
     * @param okStr
     * @param delay        延时弹出
     */
    private void showGuideDialog(final String type,
                                 final String title,
                                 final String introduction,
                                 final String gifUrl,
                                 final String okStr,
                                 final int delay) {
        // 是否显示引导弹窗
        final String flag = "1";
        // Every caller here passes delay 0, so the dialog is built on the next loop of the current
        // thread.
        showGuideDialogDelayed(type, title, introduction, gifUrl, okStr, flag, delay);
    }

    private void showGuideDialogDelayed(final String type,
                                        final String title,
                                        final String introduction,
                                        final String gifUrl,
                                        final String okStr,
                                        final String flag,
                                        final int delay) {

        // The opened flag is checked twice in effect: here before posting, and indirectly after,
        // because createDialog sets it when the dialog is shown.
        Context context = contextRef.get();
        // 已弹出过引导弹窗则不再弹出
        SharedPreferences pref = context.getSharedPreferences(dialogPrefName, Context.MODE_PRIVATE);
        String opendOpen = pref.getString(dialogOpenedKey, "");
        if (!TextUtils.isEmpty(opendOpen) && "1".equals(opendOpen)) {
            return;
        }

        // Bound to the calling thread's Looper, so the dialog is built on whatever thread called
        // in; dispatchPending ensures that is the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                final Context context = contextRef.get();
                // The activity may have started finishing while the task waited, and showing a
                // dialog on a finishing Activity is not allowed.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (TextUtils.isEmpty(flag) || !"1".equals(flag)) {
                    return;
                }

                // Checked again at run time because the user may have turned push on since the
                // dialog was requested.
                final int pushState = getPushState();
                if (pushState == -1) {
                    return;
                }

                // createDialog already shows the dialog and records it as shown, so the views
                // below are filled in while it is visible.
                final AlertDialog dialog = createDialog(type);
                ImageView gif = (ImageView) dialog.findViewById(R.id.guid_gif);

                // DiskCacheStrategy.DATA keeps the downloaded source, and the placeholder shows
                // while it loads or if the URL is empty.
                Glide.with(context).load(gifUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.open_push_guid_default)
                        .into(gif);

                TextView titleView = (TextView) dialog.findViewById(R.id.title);
                // Empty server texts leave the layout's built-in defaults in place.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }

                TextView introView = (TextView) dialog.findViewById(R.id.introduction);
                if (!TextUtils.isEmpty(introduction)) {
                    introView.setText(introduction);
                }

                TextView btnOK = (TextView) dialog.findViewById(R.id.push_switch_ok);
                if (!TextUtils.isEmpty(okStr)) {
                    btnOK.setText(okStr);
                }

                View btnCancel = dialog.findViewById(R.id.push_switch_cancel);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // In both branches the app switch is turned on and push is refreshed; they
                        // differ only in whether the settings screen or a toast follows.
                        if (!DeviceInfo.isNotificationOn(context)) {
                            // With system notifications off, this opens the notification settings
                            // screen with a slide transition instead of showing the toast.
                            closeWithAnimation();
                            PushUtils.setActivated(context, true);
                            PushUtils.refreshPush();
                        } else {
                            PushUtils.setActivated(context, true);
                            PushUtils.refreshPush();
                            // 延迟200ms后提示
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checks the Activity again because 200 ms later it may be
                                    // finishing.
                                    Context current = contextRef.get();
                                    if (current instanceof Activity
                                            && ((Activity) current).isFinishing()) {
                                        return;
                                    }
                                    Toast.makeText(context, "将为你推送更多精彩新闻", Toast.LENGTH_SHORT).show();
                                }
                            }, 200);
                        }
                        // Dismiss, not cancel, so the OK path never reaches the cancel listener;
                        // the open statistic below is recorded per type.
                        dialog.dismiss();
                        if (type.equals("push")) {
                            recordStatistic(StatisticUtil.StatisticRecordAction.pushtip_3_open);
                        } else if (type.equals("openpushdoc")) {
                            recordStatistic(StatisticUtil.StatisticRecordAction.pushtip_2_open);
                        } else if (type.equals("subscribe")) {
                            recordStatistic(StatisticUtil.StatisticRecordAction.pushtip_1_open);
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel goes through the empty cancel listener, so closing records
                        // nothing beyond the show already stored.
                        dialog.cancel();
                    }
                });
            }
        }, delay);
    }

    private void recordClose(String type) {
        // Seconds, not millis, e.g. 1700000000123 ms becomes "1700000000".
        closeTime = String.valueOf(System.currentTimeMillis() / 1000);
        // A type outside the three known ones leaves the previous pushType in place.
        if (type.equals("subscribe")) {
            pushType = "subscribe";
        } else if (type.equals("openpushdoc")) {
            pushType = "openpushdoc";
        } else if (type.equals("push")) {
            pushType = "push";
        }

        saveCloseState();
    }

    private void closeWithAnimation() {
        Context context = contextRef.get();
        // overridePendingTransition affects the next activity transition, so it has to follow the
        // settings launch to animate it.
        PushUtils.openNotificationSettings(context);
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private AlertDialog createDialog(String type) {
        Context context = contextRef.get();
        // The themed Builder constructor needs API 11, so API 10 and below fall back to the
        // default dialog theme.
        AlertDialog dialog = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ? new AlertDialog.Builder(context).create()
                : new AlertDialog.Builder(context, R.style.open_push_setting_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        // show() comes first so the AlertDialog installs its own window and layout, which the
        // attributes and custom content below then replace.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        // Transparent so only the inflated layout's own background is visible, not the theme's
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.open_push_guid_layout, null);
        dialog.setContentView(view);

        // The show is persisted here, at display time, so the dialog counts as shown even if the
        // user never clicks a button.
        recordClose(type);

        if (type.equals("push")) {
            recordStatistic(StatisticUtil.StatisticRecordAction.pushtip_3);
        } else if (type.equals("openpushdoc")) {
            recordStatistic(StatisticUtil.StatisticRecordAction.pushtip_2);
        } else if (type.equals("subscribe")) {
            recordStatistic(StatisticUtil.StatisticRecordAction.pushtip_1);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消时不做处理
            }
        });
        return dialog;
    }

}
