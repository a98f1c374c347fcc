package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.BaseMediaController;

/**
 * A channel row renderer, tried by ChannelRecyclerAdapter before AdapterEventHelper. forType picks
 * the one for an adapter type: the horizontal list goes to AdapterEventHelper; every other row is
 * drawn by the list delegate of its type, as ChannelItemAdapter draws it in the channel lists.
 */
public abstract class ChannelItemFactory {

    protected VideoPlayerListener videoPlayerListener;
    protected BaseMediaController.OnVideoControllerListener mediaListener;
    protected ItemCallbacks.Callback callback;
    protected Args args;
    protected Channel channel;
    protected AdapterEventHelper.ModuleListener moduleListener;

    public static ChannelItemFactory forType(int type) {
        return type == ChannelItemBean.TYPE_HORIZONTAL_LIST_ITEM ? null : new DelegateItem(type);
    }

    /** A row of the list delegates: their layout, their holder kept on the row, their binding. */
    static class DelegateItem extends ChannelItemFactory {
        private final int type;

        DelegateItem(int type) {
            this.type = type;
        }

        @Override
        public int getLayoutRes() {
            return ChannelListDelegate.createDelegate(type).getLayoutResId();
        }

        @Override
        public BaseChannelViewHolder createHolder(View itemView) {
            return new BaseChannelViewHolder(itemView);
        }

        @Override
        public void bind(Context context, BaseChannelViewHolder holder, int position, ChannelItemBean bean, Channel channel) {
            ChannelListDelegate delegate = ChannelListDelegate.forType(type, null);
            delegate.setArgs(args);
            delegate.bindView(context, holder.itemView, position, bean, channel);
        }
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        this.videoPlayerListener = listener;
    }

    public void setMediaListener(BaseMediaController.OnVideoControllerListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setCallback(ItemCallbacks.Callback callback) {
        this.callback = callback;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public void bindChannel(Channel channel, AdapterEventHelper.ModuleListener moduleListener) {
        this.channel = channel;
        this.moduleListener = moduleListener;
    }

    public abstract int getLayoutRes();

    public abstract BaseChannelViewHolder createHolder(View itemView);

    public abstract void bind(Context context, BaseChannelViewHolder holder, int position, ChannelItemBean bean,
                              Channel channel);
}
