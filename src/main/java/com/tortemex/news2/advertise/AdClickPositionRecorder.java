/*
 * Captures where a finger went down and came up on an ad view, plus the view's size at touch-down,
 * and later writes those coordinates into placeholder tokens of an ad URL. recordTouchXY must be
 * called before the touch happens, because parseAdUrl only reads whatever the last touch stored.
 * parseAdExtension attaches this same recorder to an Extension, so the instance that saw the touch
 * is the one that can later rewrite the URL. The fields are mutable state shared by the touch
 * listener and the URL expansion.
 */
package com.tortemex.news2.advertise;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

import unnamed.Logger;

public class AdClickPositionRecorder implements Serializable{

    /**
     * -999 is what each token becomes if parseAdUrl runs before any touch was recorded, e.g.
     * "__DOWN_X__" turns into "-999".
     */
    private  int onItemTouchDownX = -999;//down-x
    private  int onItemTouchDownY = -999;//down-y

    private  int onItemTouchUpX = -999;//up-x
    private  int onItemTouchUpY = -999;//up-y

    private  int adViewWidth = 0;
    private  int adViewHeight = 0;

    public void recordTouchXY(final View adView) {
        if (adView != null){
            // Replaces any touch listener previously set on this view.
            adView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Size is taken at touch-down, when the view has been laid out; it is
                            // only logged, never put into the URL.
                            recordAdViewSize(adView);
                            //记录down的坐标
                            onItemTouchDownX = (int) event.getX();
                            onItemTouchDownY = (int) event.getY();
                            break;
                        // CANCEL falls through to UP, so an aborted gesture still records its last
                        // position.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            //记录up的坐标
                            onItemTouchUpX = (int) event.getX();
                            onItemTouchUpY = (int) event.getY();
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch and
                    // click handling still runs.
                    return false;
                }
            });
        }
    }

    private void recordAdViewSize (View v){
        if (null != v){
            adViewWidth = v.getWidth();
            adViewHeight = v.getHeight();
        }
    }

    public Extension parseAdExtension(Extension extension){
    	if(extension==null){
    		return null;
    	}
        extension.setAdClickPositionRecorder(this);
        return extension;
    }

    public String parseAdUrl(String originUrl){
        // Only URLs containing the case-sensitive substring "down_x" are rewritten; null, empty or
        // other URLs come back unchanged. With down at (12,40) and up at (15,41), "__DOWN_X__"
        // becomes "12" and "__UP_Y__" becomes "41".
        if (!TextUtils.isEmpty(originUrl) && originUrl.contains("down_x")){
            originUrl = originUrl.replace("__DOWN_X__",String.valueOf(onItemTouchDownX))
                    .replace("__DOWN_Y__",String.valueOf(onItemTouchDownY))
                    .replace("__UP_X__",String.valueOf(onItemTouchUpX))
                    .replace("__UP_Y__",String.valueOf(onItemTouchUpY));
            Logger.debug("onAdClick ", "downX:" + onItemTouchDownX + ",downY:" + onItemTouchDownY + ",upX:" + onItemTouchUpX + ",upY:" + onItemTouchUpY + ",adViewWidth:" + adViewWidth + ",adViewHeight:" + adViewHeight);
        }
        return originUrl;
    }

}
