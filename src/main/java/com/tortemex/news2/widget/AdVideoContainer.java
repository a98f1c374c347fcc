/*
 * Turns window-visibility callbacks into a simple visible or hidden signal for one registered
 * listener. Becoming VISIBLE always reports true and sets the controlVisible flag. Becoming GONE
 * reports false only while that flag is set, so setControllVisible(false) lets a caller suppress
 * the hidden report. INVISIBLE is ignored, and with no listener set nothing is reported or
 * tracked.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.AppLogger2;

public class AdVideoContainer extends RelativeLayout {

    private static final String TAG = AdVideoContainer.class.getName();
    private ViewVisibleListener visibleListener;
    /**
     * Gates the hidden report: each VISIBLE callback sets it while a listener exists, and only
     * setControllVisible clears it.
     */
    private boolean controlVisible = false;

    public AdVideoContainer(Context context) {
        super(context);
    }

    public AdVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnViewVisibleListener(ViewVisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibleListener != null) {
            if (visibility == View.VISIBLE) {
                controlVisible = true;
                AppLogger2.debug(TAG, "onWindowVisibilityChanged:1 visible=" + visibility + controlVisible);
                visibleListener.onVisibilityChanged(true);
            } else if (visibility == View.GONE) {
                AppLogger2.debug(TAG, "onWindowVisibilityChanged:2 visible=" + visibility + controlVisible);
                // Example: after setControllVisible(false), a GONE callback logs but does not
                // notify, and the next VISIBLE callback sets the flag again.
                if (controlVisible) {
                    visibleListener.onVisibilityChanged(false);
                }
            }
        }
    }

    public void setControllVisible(boolean visible) {
        controlVisible = visible;
    }

    public interface ViewVisibleListener {
        void onVisibilityChanged(boolean visible);
    }

}
