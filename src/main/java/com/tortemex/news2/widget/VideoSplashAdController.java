/*
 * Controller without UI for the splash video ad. Every layout getter returns null, and the player
 * is muted from construction onward.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开机视频广告播放器控制器，没有UI
 */

public class VideoSplashAdController extends BaseMediaController {

    public VideoSplashAdController(Context context) {
        this(context, null);
    }

    public VideoSplashAdController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every instance starts muted, whatever the shared mute setting holds.
        muted = true; // 默认静音
    }

    @Override
    public void syncMuteWithVolume() {
        // Volume changes force the mute back on and reapply it instead of unmuting the ad.
        muted = true;
        applyMute();
    }

    @Override
    protected View getNormalLayout() {
        return null;
    }

    @Override
    protected View getErrorLayout() {
        return null;
    }

    @Override
    protected View getLoadingLayout() {
        return null;
    }

    @Override
    protected View getTopLayout() {
        return null;
    }

    @Override
    protected View getBottomLayout() {
        return null;
    }

}
