/*
 * Binds a slide or photo-set row into a TopicThumbnailHolder. bindHolder runs a fixed series of
 * ChannelItemBinder calls: click, thumbnail, title, recommendation reason, source or logo, tags,
 * time and comment, live status, image count, divider, delete button and subscribe header. It then
 * submits an ad exposure when the item counts as an ad. The booleans returned by the
 * recommendation-reason, source/logo and type-name binders decide the flag that
 * bindTimeAndCommentText receives.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 频道列表 幻灯
 */
public class ChannelSlideItem extends ChannelListDelegate implements CallbackAware {

    private WeakReference<ChannelListener> listenerRef;

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object data, Channel channel) {
        bindHolder(context, itemView, (TopicThumbnailHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_new_slide;
    }

    public TopicThumbnailHolder createHolder(View view){
        return new TopicThumbnailHolder(view);
    }

    public void bindHolder(Context context, View itemView, TopicThumbnailHolder holder, int position, Object channelItemBean, Channel channel){
        // bind main title
        ChannelItemBinder.bindClickOpenItemDefault(context, channelItemBean, holder.leftText, channel, itemView, position);
        //处理thumbnail
        ChannelItemBinder.bindThumbnailLayout(channelItemBean,context,holder,channel);
        // 标题
        ChannelItemBinder.bindTitle(context,channelItemBean,holder.leftText);
        // 推荐原因
        boolean showRecomReason = ChannelItemBinder.bindRecomReason(context,channelItemBean,holder.recomReasonLayout,holder.recomReasonIcon,holder.recomReasonName);
        // naming-ad 或 logo 二选一
        boolean showSourceAndLogo = ChannelItemBinder.bindSourceAndLogo(context,channelItemBean,holder.namingAdvIcon,holder.sourceIconLayout,holder.sourceIcon,holder.sourceText);
        // 广告标签 大图
        boolean showThumbnail = false;
        // A shown recommendation reason takes the place of the ad label and spread placeholder.
        // Both are hidden, bindTypeName is skipped, and showThumbnail stays false.
        if(showRecomReason){
            holder.spreadPlaceholder.setVisibility(View.GONE);
            holder.advLabel.setVisibility(View.GONE);
        }else{
            ChannelItemBinder.bindAttributeTag(context,channelItemBean,holder.advLabel);
            // Feeds the last argument of bindTimeAndCommentText, which is true only if source/logo
            // is shown and either this type name or a recommendation reason is shown. For example,
            // with source shown, no reason and a type name shown, it is true. With the source
            // hidden, it is false whatever else shows.
            showThumbnail = ChannelItemBinder.bindTypeName(context,channelItemBean,holder.spreadPlaceholder);
        }
        // time & comment
        ChannelItemBinder.bindTimeAndCommentText(context,channelItemBean,holder.leftMessage,holder.leftComment
                ,showSourceAndLogo && (showThumbnail || showRecomReason));
        // comment Click
        ChannelItemBinder.bindClickOpenItem(context,channelItemBean,holder.leftText,channel,itemView,position,holder.leftComment);
        // 直播状态
        ChannelItemBinder.bindLiveStatusTag(channelItemBean, holder.leftLivingText, holder.loadingGif, null, null);
        // 图集标签
        ChannelItemBinder.bindSlideCountLabel(context,channelItemBean,holder.imageNumText);
        // top divider
        ChannelItemBinder.setDividerVisibility(holder.topDivider,channelItemBean);
        // 删除按钮
        ChannelItemBinder.bindDeleteButton(getListener(channel),itemView, channelItemBean,context,position,channel,getListener());
        // subscribe header
        ChannelItemBinder.bindSubscribeHeader(context,channelItemBean,holder.itemHeader,holder.sourceIconLayout,holder.sourceText,channel,position);
        // report exposure
        if (channelItemBean != null) {
            // All of these stay null for data that is neither a ChannelItemBean nor a
            // VideoListItem. In that case neither equals check below matches and nothing is
            // submitted.
            String type = null, pid = null, aid = null, advShowType = null;
            ArrayList<String> pvUrlPid = null;//pid所在的收集地址；
            ArrayList<String> adpvurl = null;//pid所在的收集地址；
            if (channelItemBean instanceof ChannelItemBean) {
                ChannelItemBean itemBean = (ChannelItemBean) channelItemBean;
                type = itemBean.getType();
                advShowType = itemBean.getAdvShowType();
                aid = itemBean.getAdId();
                pid = itemBean.getPid();
                pvUrlPid = itemBean.getPvurls();
                adpvurl = itemBean.getAdpvurl();
            } else if (channelItemBean instanceof VideoListItem) {
                VideoListItem itemBean = (VideoListItem) channelItemBean;
                advShowType = itemBean.getAdvShowType();
                aid = itemBean.getAdId();
                pid = itemBean.getPid();
                pvUrlPid = itemBean.getPvUrls();
                adpvurl = itemBean.getAdpvurl();
            }
            // The constant is the receiver of equals, so a null advShowType or type simply fails
            // the check. The report runs when the show type is photos or the type matches the
            // ADVERT abbreviation.
            if (BaseChannelListAds.AdShowType.photos.toString().equals(advShowType) ||
                    StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type)) {
                // Ad id, pid, both collection URL lists and the channel go to submitConditional,
                // which decides inside StatisticUtil what is sent.
                StatisticUtil.submitConditional(aid, pid, pvUrlPid, adpvurl, channel);
            }
        }
    }

    /**
     * Null when no reference was set or the listener was collected.
     */
    public ChannelListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> listener) {
        listenerRef = listener;
    }
}
