package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.widget.LoadableViewWrapper;

/**
 * Load-state wrapper of the audio (FM) pages; with nothing to show it says there is no listening
 * history yet.
 */
public class FmLoadableViewWrapper extends LoadableViewWrapper {

    public FmLoadableViewWrapper(Context context, View wrappedView) {
        super(context, wrappedView);
        setEmptyMsg("暂无收听记录");
    }

    public FmLoadableViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEmptyMsg("暂无收听记录");
    }
}
