/*
 * Binds a top advertisement row in a channel list. The row opens its item when tapped, shows the
 * item's thumbnail, submits the ad's view statistics on each bind, and offers a close button.
 * Closing records an ad-close action and collapses the row with an animation. Once the animation
 * ends, it reports a delete action for the row's bound position and object to the channel's
 * listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopAdvItemProvider extends ChannelListDelegate implements CallbackAware {

    @Override
    public void bindItem(Context context, View holderView, BaseViewHolder baseHolder, int position, Object object, Channel channel) {
        bindViewHolder(context, holderView, (AdvViewHolder) baseHolder, position, object, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View holderView) {
        return createHolder(holderView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_video_top_adv;
    }

    public AdvViewHolder createHolder(View itemView) {
        return new AdvViewHolder(itemView);
    }

    /**
     * Anything other than a ChannelItemBean leaves the thumbnail URL empty and passes only nulls
     * to StatisticUtil.submitConditional. That call runs every time the row is bound, including
     * when a recycled holder is bound again.
     */
    public void bindViewHolder(final Context context, final View itemView, final AdvViewHolder holder, final int position, final Object object,
                               final Channel channel) {

        ChannelItemBinder.bindClickOpenItemDefault(context, object, null, channel, itemView, position);
        ArrayList<String> adpvurl = null;
        ArrayList<String> pvurls = null;
        String thumbnailUrl = "";
        String adId = null;
        String pid = null;
        if (object instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) object;
            thumbnailUrl = item.getThumbnail();

            adId = item.getAdId();
            pid = item.getPid();
            pvurls = item.getPvurls();
            adpvurl = item.getAdpvurl();
        }
        holder.thumbnail.setImageUrl(thumbnailUrl);
        // The listener captures the position and object of this bind, and each rebind replaces it,
        // so a close refers to the data the row was last bound with.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClosed(context, itemView, holder, position, object, channel);
            }
        });
        StatisticUtil.submitConditional(adId, pid, pvurls, adpvurl, null);
    }

    /**
     * Records the close first and reports the removal only after the collapse animation has
     * finished.
     */
    private void onAdClosed(Context context, final View itemView, final AdvViewHolder holder, final int position, final Object object,
                            final Channel channel) {
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.adclose).start();

        ChannelItemBinder.collapseView(itemView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared from the row before anyone is told. The delete is sent
                // only if getListener returns a listener for this channel.
                itemView.clearAnimation();
                ActionListener listener = getListener(channel);
                if (listener != null) {
                    listener.onAction(R.id.del_click, position, object);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, null);
    }

    /**
     * Held weakly, so storing it does not keep the listener alive.
     */
    private WeakReference<ChannelListener> listenerRef;

    @Override
    public void setListener(WeakReference<ChannelListener> listenerRef) {
        this.listenerRef = listenerRef;
    }
}
