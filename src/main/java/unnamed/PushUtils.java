/*
 * Chooses one vendor push channel when the class loads and, on vendor devices, pairs it with the
 * app's own IfengPushHelper channel. refreshPush, enablePush and stopPush drive both channels
 * together, gated by the activated flag in PushSettings.xml that isActivated and setActivated
 * share. The class also maps push targets to activity class names and intent extra keys, and
 * recovers a push id from an intent. It builds pushaccess and openpush statistic strings and opens
 * a notification settings screen. When the app instance is null at class load, both channels stay
 * null and every channel method does nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.activity.TopicDetailModuleActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.qq.mid.R;

import java.util.ArrayList;

/**
 * 推送相关的工具类
 */
public class PushUtils {

    private static final Object TAG = "PushUtils";
    /**
     * 厂商的推送
     */
    private static PushChannel vendorPush;
    /**
     * Set only alongside a vendor channel. It stays null when vendorPush is itself
     * IfengPushHelper, so each caller checks it separately.
     */
    private static IfengPushHelper basePush;

    static {
        /*
         根据机型选择推送通道：小米、OPPO、魅族、华为用厂商通道，其它的用自己的推送。
		*/
        if (IfengNewsApp.getInstance() != null) {
            // The checks run in this order and the first match wins, so a device that passes
            // several checks gets the earliest provider.
            if (FilterUtils.shouldUseMiPush()) {
                showDebugToast("mi");
                vendorPush = new MiPushProvider();
                basePush = new IfengPushHelper();
            } else if (FilterUtils.isPushAvailable()) {
                showDebugToast("oppo");
                vendorPush = new OppoPushProvider();
                basePush = new IfengPushHelper();
            } else if (FilterUtils.isMeizuDevice()) {
                showDebugToast("meizu");
                vendorPush = new MeizuPushProvider();
                basePush = new IfengPushHelper();
            } else if (FilterUtils.isEmuiDevice() && FilterUtils.isHuaweiPushValid()) {
                showDebugToast("huawei");
                vendorPush = new HuaweiPushHelper();
                basePush = new IfengPushHelper();
            } else {
                // Fallback: the own channel becomes vendorPush and basePush stays null, so that
                // channel is never initialized or toggled twice.
                showDebugToast("i");
                vendorPush = new IfengPushHelper();
            }
        }
    }

    /**
     * 推送是否开启
     *
     * @return <ul>
     * <li>true 接受推送</li>
     * <li>false 不接受推送</li>
     * </ul>
     */
    public static final boolean isActivated(Context context) {
        // Starts true, so any exception while reading preferences reports push as enabled.
        boolean isActivated = true;
        try {
            final SharedPreferences settings = context.getSharedPreferences("PushSettings.xml", Context.MODE_PRIVATE);

            // 首次使用时写入默认值
            if (!settings.contains("activated")) {
                // The first-use default comes from AppConfig.isStatEnabled. It is written with
                // commit, which is synchronous, so later calls read the stored value instead.
                final SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("activated", AppConfig.isStatEnabled);
                editor.commit();
                isActivated = AppConfig.isStatEnabled;
            } else {
                isActivated = settings.getBoolean("activated", true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isActivated;
    }

    /**
     * 设置是否接收push
     */
    public static void setActivated(Context context, boolean enable) {

        // Enabling first seeds the interest switches. If none of the stored interests, plus the
        // fixed entry appended below, is already true in AppPrefs, all of them are set true; if
        // any one is true, all are left alone. Example: list a|b with both unset sets a, b and the
        // fixed entry to true.
        if (enable) {
            ArrayList<String> interestPushList = getInterestPushList();

            interestPushList.add("\u65b0\u95fb\u63a8\u9001");
            if (!interestPushList.isEmpty()) {
                boolean isDefault = true;
                for (String interest : interestPushList) {
                    // 看有没有保存过
                    boolean tmp=AppPrefs.getBoolean(context, interest, false);
                    if (tmp) {
                        isDefault = false;
                    }
                }
                if (isDefault) {
                    for (String interest : interestPushList) {
                        AppPrefs.putBooleanObject(context, interest, Boolean.valueOf(true));
                    }
                }
            }
        }

        // Uses the same file and key that isActivated reads. apply writes asynchronously, unlike
        // the commit used there.
        SharedPreferences settings = context.getSharedPreferences("PushSettings.xml", Context.MODE_PRIVATE);

        settings.edit().putBoolean("activated", enable).apply();
    }

    /**
     * Maps a push target to the activity that opens it; a null or unknown target falls back to
     * DocDetailActivity. Keep getExtraKey parallel so the id is stored under the key that activity
     * reads.
     */
    public static String getTargetActivityName(String target) {
        if ("doc".equals(target)) {
            return DocDetailActivity.class.getName();
        } else if ("phvideo".equals(target)) {
            return VideoDetailActivity.class.getName();
        } else if ("web".equals(target)) {
            return MallDetailActivity.class.getName();
        } else if ("tpc".equals(target)) {
            return TopicDetailModuleActivity.class.getName();
        } else if ("slv".equals(target) || "sports_live".equals(target)) {
            return SportLiveNewActivity.class.getName();
        } else if ("plv".equals(target) || "text_live".equals(target)) {
            return PhotoTextNewActivity.class.getName();
        } else if ("update".equals(target)) {
            return IfengTabMainActivity.class.getName();
        } else if ("slide".equals(target)) {
            return SlideActivity.class.getName();
        } else if ("svideo".equals(target)) {
            return ShortVideoDetailActivity.class.getName();
        } else {
            return DocDetailActivity.class.getName();
        }
    }

    /**
     * Returns the extra key under which a target's push id travels. update has no case here, so
     * like any unknown or null target it gets the default document id key.
     */
    public static String getExtraKey(String target) {

        if ("doc".equals(target)) {
            return "extra.com.ifeng.news2.id";
        } else if ("phvideo".equals(target)) {
            return "extra.com.ifeng.news2.video.id";
        } else if ("web".equals(target)) {
            return "URL";
        } else if ("tpc".equals(target)) {
            return "id";
        } else if ("slv".equals(target) || "sports_live".equals(target)) {
            return "matchid";
        } else if ("plv".equals(target) || "text_live".equals(target)) {
            return "LR_ID";
        } else if ("slide".equals(target)) {
            return "slide_id";
        } else if ("svideo".equals(target)) {
            return "short_id";
        } else {
            return "extra.com.ifeng.news2.id";
        }
    }

    /**
     * 初始化推送，并按设置开启或关闭
     */
    public static void refreshPush() {
        // Runs initPush on the vendor channel and then on the own channel. It then enables or
        // disables both together according to the stored activated flag.
        if (IfengNewsApp.getInstance() != null) {
            if (vendorPush != null) {
                vendorPush.initPush();
                // 自有通道也初始化
                if (basePush != null) {
                    basePush.initPush();
                }
                if (vendorPush != null) {
                    if (isActivated(IfengNewsApp.getInstance())) {
                        vendorPush.enablePush();
                        if (basePush != null) {
                            basePush.enablePush();
                        }
                    } else {
                        vendorPush.disablePush();
                        if (basePush != null) {
                            basePush.disablePush();
                        }
                    }
                }
            }
        }
    }

    /**
     * 开启推送
     */
    public static void enablePush() {
        // Enables both channels without consulting isActivated. When FilterUtils.isEmuiDevice is
        // true, it also re-uploads the stored push token through PushTokenUploader.
        if (IfengNewsApp.getInstance() != null) {
            if (vendorPush != null) {
                vendorPush.enablePush();
                if (basePush != null) {
                    basePush.enablePush();
                }

                if (FilterUtils.isEmuiDevice()) {
                    new PushTokenUploader("huawei").uploadStoredToken(IfengNewsApp.getInstance());
                }
            }
        }
    }

    /**
     * 关闭推送
     */
    public static void stopPush() {
        if (IfengNewsApp.getInstance() != null) {
            if (vendorPush != null) {
                // Both the vendor channel and the own channel are disabled.
                vendorPush.disablePush();
                if (basePush != null) {
                    basePush.disablePush();
                }
            }
        }
    }

    /**
     * Tries keys in a fixed order and keeps the first non-empty value: the document id key, then
     * plain id, slide_id, LR_ID, matchid and URL. Returns null for a null intent or when none of
     * these is set.
     */
    public static String getPushId(Intent intent) {
        String id = null;

        if (null != intent) {
            id = intent.getStringExtra("extra.com.ifeng.news2.id");

            // An imcp_ value keeps only the piece right after the first underscore, so imcp_123
            // becomes 123 and imcp_12_34 becomes 12.
            if (TextUtils.isEmpty(id)) {
                // 旧的id
                id = intent.getStringExtra("id");
            } else if (id.startsWith("imcp_")) {
                // imcp_ 前缀的id取下划线后的部分
                id = id.split("_")[1];
            }

            if (TextUtils.isEmpty(id)) {
                // 幻灯片
                id = intent.getStringExtra("slide_id");
            }

            if (TextUtils.isEmpty(id)) {
                // 文字直播
                id = intent.getStringExtra("LR_ID");
            }

            if (TextUtils.isEmpty(id)) {
                // 直播详情
                id = intent.getStringExtra("matchid");
            }

            if (TextUtils.isEmpty(id)) {
                // 网页
                id = intent.getStringExtra("URL");
            }
        }

        return id;
    }

    /**
     * 是否是厂商通道(非自有通道)
     */
    public static boolean hasVendorPush() {
        // 只有小米、华为
        return FilterUtils.shouldUseMiPush() || FilterUtils.isEmuiDevice();
    }

    /**
     * True only for a non-empty target paired with code 0. A null target, or code 1, gives false.
     */
    public static boolean isValidTarget(String target, int code) {
        return !TextUtils.isEmpty(target) && code == 0;
    }

    /**
     * Refreshes the channels only when FilterUtils.shouldUseMiPush is false and a non-empty target
     * is given.
     */
    public static void refreshPushIfNeeded(String target) {
        if (!FilterUtils.shouldUseMiPush() && !TextUtils.isEmpty(target)) {
            PushUtils.refreshPush();
        }
    }

    /**
     * Called from the static initializer and shows the chosen channel only when
     * AppConfig.isTestServer is set. Any toast failure is printed and ignored, so it cannot abort
     * class loading.
     */
    private static void showDebugToast(String vendor) {
        if (AppConfig.isTestServer) {
            try {
                Toast.makeText(IfengNewsApp.getInstance(), "start " + vendor + " push", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取兴趣推送的列表
     */
    public static ArrayList<String> getInterestPushList() {
        // The stored value is split on a literal bar, escaped because split takes a regex in which
        // a bare bar would split between every character. For example, sports|finance yields two
        // entries, and an empty value yields an empty list.
        ArrayList<String> interestPushList = new ArrayList<String>();
        String value = AppPrefs.getString(IfengNewsApp.getInstance(), "interest_push_list", "");
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split("\\|");
            for (int i = 0; i < values.length; i++) {
                interestPushList.add(values[i]);
            }
        }
        return interestPushList;
    }

    /**
     * 是否为厂商推送
     */
    public static boolean isVendorChannel() {
        // Checks the instance chosen at class load, unlike hasVendorPush, which re-runs the device
        // checks. OppoPushProvider and the fallback IfengPushHelper both give false here.
        return vendorPush != null
                && (vendorPush instanceof HuaweiPushHelper
                || vendorPush instanceof MiPushProvider
                || vendorPush instanceof MeizuPushProvider);
    }


    /**
     *
     * 获取一般情况下通知channel所对应的String
     *
     */
    public static String getChannelName(int channel) {
        // Codes 1 to 5 map to channel names. Any other code gives an empty string, which both
        // statistic builders treat as no ref field.
        String channelName = "";
        switch (channel) {
            case 1:
                channelName = "ifeng";
                break;
            case 2:
                channelName = "hw";
                break;
            case 3:
                channelName = "xiaomi";
                break;
            case 4:
                channelName = "meizu";
                break;
            case 5:
                channelName = "oppo";
                break;
            default:
                break;
        }
        return channelName;
    }

    /**
     * OPPO 系统 3.0~3.09 打开 ColorOS 的通知管理界面，
     * 3.09 以上只同步推送设置，其他情况打开系统的通知设置
     *
     * @param context
     */
    public static void openNotificationSettings(Context context) {
        // Stays false, so the generic settings screen opens, unless the manufacturer matches the
        // literal below and a version branch claims the request.
        boolean handled = false;
        String oppo = "OPPO";
        if (oppo.equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            float oppoVersion = DeviceInfo.getOppoOsVersion();
            // From 3.0 up to just below 3.09999, this launches the vendor notification manager
            // component. If that launch throws, handled stays false and the generic screen is
            // tried instead.
            if (oppoVersion >= 3.0 && oppoVersion < 3.09999) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.coloros.notificationmanager", "com.coloros.notificationmanager.AppDetailPreferenceActivity"));
                    intent.putExtra("pkg_name", context.getPackageName());
                    intent.putExtra("app_name", context.getString(R.string.app_name));
                    intent.putExtra("class_name", SplashActivity.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    handled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (oppoVersion >= 3.09999) {
                try {
                    if (PushUtils.isVendorChannel()) {
                        PushTagManager.getInstance().openNotificationSettings();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From 3.09999 up, the request counts as handled even when isVendorChannel is
                // false and nothing opens, so no fallback screen is tried.
                handled = true;
            }
        }
        if (!handled) {
            // APP_PACKAGE
            try {
                // Opens the per-app notification settings with package and uid extras. If
                // startActivity throws, the app details screen for the package opens instead, and
                // a failure there is not caught here.
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("app_package", context.getPackageName());
                localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(localIntent);
            } catch (Exception e) {
                // 打开设置应用信息界面。
                Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.setData(Uri.fromParts("package", IfengNewsApp.getInstance().getPackageName(), null));
                context.startActivity(i);
            }
        }
    }

    /**
     * 页面的推送收到的统计
     */
    public static void recordPushAccess(String id, int pushChannel, boolean isLaunched, Bundle extras) {
        if (!TextUtils.isEmpty(id)) {

            // The id goes through FilterUtils.extractMediaId and is encoded when it is an http or
            // https URL. The fields are then joined by $ in the order aid, ref, ptype, pushtype.
            // Example: id 123, channel 0, not launched and no extras give aid=123$ptype=n.
            id = FilterUtils.extractMediaId(id);

            if (URLUtil.isNetworkUrl(id)) {
                id = TextFormatUtil.urlEncodeSafe(id);
            }

            StringBuilder statisticBuilder = new StringBuilder("aid=" + id);

            String channel = getChannelName(pushChannel);
            if (!TextUtils.isEmpty(channel)) {
                statisticBuilder.append("$ref=" + channel);
            }
            if (isLaunched) {
                statisticBuilder.append("$ptype=o");
            } else {
                statisticBuilder.append("$ptype=n");
            }

            String pushtype = null;
            if (null != extras) {
                pushtype = extras.getString("pushtype");
            }

            if (!TextUtils.isEmpty(pushtype)) {
                statisticBuilder.append("$pushtype=" + pushtype);
            }

            StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.pushaccess, statisticBuilder.toString());
        }
    }

    /**
     * 统计推送打开事件
     */
    public static void recordPushOpen(String id, int pushChannel, boolean isLaunched, Bundle extras) {
        if (!TextUtils.isEmpty(id)) {
            // Unlike recordPushAccess, the id is used as given, type=n is always added, and ptype
            // comes before ref. Example: id 123, channel 0, launched and no extras give
            // aid=123$type=n$ptype=o.
            StatisticUtil.recordPushOpen(id);

            StringBuilder statisticBuilder = new StringBuilder();
            statisticBuilder.append("aid=").append(id).append("$type=n");

            if (isLaunched) {
                statisticBuilder.append("$ptype=o");
            } else {
                statisticBuilder.append("$ptype=n");
            }

            String channel = getChannelName(pushChannel);
            if (!TextUtils.isEmpty(channel)) {
                statisticBuilder.append("$ref=" + channel);
            }

            String pushtype = null;
            if (null != extras) {
                pushtype = extras.getString("pushtype");
            }

            if (!TextUtils.isEmpty(pushtype)) {
                statisticBuilder.append("$pushtype=" + pushtype);
            }

            StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.openpush, statisticBuilder.toString());
        }
    }

    /**
     * 把push的统计值传递
     */
    public static void putPushExtras(Intent intent, Bundle bundle, String target) {
        // Copies pushtype, backChannel and backTab from the bundle so the opened page can report
        // them. A missing key is stored as a null extra.
        if (null != bundle && null != intent) {
            intent.putExtra("pushtype", bundle.getString("pushtype"));
            intent.putExtra("backChannel", bundle.getString("backChannel"));
            intent.putExtra("backTab", bundle.getString("backTab"));
        }
        // Only the phvideo target gets the source marker push, under the video id from key.
        if ("phvideo".equals(target)) {
            intent.putExtra("extra.com.ifeng.news2.video.id.from", "push");
        }
    }
}
