/*
 * Binds a video ad row in a channel list that accepts either a ChannelItemBean or a VideoListItem.
 * bindVideoListAd stops any playback left on the recycled holder, then delegates title, image,
 * label, click and delete binding to ChannelItemBinder. Finally it reads the ad fields from
 * whichever item type it got and submits exposure. The listener arrives through setListener as a
 * weak reference and is read back by getController, which the delete button binding receives.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.plutus.view.VideoAdController;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoListAdAdapter extends ChannelListDelegate implements CallbackAware {
    /**
     * Held weakly so the row doesn't keep the listener alive; null until setListener is called.
     */
    private WeakReference<ChannelListener> controllerRef;

    @Override
    public void bindItem(Context context, View convertView, BaseViewHolder viewHolder, int pos, Object data, Channel channel) {
        bindVideoListAd(context, convertView, (VideoAdHolder) viewHolder, pos, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_video_ad;
    }

    public VideoAdHolder createHolder(View convertView) {
        return new VideoAdHolder(convertView);
    }

    /**
     * When the reused holder's player is still playing, its controller is reset and the player
     * stopped before the new data is bound.
     */
    public void bindVideoListAd(Context context, View convertView, VideoAdHolder viewHolder, int pos, Object data, Channel channel) {
        if (viewHolder.player != null && viewHolder.player.isPlaying()) {
            VideoAdController controller = viewHolder.player.getController();
            if (controller != null) {
                controller.reset();
            }
            viewHolder.player.stop();
        }
        // 绑定线框标题
        ChannelItemBinder.bindTitleWithChannel(context, data, viewHolder.leftText, viewHolder.contentLayout, channel);
        // 视频图片信息绑定
        ChannelItemBinder.bindVideoAd(context, data, viewHolder);
        // 广告标签
        ChannelItemBinder.bindAttributeTag(context, data, viewHolder.advLabel);
        // 绑定点击事件
        ChannelItemBinder.bindVideoAdClick(context, data, viewHolder, channel);
        // 绑定删除按钮
        ChannelItemBinder.bindDeleteButton(getListener(channel), convertView, data, context, pos, channel, getController());


        // VideoListItem has no type field here, so for that item type only the show type can
        // trigger exposure.
        String type = null, adShowType = null, adId = null, pid = null;
        ArrayList<String> pvurls = null, adpvurl = null;
        if (data != null) {
            if (data instanceof ChannelItemBean) {
                ChannelItemBean itemBean = (ChannelItemBean) data;
                type = itemBean.getType();
                adShowType = itemBean.getAdvShowType();
                adId = itemBean.getAdId();
                pid = itemBean.getPid();
                pvurls = itemBean.getPvurls();
                adpvurl = itemBean.getAdpvurl();
            } else if (data instanceof VideoListItem) {
                VideoListItem itemBean = (VideoListItem) data;
                adShowType = itemBean.getAdvShowType();
                adId = itemBean.getAdId();
                pid = itemBean.getPid();
                pvurls = itemBean.getPvUrls();
                adpvurl = itemBean.getAdpvurl();
            }
            //广告类型的数据进行曝光统计
            if (BaseChannelListAds.AdShowType.video.toString().equals(adShowType) || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type)) {
                StatisticUtil.submitConditional(adId, pid, pvurls, adpvurl, channel);
            }
        }
    }

    /**
     * Returns null both before setListener runs and after the referenced listener has been
     * collected.
     */
    public ChannelListener getController() {
        return controllerRef == null ? null : controllerRef.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> controller) {
        this.controllerRef = controller;
    }
}
