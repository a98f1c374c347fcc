/*
 * Reports ad exposure when a list item is bound: the delegate inflates null_advert_layout into an
 * EmptyViewHolder and draws nothing, so binding only sends the tracking call. bindItem casts the
 * holder to the EmptyViewHolder that createViewHolder builds, so the two must be used as a pair.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

public class AdvertItemBinder extends ChannelListDelegate{
    @Override
    public void bindItem(Context context, View rootView, BaseViewHolder viewHolder, int position, Object object,Channel channel) {
        bindAdvert(context,rootView, (EmptyViewHolder) viewHolder,position,object,channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View rootView) {
        return createAdvertHolder(rootView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.null_advert_layout;
    }

    public EmptyViewHolder createAdvertHolder(View rootView) {
        return new EmptyViewHolder(rootView);
    }

    public void bindAdvert(Context context, View rootView, EmptyViewHolder viewHolder, int position, Object object,Channel channel) {
        // Channel items and video items are checked the same way, and a null or any other object
        // is ignored. Exposure is tracked only when the item type equals the advert abbreviation
        // and the pid is non-empty, so an ad with an empty pid sends nothing.
        if (object instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) object;
            if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(bean.getType())
                    && !TextUtils.isEmpty(bean.getPid())) {
                StatisticUtil.trackAdExposureWithChannel(bean.getPid(), context, channel);
            }
        }else if (object instanceof VideoListItem){
            VideoListItem videoListItem= (VideoListItem) object;
            if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(videoListItem.getType())
                    && !TextUtils.isEmpty(videoListItem.getPid())) {
                StatisticUtil.trackAdExposureWithChannel(videoListItem.getPid(), context, channel);
            }
        }
    }

}
