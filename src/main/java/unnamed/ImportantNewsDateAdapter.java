/*
 * Binds a row whose only content is a timeline text, filled with the item's update time by
 * ChannelItemBinder.bindUpdateTime.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

public class ImportantNewsDateAdapter extends ChannelListDelegate {
    @Override
    public void bindItem(Context context, View view, BaseViewHolder holder, int position, Object item, Channel column) {
        // The cast expects the TimelineHolder built by createViewHolder6.
        bindItem(context, view, (TimelineHolder) holder, position, item, column);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createViewHolder6(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_important_news_date;
    }

    public TimelineHolder createViewHolder6(View view) {
        return new TimelineHolder(view);
    }

    public void bindItem(Context context, View view, TimelineHolder holder, int position, Object obj, Channel column) {
        // obj is passed on without a type check; bindUpdateTime gets whatever item the list
        // supplies.
        ChannelItemBinder.bindUpdateTime(context, obj, holder.timelineText);
    }
}
