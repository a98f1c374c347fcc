/*
 * Renders a sports list row that has no score. The adapter gets a SportsBottomHolder from
 * createViewHolder, and that holder wraps the no-score layout. bindItem casts the holder and hands
 * it to bindHolder, which uses ChannelItemBinder to fill the title click, logo, title text, sport
 * tag, status and delete button. The listener is kept only through a weak reference, so it can be
 * gone by the time a row binds.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import java.lang.ref.WeakReference;

/**
 * 频道列表 体育 无比分条目
 */
public class ChannelNoScoreItem extends ChannelListDelegate implements CallbackAware {

    /**
     * Set through setListener. The weak reference does not keep the listener reachable, so a
     * collected listener reads as null.
     */
    private WeakReference<ChannelListener> listenerRef;

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object data, Channel channel) {
        // The cast works only for holders made by this delegate's createViewHolder; any other
        // holder type throws ClassCastException.
        bindHolder(context, itemView, (SportsBottomHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_new_no_score;
    }

    public SportsBottomHolder createHolder(View view){
        return new SportsBottomHolder(view);
    }

    public void bindHolder(Context context, View itemView, SportsBottomHolder holder, int position, Object channelItemBean, Channel channel){
        // main title
        ChannelItemBinder.bindClickOpenItemDefault(context,channelItemBean,holder.titleText,channel,itemView,position);
        // 标题图
        ChannelItemBinder.bindSportsLogo(context, channelItemBean, holder);
        // title
        ChannelItemBinder.bindTitle(context,channelItemBean,holder.titleText);
        // 体育类型
        ChannelItemBinder.bindSportsTag(context,channelItemBean,holder.changeSportsType);
        // 体育状态
        ChannelItemBinder.bindSportsStatus(context,channelItemBean,holder.sportStatus);
        // 删除按钮
        ChannelItemBinder.bindDeleteButton(getListener(channel),itemView, channelItemBean,context,position,channel,getListener());
    }

    /**
     * Returns null when no reference was set or when its listener has been collected.
     * bindDeleteButton receives this value alongside getListener(channel).
     */
    public ChannelListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> listener) {
        listenerRef = listener;
    }
}
