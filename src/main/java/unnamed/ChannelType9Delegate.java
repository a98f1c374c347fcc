package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

/**
 * Hot-sell row with one image (adapter type 9): title, tags and comment count beside a
 * thumbnail; a tap opens the item.
 */
public class ChannelType9Delegate extends ChannelListDelegate<ItemHolder> {

    @Override
    public int getLayoutResId() {
        return R.layout.hot_sell_normal;
    }

    @Override
    public ItemHolder createViewHolder(View rootView) {
        return new ItemHolder(rootView);
    }

    @Override
    public void bindItem(Context context, View rootView, ItemHolder holder, int position, Object data,
                         Channel channel) {
        ChannelItemBinder.bindDefaultClick(context, data, holder.title, channel, rootView, position, args);
        ChannelItemBinder.bindHotSellText(data, context, holder, position);
        ChannelItemBinder.bindHotSellImages(data, context, holder, channel);
        ChannelItemBinder.bindDeleteButton(getListener(channel), rootView, data, context, position, channel, null);
    }
}
