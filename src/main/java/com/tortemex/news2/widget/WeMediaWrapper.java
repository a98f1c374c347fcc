/*
 * Adds two adjustments for self-media pages to LoadableViewWrapper: the same padding for its
 * loading and retry views, and a fixed height for a spacer TextView inside the wrapped content.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;

/*
 * 自媒体wrapper
 */
public class WeMediaWrapper extends LoadableViewWrapper {
    public WeMediaWrapper(Context context, View contentView) {
        super(context, contentView);
    }

    public WeMediaWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWrapperPadding(int left, int top, int right, int bottom) {
        // The padding is applied only when both the loading and the retry wrapper exist, so
        // neither view gets padding unless both can.
        if (getLoadingWrapper() != null && getRetryWrapper() != null) {
            getLoadingWrapper().setPadding(left, top, right, bottom);
            getRetryWrapper().setPadding(left, top, right, bottom);
        }
    }


    public void adjustSpaceHeight() {
        // Looks for the spacer inside the wrapped content and does nothing if either is missing.
        // LayoutParams heights are in pixels, so 40 is not scaled by screen density.
        if (wrappedView != null) {
            TextView spaceView = (TextView) wrappedView.findViewById(R.id.space_item_tv_space);
            if (spaceView != null) {
                ViewGroup.LayoutParams params = spaceView.getLayoutParams();
                params.height = 40;
                spaceView.setLayoutParams(params);
            }
        }
    }
}
