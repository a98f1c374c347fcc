/*
 * Binds a sports row that shows a score into a SportsMatchHolder. bindHolder sets the row click,
 * then the title through bindTitleWithChannel, which also receives the item view and channel. It
 * then fills the score area with bindSportsLayout and wires the delete button with both listener
 * lookups. The listener is held weakly and set through setListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import java.lang.ref.WeakReference;

/**
 * 频道列表 体育 比分条目
 */
public class ChannelSportItem extends ChannelListDelegate implements CallbackAware {

    private WeakReference<ChannelListener> listenerRef;

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object data, Channel channel) {
        // Only holders from this delegate's createViewHolder pass this cast; others throw
        // ClassCastException.
        bindHolder(context, itemView, (SportsMatchHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_new_sport;
    }

    public SportsMatchHolder createHolder(View view){
        return new SportsMatchHolder(view);
    }

    public void bindHolder(Context context, View itemView, SportsMatchHolder holder, int position, Object channelItemBean, Channel channel){
        // main title
        ChannelItemBinder.bindClickOpenItemDefault(context,channelItemBean,holder.leftText,channel,itemView,position);
        // title
        ChannelItemBinder.bindTitleWithChannel(context,channelItemBean,holder.leftText,itemView,channel);
        // score
        ChannelItemBinder.bindSportsLayout(context,channelItemBean,holder);
        // 删除按钮
        ChannelItemBinder.bindDeleteButton(getListener(channel),itemView, channelItemBean,context,position,channel,getListener());
    }

    /**
     * Null when unset or when the weakly held listener has been collected.
     */
    public ChannelListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> listener) {
        listenerRef = listener;
    }
}
