/*
 * Binds a hotspot row by giving the holder's hotspotItemView the channel and then the
 * ChannelItemBean with its position. The holder cast assumes a HotspotItemHolder made by
 * newHolder.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

public class HotspotItem extends ChannelListDelegate {
    @Override
    public int getLayoutResId() {
        return R.layout.channel_item_hotspot2;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return newHolder(view);
    }

    @Override
    public void bindItem(Context context, View parent, BaseViewHolder holder, int position, Object item, Channel channel) {
        bindHolder(context, parent, (HotspotItemHolder) holder, position, item, channel);
    }

    public HotspotItemHolder newHolder(View view) {
        return new HotspotItemHolder(view);
    }

    public void bindHolder(Context context, View parent, HotspotItemHolder holder, int position, Object item, Channel channel) {
        if (item != null && item instanceof ChannelItemBean) {
            holder.hotspotItemView.setChannel(channel);
            holder.hotspotItemView.bindItem((ChannelItemBean) item, position);
        } else {
            // Anything other than a ChannelItemBean, including null, hides the row's parent view
            // instead of binding it.
            parent.setVisibility(View.GONE);
        }
    }
}
