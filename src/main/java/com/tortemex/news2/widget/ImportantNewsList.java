package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the 24-hour important news. While it may not be pulled up (no further page to
 * load), it does not over-scroll past its end.
 */
public class ImportantNewsList extends ListView {

    private boolean couldPullUp = true;

    public ImportantNewsList(Context context) {
        super(context);
    }

    public ImportantNewsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImportantNewsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCouldPullUp(boolean couldPullUp) {
        this.couldPullUp = couldPullUp;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (!couldPullUp && deltaY > 0) {
            maxOverScrollY = 0;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }
}
