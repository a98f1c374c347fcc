/*
 * Wraps one Activity with window and system helpers: it toggles the fullscreen window flag while
 * tracking that state itself, checks foreground and screen state through system services, hides
 * the soft keyboard and sends an exit broadcast. The constructor ties a view finder and a dialog
 * factory to the same activity. An inner listener finishes the owning activity from either a view
 * click or a dialog button. Two static methods colour the status bar without needing an instance,
 * and setStatusBarMode is built on setStatusBarColor.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class ActivityHelper {

    //上下文对象
    private Activity activity;
    //View查找类
    private ViewFinder viewFinder;
    //Dialog工厂
    private DialogFactory dialogFactory;

    //FinishClickListener
    private static FinishClickListener finishListener = null;

    //全屏状态
    private boolean fullScreen = false;

    //构造方法
    public ActivityHelper(Activity activity) {
        this.viewFinder = new ViewFinder();
        this.activity = activity;
        this.dialogFactory = new DialogFactory(activity);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    //获取全屏状态
    public  boolean isFullScreen(){
        return fullScreen;
    }

    //切换全屏
    public void toggleFullScreen(){
        // The field is flipped first, so the branch below applies the new state; fullScreen only
        // mirrors calls made through this method, not flags changed elsewhere on the window.
        fullScreen = !fullScreen;
        if (fullScreen){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    //应用是否活跃状态
    public boolean isAppRunningForeground() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String curPackageName = activity.getPackageName();
        // getRunningAppProcesses may return null, hence the guard; with no matching foreground
        // process the result is false.
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // The process name must equal the package name exactly, so a process whose name
                // adds a suffix to the package never matches.
                if (info.processName.equals(curPackageName) &&
                        info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    //屏幕是否关闭
    public boolean isScreenOff() {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        return !pm.isScreenOn();
    }

    //隐藏软键盘
    public void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //发送退出广播
    public void sendExitBroadcast() {
        Intent intent = new Intent("action.com.qad.exit");
        activity.sendBroadcast(intent);
    }

    //点击监听类
    @NBSInstrumented
    public class FinishClickListener implements DialogInterface.OnClickListener, View.OnClickListener {

        ActivityHelper owner = ActivityHelper.this;

        //View点击方法
        @Override
        public void onClick(View v) {
            // The finish sits between the instrumentation enter and exit calls; keep that pairing
            // when changing this body.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            owner.activity.finish();
            NBSActionInstrumentation.onClickEventExit();
        }

        //DialogInterface点击方法
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog and button index are ignored, so any button wired to this listener closes
            // the activity.
            owner.activity.finish();
        }
    }

    /**
     * Colours the status bar (API 21 on); darkIcons asks for dark status icons on a light bar
     * (API 23 on). The content is laid out below the bar again.
     */
    public static void setStatusBarColor(Activity activity, boolean darkIcons, int color) {
        // Below API 21 the window has no status-bar colour call, so nothing happens; a null
        // activity is ignored as well.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status would override the colour, so it is cleared and bar-background
        // drawing is switched on before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Masking out the two layout flags puts content below the bar again while other bits
        // survive; for example, with LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR set, only the
        // light-bar bit remains.
        int flags = window.getDecorView().getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The light-bar flag exists only from API 23, so earlier versions keep whatever icon bit
        // the window already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Mode 1: a clear status bar with light icons over the screen's own coloured top, the content
     * laid out behind it. Any other mode gives the plain dark bar back.
     */
    public static void setStatusBarMode(Activity activity, int mode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // setStatusBarColor clears the layout flags, so they are added back after it; reversing
        // these steps would leave content below the bar.
        if (mode == 1) {
            setStatusBarColor(activity, false, Color.TRANSPARENT);
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Every other value, including 0 and negatives, gives a black bar with light icons and
            // content below it.
            setStatusBarColor(activity, false, Color.BLACK);
        }
    }
}
