/*
 * Row delegate for the hot-sell big-image layout. It creates HotSellBigImageHolder views and binds
 * them with the shared ChannelItemBinder helpers for text, the single image and the delete button.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import java.lang.ref.WeakReference;

public class HotSellBigImageBinder extends ChannelListDelegate implements CallbackAware {

    /**
     * Held weakly so the delegate does not keep its host alive; getHost returns null if it was
     * never set or has been collected.
     */
    private WeakReference<ChannelListener> host;

    @Override
    public void bindItem(Context context, View convertView, BaseViewHolder holder,
                         int position, Object item, Channel channel) {
        // The cast assumes the holder came from createViewHolder here.
        bindHolder(context, convertView, (HotSellBigImageHolder) holder, position, item, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return newHolder(convertView);
    }

    public ChannelListener getHost() {
        return host == null ? null : host.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> host) {
        this.host = host;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hot_sell_big_image;
    }

    public HotSellBigImageHolder newHolder(View view) {
        return new HotSellBigImageHolder(view);
    }

    public void bindHolder(Context context, View convertView, HotSellBigImageHolder holder, int position, Object item, Channel channel) {
        ChannelItemBinder.bindHotSellText(item, context, holder, position);
        ChannelItemBinder.bindSingleImage(item, context, holder);
        // The delete button gets the channel's listener and the host, which may be null.
        ChannelItemBinder.bindDeleteButton(getListener(channel), convertView, item, context, position, channel, getHost());
    }

}
