package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

/**
 * Hot-sell row with a strip of images (adapter type 10): title, tags and comment count over up
 * to three thumbnails; a tap opens the item.
 */
public class ChannelType10Delegate extends ChannelListDelegate<ItemHolder> {

    @Override
    public int getLayoutResId() {
        return R.layout.hot_sell_slide;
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
