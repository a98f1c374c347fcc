package com.tortemex.news2.util;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.news2.activity.SplashActivity;

import unnamed.AppConfig;

/**
 * Decides, when the app comes back to the front, whether it was away long enough (more than
 * AppConfig.longRefreshMillis) to start over with the pre-launch splash (COVER_STORY_TAG 5). One
 * absence restarts at most once, whichever check sees it first.
 */
public class RestartManager {

    public static final int FROM_FOREGROUND = 1;
    public static final int FROM_RESUME = 2;

    private static long handledLeaveTime = 0;

    public static boolean checkRestart(Activity activity, long lastLeaveTime, int from) {
        if (activity == null || lastLeaveTime <= 0 || activity instanceof SplashActivity) {
            return false;
        }
        synchronized (RestartManager.class) {
            if (lastLeaveTime == handledLeaveTime) {
                return false;
            }
            if (System.currentTimeMillis() - lastLeaveTime <= AppConfig.longRefreshMillis) {
                return false;
            }
            handledLeaveTime = lastLeaveTime;
        }
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("COVER_STORY_TAG", 5);
        activity.startActivity(intent);
        return true;
    }
}
