/*
 * Binds a list row with text on the left and a thumbnail on the right, used for ad and video
 * items. bindItem and createViewHolder cast to or create a NewsItemHolder for the
 * channel_list_new_video_right_adv layout. bindHolder hands most fields to ChannelItemBinder
 * helpers, then loads the right image and reports ad impressions. The data may be a
 * ChannelItemBean or a VideoListItem, and the reporting fields are read from whichever type it is.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.NetWorkImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdvVideoRightBinder extends ChannelListDelegate implements
        CallbackAware {
    /**
     * Held weakly, so this delegate does not keep the listener alive; setListener stores whatever
     * reference it is given, null included.
     */
    private WeakReference<ChannelListener> callbackRef;

    @Override
    public void bindItem(Context context, View contentView, BaseViewHolder holder,
                     int position, Object data, Channel column) {
        // The cast assumes the holder came from this delegate's createViewHolder; any other holder
        // type throws ClassCastException here.
        bindHolder(context, contentView, (NewsItemHolder) holder, position,
                data, column);
    }

    @Override
    public BaseViewHolder createViewHolder(View contentView) {
        return newHolder(contentView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_new_video_right_adv;
    }

    public NewsItemHolder newHolder(View contentView) {
        return new NewsItemHolder(contentView);
    }

    public void bindHolder(final Context context, final View contentView,
                           NewsItemHolder holder, int position, Object data, Channel channel) {
        ChannelItemBinder.bindClickOpenItemDefault(context, data, holder.leftText, channel,
                contentView, position);
        /** 处理推荐理由 **/
        boolean displayReailListIcon = ChannelItemBinder.bindRecomReason(
                context, data, holder.recomReasonLayout,
                holder.recomReasonIcon, holder.recomReasonName);
        /** 处理来源和命名头条 **/
        ChannelItemBinder.bindSourceAndLogo(context, data, holder.namingAdvIcon,
                holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        // The binding order matters here: click-open, recommendation reason, source and logo, and
        // small icon are bound before the label decision below, and the title is bound last.
        ChannelItemBinder.bindSmallIcon(context, data, holder.smallIcon);
        /** 特殊属性标签处理 **/
        if (displayReailListIcon) {
            // When bindRecomReason returned true, both the attribute label and the type name are
            // hidden instead of being bound, so the row never shows them alongside the
            // recommendation reason.
            holder.advLabel.setVisibility(View.GONE);
            holder.itemType.setVisibility(View.GONE);
        } else {
            ChannelItemBinder.bindAttributeTag(context, data, holder.advLabel);
            /** 文章类型显示 **/
            ChannelItemBinder.bindTypeName(context, data, holder.itemType);
        }
        /** 大标题版块文字信息 **/
        ChannelItemBinder.bindTitle(context, data, holder.leftText);

        // right image;
        if (data instanceof ChannelItemBean) {
            // The thumbnail is loaded only for ChannelItemBean data and only when the view is a
            // NetWorkImageView; for VideoListItem data the right image is left as it was.
            String uri = ((ChannelItemBean) data).getThumbnail();
            if (holder.rightImage instanceof NetWorkImageView) {
                ((NetWorkImageView) holder.rightImage).setImageUrl(uri);
            }
        }

        // Null data skips impression reporting entirely.
        if (null != data) {
            ArrayList<String> pvUrls = null;
            // The fields start null. If the data is neither bean type they stay null, the type
            // check below fails and nothing is submitted.
            String type = null, adId = null, pid = null;
            ArrayList<String> adPvUrls = null;
            if (data instanceof ChannelItemBean) {
                ChannelItemBean bean = (ChannelItemBean) data;
                type = bean.getType();
                adId = bean.getAdId();
                pid = bean.getPid();
                pvUrls = bean.getPvurls();
                adPvUrls = bean.getAdpvurl();
            } else if (data instanceof VideoListItem) {
                VideoListItem bean = (VideoListItem) data;
                type = bean.getType();
                adId = bean.getAdId();
                pid = bean.getPid();
                pvUrls = bean.getPvUrls();
                adPvUrls = bean.getAdpvurl();
            }

            // For example, a ChannelItemBean whose type matches the ADVERT abbreviation submits
            // its adId, pid, pvurls and adpvurl with the channel. Any other type submits nothing.
            if (StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation()
                    .equals(type)
                    || StatisticUtil.ArticleType.ADVERT.getAbbreviation()
                    .equals(type)) {
                StatisticUtil.submitConditional(adId, pid, pvUrls, adPvUrls,
                        channel);
            }
        }

    }

    @Override
    public void setListener(WeakReference<ChannelListener> callback) {
        this.callbackRef = callback;
    }
}
