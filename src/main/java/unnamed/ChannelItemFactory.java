package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.BaseMediaController;

/**
 * A channel row renderer that also plays video, tried by ChannelRecyclerAdapter before
 * AdapterEventHelper. forType picks the one for an adapter type; no type has one registered now,
 * so every row goes to AdapterEventHelper.
 */
public abstract class ChannelItemFactory {

    protected VideoPlayerListener videoPlayerListener;
    protected BaseMediaController.OnVideoControllerListener mediaListener;
    protected ItemCallbacks.Callback callback;
    protected Args args;
    protected Channel channel;
    protected AdapterEventHelper.ModuleListener moduleListener;

    public static ChannelItemFactory forType(int type) {
        return null;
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
