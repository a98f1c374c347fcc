/*
 * An advertisement row in the video list. Layout and binding are handed to the ChannelListDelegate
 * chosen by the bean's adapter type. Exposure is reported to one of two statistics builders,
 * depending on whether the bean is a plain advert. The row is disabled and its onItemClick is
 * empty. Exposure is sent from renderConvertView when isAutoExposure is set; otherwise the caller
 * triggers it through sendExposureManually.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.AbsVideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.ChannelListDelegate;
import unnamed.InfoFlowUtils;
import unnamed.VideoViewHolder;

public class AdvItem extends AbsVideoListItem<ChannelItemBean> {

    private Context mContext;

    public AdvItem(ChannelItemBean channelItemBean, Context context) {
        super(channelItemBean);
        // The bean's ad link is copied once, when the item is built, so it is ready before the
        // first render.
        channelItemBean.copyAdsLink();
        this.mContext = context;
    }

    @Override
    public int getResource() {
        // The layout and the view type both come from getAdapterType, so the two always stay
        // consistent for a bean.
        return ChannelListDelegate.getDelegate(getData().getAdapterType()).getLayoutResId();
    }

    @Override
    public int getItemViewType() {
        return getData().getAdapterType();
    }

    @Override
    public int getModuleID() {
        return 800;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String channelId) {
        ChannelListDelegate adapter = ChannelListDelegate.forType(getData().getAdapterType(), null);

        String channelTag = StatisticUtil.toVideoId(channelId); // channel统计格式化

        // A fresh Channel that carries only the formatted id is what the delegate receives. No
        // other channel fields are set.
        Channel channel = new Channel();
        channel.setId(channelTag);
        adapter.bindView(mContext, convertView, position, getData(), channel);
        if (isAutoExposure) {
            sendExposureManually(position, channelId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 广告曝光统计,综合运营位、普通广告曝光
     */
    @Override
    public void sendExposureManually(int position, String channelId) {
        super.sendExposureManually(position, channelId);
        // The raw channelId is formatted again here because callers pass the unformatted value.
        String channenlTag = StatisticUtil.toVideoId(channelId); // channel统计格式化
        perfromRecord(position, channenlTag);
    }

    private void perfromRecord(int position, String channelId) {
        ChannelItemBean bean = getData();
        // Plain adverts report the ad id, and send the pid as the position. Every other type
        // reports the static id, the list position as text, and the recommendation tokens. That
        // second branch needs getLink() to be non-null.
        if (StatisticUtil.isPlainAdvert(bean.getType())) {
            String docID = bean.getAdId();
            String id5 = bean.getPid();
            AdExposure
                    .newAdExposure()
                    .addDocID(docID)
                    .addPosition(id5)
                    .addChannelStatistic(channelId)
                    .start();
        } else {
            NormalExposure
                    .newNormalExposure()
                    .addDocID(bean.getStaticId())
                    .addPosition("" + position)
                    .addChannelStatistic(channelId)
                    .addEditorType(bean.getReftype())
                    .addRecomToken(bean.getRecomToken())
                    .addXtoken(bean.getXtoken())
                    .addSimid(bean.getSimId())
                    .addBsId(bean.getBs())
                    .addPagetype(InfoFlowUtils.getPageType(bean.getLink().getType()))
                    .start();
        }
    }

}
