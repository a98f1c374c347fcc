/*
 * Base activity for the app's screens: it applies the day or night theme, keeps a ToastHelper and
 * shows one-time guide overlays that are remembered in preferences. It also reacts when the app
 * moves between foreground and background, through hooks of BaseFragmentActivity and static state
 * on IfengNewsApp. onAppBackground stores lastExitTime and sets isFromBackground, and the next
 * onAppForeground uses that time for the restart check, records the start statistic and entry
 * time, and clears the flag. onResume runs a restart check too, and sends one pending "back" page
 * statistic when StatisticUtil asks for it.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.RestartManager;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.AppPrefs;
import unnamed.ToastHelper;
import unnamed.AppConfig;

public class AppBaseActivity extends BaseFragmentActivity {
    /**
     * 指引页消失回调
     */
    public interface GuideDismissListener {
        public void onGuideDismissed();
    }

    /**
     * Page type reported with the next app-start statistic; reset to 1 whenever an activity is
     * created and after each report.
     */
    public static int lastPageType = 1;
    protected ToastHelper notifier;

    @Override
    protected void onCreate(Bundle bundle) {
        // Set before super.onCreate so the theme is in place before any view is created.
        if (AppConfig.isNightMode) {
            setTheme(com.tortemex.news2.R.style.nightTheme);
        } else {
            setTheme(com.tortemex.news2.R.style.dayTheme);
        }
        super.onCreate(bundle);
        notifier = ToastHelper.getInstance(this);
        lastPageType = 1;

    }

    /**
     * Show guide view layered at the top of the screen
     *
     * @param container guide container
     * @param image     resource id of the guide image
     * @param key       key of the guide image, shown once only
     * @return whether the guide has been shown before
     */
    public static boolean showGuide(final Activity activity, int container, int image,
                                    final String key) {
        // The preference records whether this key's guide was dismissed; it is written only when
        // the user lifts a finger on the guide, not when the guide is shown.
        boolean guided = AppPrefs.getBoolean(activity, key, false);
        if (!guided) {
            final ViewGroup guideContainer = (ViewGroup) activity.findViewById(container);
            // Without the container nothing is shown and nothing is stored, so the guide is tried
            // again next time.
            if (guideContainer == null) {
                guided = false;
            } else {
                View guideView = LayoutInflater.from(activity).inflate(com.tortemex.news2.R.layout.window_guide_layout,
                        guideContainer, false);
                ((ImageView) guideView.findViewById(com.tortemex.news2.R.id.guide_msg_img)).setImageResource(image);
                guideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent arg1) {
                        if (guideContainer != null && arg1.getAction() == MotionEvent.ACTION_UP) {
                            guideContainer.removeView(v);
                            AppPrefs.putBooleanObject(activity, key, Boolean.valueOf(true));
                        }
                        // Returning true for every touch keeps the views underneath from receiving
                        // touches while the guide is up.
                        return true;
                    }
                });
                guideContainer.addView(guideView);
            }
        }
        return guided;
    }

    /**
     * Show guide view layered at the top of the screen
     *
     * @param container guide container
     * @param image     resource id of the guide image
     * @param key       key of the guide image, shown once only
     * @return whether the guide has been shown before
     */
    protected boolean showGuideWithCallback(final Activity activity, int container, int image,
                                            final String key, final GuideDismissListener listener) {
        boolean guided = AppPrefs.getBoolean(activity, key, false);
        if (!guided) {
            final ViewGroup guideContainer = (ViewGroup) activity.findViewById(container);
            if (guideContainer == null) {
                guided = false;
            } else {
                View guideView = LayoutInflater.from(activity).inflate(com.tortemex.news2.R.layout.window_guide_layout,
                        guideContainer, false);
                ((ImageView) guideView.findViewById(com.tortemex.news2.R.id.guide_msg_img)).setImageResource(image);
                guideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent arg1) {
                        if (guideContainer != null && arg1.getAction() == MotionEvent.ACTION_UP) {
                            if (null != listener) {
                                // The listener runs before the guide is removed and the flag is
                                // saved.
                                listener.onGuideDismissed();
                            }
                            guideContainer.removeView(v);
                            AppPrefs.putBooleanObject(activity, key, Boolean.valueOf(true));
                        }
                        return true;
                    }
                });
                guideContainer.addView(guideView);
            }
        }
        return guided;
    }


    /**
     * Report the startup statistics and record the entry time
     */
    @Override
    protected void onAppForeground() {
        super.onAppForeground();

        long lastTime = IfengNewsApp.lastExitTime;
        // Decides from the last exit time whether a restart is due; the statistic and the
        // re-enabling below are skipped when it is.
        boolean needRestart = RestartManager.checkRestart(this, lastTime, RestartManager.FROM_FOREGROUND);
        IfengNewsApp.isStarted = true;
        //如果不需要重启APP
        if (!needRestart) {

            // 上报启动统计
            if (IfengNewsApp.isFromBackground) {
                // Counted only when the app returns from background.
                StatisticUtil.recordAppStart(lastPageType, "");
            }
            lastPageType = 1;

            IfengNewsApp.getInstance().setEnabled(true);
        }
        // Runs even when a restart is due. It must stay after the block above, because it clears
        // isFromBackground, which that block reads.
        if (IfengNewsApp.isFromBackground) {// 记录应用的进入时间
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong("entryTime", System.currentTimeMillis()).commit();
            IfengNewsApp.isFromBackground = false;
        }
    }

    /**
     * Record the time of exiting the current activity.
     */
    @Override
    protected void onAppBackground() {
        super.onAppBackground();
        IfengNewsApp.lastExitTime = System.currentTimeMillis();
        // No exit statistic is recorded when isNavigatingInside returns true.
        boolean skipExitStatistic = isNavigatingInside();
        // 退出应用统计退出事件
        if(!skipExitStatistic) {
            StatisticUtil.recordEndByHome();
        }

        // Lets the next onAppForeground treat the return as a start from background.
        IfengNewsApp.isFromBackground = true;
        // The exit time is also written to preferences, alongside the in-memory value.
        AppPrefs.putLong(getApplicationContext(),
                "last_ifeng_news_using_time", IfengNewsApp.lastExitTime);
    }

    @Override
    protected void onResume() {
        // The restart check runs before super.onResume.
        RestartManager.checkRestart(AppBaseActivity.this, IfengNewsApp.lastExitTime, RestartManager.FROM_RESUME);
        super.onResume();
        if (StatisticUtil.needRecordBack){
            // Sends one page event such as "id=p1$ref=back$type=t" for the stored id and type. The
            // flag is cleared even when they are empty, so each request fires at most once.
            if (!TextUtils.isEmpty(StatisticUtil.backPageId) && !TextUtils.isEmpty(StatisticUtil.backPageType)){
                StatisticUtil.recordActionWithContext(this, StatisticUtil.StatisticRecordAction.page, "id="+StatisticUtil.backPageId +"$ref=back$type="+StatisticUtil.backPageType);
            }
            StatisticUtil.needRecordBack = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
