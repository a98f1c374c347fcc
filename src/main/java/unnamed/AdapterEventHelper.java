package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.handler.HorizontalItemRenderHandler;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * Renders one kind of channel row for ChannelRecyclerAdapter: its layout, its holder and the
 * binding. forType picks the renderer of an adapter type.
 */
public abstract class AdapterEventHelper {

    /**
     * Told of a row's module events.
     */
    public interface ModuleListener {
        void onEvent(int id, int position, Object data);
    }

    protected Args args;
    protected String channelId;
    protected Channel channel;
    protected ModuleListener moduleListener;

    /**
     * The renderer for the adapter type, or null when no renderer handles it.
     */
    public static AdapterEventHelper forType(int type) {
        switch (type) {
            case ChannelItemBean.TYPE_HORIZONTAL_LIST_ITEM:
                return new HorizontalItemRenderHandler();
            default:
                return null;
        }
    }

    public void setArgs(Args args, String channelId) {
        this.args = args;
        this.channelId = channelId;
    }

    public void bindChannel(Channel channel, ModuleListener moduleListener) {
        this.channel = channel;
        this.moduleListener = moduleListener;
    }

    /**
     * The listener bound with this channel, or null for another channel.
     */
    protected ModuleListener getEventListener(Channel channel) {
        return channel != null && channel.equals(this.channel) ? moduleListener : null;
    }

    public abstract int getLayoutId();

    public abstract BaseChannelViewHolder createHolder(View rootView);

    public abstract void bindItem(Context context, View rootView, BaseChannelViewHolder holder, int position,
                                  Object object, Channel channel);
}
