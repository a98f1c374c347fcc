/*
 * Runs Android runtime permission requests for one Activity, with an optional bottom guide dialog
 * shown first. requestPermissionsWithOptions sorts the requested permissions into granted ones,
 * recorded in grantResults, and pending ones. Pending permissions are then either requested from
 * the system at once or, depending on flags and timestamps kept in AppPrefs, preceded by a guide
 * dialog whose confirm button either requests again or opens the app's settings page. The pending,
 * rationale and result collections and the dialog message are per-request state, cleared at the
 * start of each request. recordResults feeds system results back so that hasPermission can answer
 * from them, and OnDeniedListener is called when the user declines the guide dialog.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class PermissionRequester {
    private static final String TAG = PermissionRequester.class.getSimpleName();

    /**
     * Used for permission checks, preference storage, showing the dialog and resolving strings.
     */
    private Activity activity;
    /**
     * 待请求的权限列表
     */
    private ArrayList<String> pendingPermissions;
    /**
     * 请求的权限的结果
     */
    private HashMap<String, Integer> grantResults;
    /**
     * 需要显示理由的权限列表
     */
    private ArrayList<String> rationalePermissions;

    /**
     * 读写存储的权限
     */
    private static HashSet<String> storagePermissions = new HashSet<>();

    /**
     * Camera and audio permissions count as qualifying for the settings guide in handleDenied, but
     * not for the explain-then-request dialog.
     */
    private static HashSet<String> cameraAudioPermissions = new HashSet<>();

    // 存储与相机、录音相关的权限
    static {
        storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        cameraAudioPermissions.add(Manifest.permission.RECORD_AUDIO);
        cameraAudioPermissions.add(Manifest.permission.CAMERA);
    }

    /**
     * 提示对话框中展示的信息
     */
    private String message;
    /**
     * Called when the guide dialog is declined, either with its cancel button or by cancelling the
     * dialog.
     */
    private OnDeniedListener listener;

    public PermissionRequester(Activity activity) {
        // Fails early with an explicit NullPointerException, because every later step needs the
        // Activity.
        if (activity == null) {
            throw new NullPointerException("Context is null");
        }
        this.activity = activity;
        pendingPermissions = new ArrayList<>();
        rationalePermissions = new ArrayList<>();
        grantResults = new HashMap<>();
    }

    /**
     * 使用默认的选项 3 直接请求权限 {@link #requestPermissionsWithOptions(int, boolean, int, String...)} 这里会跳转到该方法中
     *
     * @param requestCode 权限请求码
     * @param permissions 需要的权限
     * @return 是否已经获得权限
     */
    public boolean requestPermissions(int requestCode, String... permissions) {
        // Option 3 skips every guide dialog and asks the system directly; showGuideDialog is
        // passed as false.
        return requestPermissionsWithOptions(requestCode, false, 3, permissions);
    }

    /**
     * 需要的权限走请求流程，合适的时机出示引导对话框
     *
     * @param requestCode     权限请求码
     * @param showGuideDialog 展示了引导对话框时是否记录权限请求时间
     * @param options         选项值，3 为直接请求权限；2 为所有未授权的权限都展示引导对话框；
     *                        其他值只对满足条件的权限展示引导对话框
     * @param permissions     需要请求权限的 key 值
     * @return 是否所有的权限都被授权
     */
    public boolean requestPermissionsWithOptions(int requestCode, boolean showGuideDialog, int options,
                                                 String... permissions) {
        // 重置信息
        reset();
        // 权限未被授权，允许请求权限，将权限添加到待请求列表
        for (String permission : permissions) {
            // Each permission is checked live. Granted ones are stored as PERMISSION_GRANTED so
            // that hasPermission can answer from the map.
            if (isDenied(permission)) {
                pendingPermissions.add(permission);
                continue;
            }
            // 授权的权限默认返回成功的结果码
            grantResults.put(permission, PackageManager.PERMISSION_GRANTED);
        }

        // 所有权限已经被授权
        if (pendingPermissions.isEmpty()) {
            // This is the only path that returns true; every other path returns false even if the
            // system grants later, because that answer comes back through recordResults.
            return true;
        }
        // 直接请求权限的情况
        if (options == 3) {
            // Option 3 requests every pending permission with no stored-state checks.
            doRequest(requestCode);
            return false;
        }

        // 处理用户拒绝权限的情况，需要时展示引导对话框
        boolean deniedCounter = handleDenied(options, requestCode);
        // If handleDenied showed no dialog, the system request happens now; otherwise the dialog's
        // confirm button either requests or opens settings later.
        if (!deniedCounter) {
            doRequest(requestCode);
            return false;
        }

        // 记录系统权限请求时间
        if (showGuideDialog) {
            // Timestamps are stored only when a guide dialog was shown and the flag is true;
            // isNeverRequested reads them, so a permission stays "never requested" until this
            // runs.
            saveRequestTime();
        }
        return false;
    }

    private void saveRequestTime() {
        for (String permission : pendingPermissions) {
            // The preference key is the bare permission name and the value is the current time in
            // milliseconds.
            AppPrefs.putLong(activity, permission, System.currentTimeMillis());
        }
    }

    private void doRequest(int requestCode) {
        for (String permission : pendingPermissions) {
            // The "_first" flag records that the app has asked for this permission; handleDenied
            // uses it to tell a repeated denial from a first request.
            AppPrefs.putBooleanObject(activity, permission + "_first", true);
        }
        // Only the pending permissions are requested; already granted ones are left out of the
        // system dialog.
        ActivityCompat.requestPermissions(activity, pendingPermissions.toArray(new String[pendingPermissions.size()]),
                requestCode);
    }

    /**
     * 判断当前权限是否未被授权
     */
    private boolean isDenied(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    private void reset() {
        pendingPermissions.clear();
        // Clearing results means hasPermission falls back to a live check for any permission that
        // the new request does not cover.
        grantResults.clear();
        rationalePermissions.clear();
    }

    private void showGuideDialog(final int requestCode, final boolean jumpToSettings) {
        // The dialog is shown first and then its window is configured, with the guide layout set
        // as the window content.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.upgrade_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // A transparent window background leaves only the layout's own drawing visible at the
        // bottom of the screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        window.setContentView(R.layout.layout_permission_guid);
        TextView guid = (TextView) window.findViewById(R.id.introduction);
        View ok = window.findViewById(R.id.permission_ok);
        View cancel = window.findViewById(R.id.permission_cancel);
        // message must already be set; handleDenied assigns it just before each call.
        guid.setText(message);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // In settings mode the confirm button opens the app details page; otherwise it
                // re-runs the system request for the pending permissions. Both paths log a "yes"
                // statistic.
                dialog.dismiss();
                if (jumpToSettings) {
                    openAppSettings();
                } else {
                    doRequest(requestCode);
                }
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.permguid)
                        .addId(StatisticUtil.ActionId.permguid.toString())
                        .addPty(StatisticUtil.ActionPty.yes.toString())
                        .builder()
                        .runStatistics();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // dismiss does not trigger the cancel listener registered below, so onDenied runs
                // once for this button; no system request follows.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDenied();
                }
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.permguid)
                        .addId(StatisticUtil.ActionId.permguid.toString())
                        .addPty(StatisticUtil.ActionPty.no.toString())
                        .builder()
                        .runStatistics();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Covers cancelling without the buttons, such as the back key, because touches outside are
        // disabled; it mirrors the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDenied();
                }
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.permguid)
                        .addId(StatisticUtil.ActionId.permguid.toString())
                        .addPty(StatisticUtil.ActionPty.no.toString())
                        .builder()
                        .runStatistics();
            }
        });
        // A popup exposure event is logged each time a guide dialog is built and shown.
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.popwin)
                .addId(StatisticUtil.ActionId.permguid.toString())
                .addPty(StatisticUtil.ActionPty.pop.toString())
                .builder()
                .runStatistics();
    }

    /**
     * 处理用户拒绝权限的情况，最终展示提示框
     *
     * @return 是否应该展示权限确认信息对话框
     */
    private boolean handleDenied(int options, int requestCode) {
        // showTipMsg marks permissions that can only be granted from settings and showDialog marks
        // ones worth explaining before requesting; if both are set, the settings dialog wins.
        boolean showDialog = false;
        boolean showTipMsg = false;
        for (String permission : pendingPermissions) {
            // 判断之前是否请求过该权限
            boolean manualRequest = AppPrefs.getBoolean(activity, permission + "_first", false);
            // 请求过且系统不再显示请求理由时，需要引导用户去设置页面
            if (manualRequest && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Example: with options 1 and CAMERA pending, already requested, and no rationale
                // shown, isSpecialPermission qualifies it, so it is added and the settings dialog
                // follows. With options 2, every such permission qualifies.
                if (options == 2 || isStorageDenied(permission) || isNeverRequested(permission) || isSpecialPermission
                        (permission)) {
                    if (!rationalePermissions.contains(permission)) {
                        rationalePermissions.add(permission);
                    }
                    showTipMsg = true;
                }
                // A permission handled by the branch above never reaches the explain-then-request
                // check, even when it did not qualify there.
                continue;
            }
            // 其余情况展示权限说明后重新请求
            if (options == 2 || isStorageDenied(permission) || isNeverRequested(permission)) {
                if (!rationalePermissions.contains(permission)) {
                    rationalePermissions.add(permission);
                }
                showDialog = true;
            }
        }
        if (showTipMsg) {
            this.message = getGuideMessage(true);
            // 允许直接跳转到应用设置页面
            showGuideDialog(requestCode, true);
        } else if (showDialog) {
            this.message = getGuideMessage(false);
            // 确认后重新请求权限
            showGuideDialog(requestCode, false);
        }
        // true means a dialog is on screen and the caller must not request now.
        return showDialog || showTipMsg;
    }

    /**
     * 判断读写文件系统权限
     */
    private boolean isStorageDenied(String permission) {
        // True only for the two storage permissions, and only when DateUtil.isRecent fails for
        // that permission.
        return storagePermissions.contains(permission) && !DateUtil.isRecent(activity, permission);
    }

    /**
     * 判断记录时间是否为 0， 表示没有请求过权限
     */
    private boolean isNeverRequested(String permission) {
        // A value of 0 means saveRequestTime never ran for this permission.
        return AppPrefs.getLong(activity, permission, 0L) == 0;
    }

    /**
     * 判断录音、相机权限
     */
    private boolean isSpecialPermission(String permission) {
        return cameraAudioPermissions.contains(permission);
    }

    private String getGuideMessage(boolean showOnSettings) {
        // When called from handleDenied the list is non-empty, so it is replaced with every
        // pending permission and the message names all of them, not only the ones that qualified.
        if (rationalePermissions.size() > 0) {
            rationalePermissions.clear();
            rationalePermissions.addAll(pendingPermissions);
        }
        // -1 means no dedicated message was found, which selects the generic formatted template.
        int resId = -1;
        // Dedicated texts exist only for exact sets: fine location alone, both storage
        // permissions, or those three together. For example, CAMERA plus RECORD_AUDIO falls
        // through to the generic template.
        if (rationalePermissions.size() == 1 && rationalePermissions.contains(Manifest.permission
                .ACCESS_FINE_LOCATION)) {
            resId = showOnSettings ? R.string.permi_gps_guide_msg : R.string.permi_gps_des_msg;
        } else if (rationalePermissions.size() == 2 && rationalePermissions.contains(Manifest.permission
                .WRITE_EXTERNAL_STORAGE) && rationalePermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            resId = showOnSettings ? R.string.permi_storage_guide_msg : R.string.permi_storage_des_msg;
        } else if (rationalePermissions.size() == 3 && rationalePermissions.contains(Manifest.permission
                .ACCESS_FINE_LOCATION) && rationalePermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && rationalePermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            resId = showOnSettings ? R.string.permi_storage_gps_guide : R.string.permi_storage_gps_des;
        }

        if (resId != -1) {
            return activity.getString(resId);
        }
        // The template chosen depends on the mode: one for the settings guide and one for the
        // explain-then-request dialog.
        resId = showOnSettings ? R.string.permission_guide_message : R.string.permission_remind_message;
        return formatPermissionNames(activity.getString(resId));
    }

    /**
     * 格式化拒绝权限的名称，支持{@link android.Manifest.permission#READ_PHONE_STATE}、{@link Manifest.permission#CAMERA},
     * {@link Manifest.permission#ACCESS_FINE_LOCATION}  等权限
     *
     * @param format 基础的信息
     */
    private String formatPermissionNames(String format) {
        // READ_EXTERNAL_STORAGE has no name of its own, so a storage pair is named once through
        // WRITE_EXTERNAL_STORAGE. Permissions not listed here are skipped.
        StringBuilder sb = new StringBuilder();
        for (String permission : rationalePermissions) {
            if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                sb.append(activity.getString(R.string.phone_state)).append("、");
            } else if (permission.equals(Manifest.permission.CAMERA)) {
                sb.append(activity.getString(R.string.camera)).append("、");
            } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                sb.append(activity.getString(R.string.location)).append("、");
            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                sb.append(activity.getString(R.string.record_audio)).append("、");
            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                sb.append(activity.getString(R.string.storage)).append("、");
            }
        }
        // If no permission has a name, the dialog text is an empty string rather than the
        // template.
        if (sb.length() == 0) {
            return "";
        }
        String req = sb.toString();
        // The trailing "、" is dropped before the names are substituted into the template. For
        // CAMERA and RECORD_AUDIO that gives the camera string, "、", then the record_audio string.
        return String.format(format, req.substring(0, req.length() - 1));
    }

    /**
     * 记录授权请求的结果
     *
     * @param permissions 请求的权限集合
     * @param results     与权限集合意义相对应的授权结果
     */
    public void recordResults(String[] permissions, int[] results) {
        // A later result for the same permission overwrites an earlier one; results must be at
        // least as long as permissions.
        for (int i = 0; i < permissions.length; i++) {
            grantResults.put(permissions[i], results[i]);
        }
    }

    /**
     * 是否有相机权限
     */
    public boolean hasCameraPermission() {
        return hasPermission(Manifest.permission.CAMERA);
    }

    /**
     * 设备信息权限
     */
    public boolean hasPhoneStatePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 写存储权限
     */
    public boolean hasWriteStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 读存储权限
     */
    public boolean hasReadStoragePermission() {
        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 录音权限
     */
    public boolean hasRecordAudioPermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 检测权限是否已被授权
     */
    public boolean hasPermission(String permission) {
        // Permissions outside the current request are checked live; ones in the map use the
        // recorded result, which can be older than the live state.
        if (!grantResults.containsKey(permission)) {
            if (isDenied(permission)) {
                // 没有授权
                return false;
            } else {
                // 已经授权
                return true;
            }
        }
        return getResult(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 所有请求权限的授权情况
     *
     * @param results 所有权限的授权情况
     * @return 所有的权限是否被授权
     */
    public boolean allGranted(int... results) {
        for (int result : results) {
            // -1 is PackageManager.PERMISSION_DENIED; any other value counts as granted, and an
            // empty array returns true.
            if (result == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获得特定的权限的授权结果
     *
     * @param permission 权限
     * @return 授权结果
     */
    private int getResult(String permission) {
        // A missing entry reads as -1, which is denied.
        return grantResults.get(permission) == null ? -1 :
                grantResults.get(permission);
    }

    private void openAppSettings() {
        // Any exception while opening the settings page, such as no activity handling the intent,
        // is swallowed, so the click does nothing more.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", IfengNewsApp.getInstance().getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void setListener(OnDeniedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the user declining the guide dialog; it is not called for denials in the system
     * dialog.
     */
    public interface OnDeniedListener {
        void onDenied();
    }

}
