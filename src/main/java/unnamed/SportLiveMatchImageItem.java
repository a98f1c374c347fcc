/*
 * Binds a live sports match row that carries a picture into a SportsMatchHolder. It uses the same
 * click, title-with-channel, score and delete-button binders as the score row. The one addition is
 * a match image taken from the item's thumbnail, bound first.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.lang.ref.WeakReference;

/**
 * 体育 带图片条目
 */
public class SportLiveMatchImageItem extends ChannelListDelegate implements CallbackAware {

    private WeakReference<ChannelListener> listenerRef;

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object data, Channel channel) {
        bindHolder(context, itemView, (SportsMatchHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_sport_live_matchimg;
    }

    public SportsMatchHolder createHolder(View view){
        return new SportsMatchHolder(view);
    }

    public void bindHolder(Context context, View itemView, SportsMatchHolder holder, int position, Object channelItemBean, Channel channel){
        // 标题图
        bindThumbnail(context,channelItemBean,holder);
        // main title
        ChannelItemBinder.bindClickOpenItemDefault(context,channelItemBean,holder.leftText,channel,itemView,position);
        // title
        ChannelItemBinder.bindTitleWithChannel(context,channelItemBean,holder.leftText,itemView,channel);
        // score
        ChannelItemBinder.bindSportsLayout(context,channelItemBean,holder);
        // 删除按钮
        ChannelItemBinder.bindDeleteButton(getListener(channel),itemView, channelItemBean,context,position,channel,getListener());
    }

    private void bindThumbnail( Context context, Object channelItemBean, SportsMatchHolder holder){
        // Data that is not a ChannelItemBean leaves matchImage as it was.
        if (channelItemBean instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) channelItemBean;
            String thumbnail = itemBean.getThumbnail();
            // An empty thumbnail falls back to a default drawable, so a recycled row does not show
            // the previous match's image.
            if (!TextUtils.isEmpty(thumbnail)) {
                // The image mode is applied before the URL is set on the view.
                ChannelItemBinder.loadImageWithMode(context, holder.matchImage);
                holder.matchImage.setImageUrl(thumbnail);
            } else {
                holder.matchImage.setImageResource(R.drawable.img_ad_default_normal);
            }
        }
    }

    /**
     * Null when unset or when the listener has been collected.
     */
    public ChannelListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> listener) {
        listenerRef = listener;
    }
}
