/*
 * Layout for an ad video that passes host lifecycle events on to the ad SDK context. Each of
 * pause, resume, start, stop and restart maps to the matching ActivityState. Each does nothing
 * unless started is true and adContext is non-null. An event listener can be stored, but its
 * interface declares no methods.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdManager;

public class BaiduAdvVideoView extends RelativeLayout {

    final String tag = "BaiduAdvVideoView";
    private IXAdManager adManager = null;
    private IXAdContext adContext = null;
    /**
     * Gates every lifecycle call passed on; the methods here only read it.
     */
    private boolean started = false;
    private EventListener eventListener;

    public BaiduAdvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
        if (started && adContext != null) {
            adContext.setActivityState(IXAdConstants4PDK.ActivityState.PAUSE);
        }
    }

    public void resume() {
        if (started && adContext != null) {
            adContext.setActivityState(IXAdConstants4PDK.ActivityState.RESUME);
        }
    }

    public void start() {
        if (started && adContext != null) {
            adContext.setActivityState(IXAdConstants4PDK.ActivityState.START);
        }
    }

    public void stop() {
        if (started && adContext != null) {
            adContext.setActivityState(IXAdConstants4PDK.ActivityState.STOP);
        }
    }

    public void restart() {
        if (started && adContext != null) {
            adContext.setActivityState(IXAdConstants4PDK.ActivityState.RESTART);
        }
    }

    /**
     * Only stored; nothing here calls it.
     */
    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }


    public interface EventListener {

    }


}
