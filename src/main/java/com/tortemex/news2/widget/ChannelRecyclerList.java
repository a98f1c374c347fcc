/*
 * Pull-to-refresh RecyclerView that turns off the vertical fading edge and reduces its top padding
 * by 2 px; it offers the same computeColumnWidths and setFooterHeight calls as ChannelList, but
 * here both do nothing.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

public class ChannelRecyclerList extends PullRefreshRecyclerView {

    public ChannelRecyclerList(Context context) {
        this(context, null);
    }

    public ChannelRecyclerList(Context context, AttributeSet attr) {
        super(context, attr);
        this.setVerticalFadingEdgeEnabled(false);
        setPadding(getPaddingLeft(), getPaddingTop() - 2, getPaddingRight(), getPaddingBottom());
    }

    public void computeColumnWidths(Context context, DisplayMetrics metrics) {
    }

    @Deprecated
    public void setFooterHeight(int height) {
    }

}
