/*
 * Binds a banner row. A ChannelItemBean's thumbnail fills the banner image, and a click anywhere
 * on the row opens the bean's link. Items whose type is an advertisement abbreviation also submit
 * pv statistics through StatisticUtil.submitConditional on every bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

/**
 * 通栏广告
 */
public class TopicBannerAdapter extends ChannelListDelegate {
    @Override
    public void bindItem(Context context, View view, BaseViewHolder holder, int position, Object item, Channel column) {
        // The cast expects the TopicAdHolder built by createViewHolder8.
        bindItem(context, view, (TopicAdHolder) holder, position, item, column);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createViewHolder8(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_topic_banner_adv;
    }

    public TopicAdHolder createViewHolder8(View view) {
        return new TopicAdHolder(view);
    }

    public void bindItem(final Context context, final View view, final TopicAdHolder holder, int position, Object obj, final Channel column) {
        // Only ChannelItemBean items get the banner image and the click listener.
        if (obj != null && obj instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) obj;
            holder.topicAd.setImageUrl(bean.getThumbnail());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // A click opens the bean's link through DeepLinkRouter.startExtension.
                    DeepLinkRouter.startExtension(context, bean.getLink());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // For a non-bean obj every field stays null, so the type comparison below fails and
        // nothing is submitted.
        if (obj != null) {
            String type = null;
            String adId = null;
            String pId = null;
            ArrayList<String> pvurls = null;
            ArrayList<String> adpvurl = null;
            if (obj instanceof ChannelItemBean) {
                final ChannelItemBean bean = (ChannelItemBean) obj;
                type = bean.getType();
                adId = bean.getAdId();
                pId = bean.getPid();
                pvurls = bean.getPvurls();
                adpvurl = bean.getAdpvurl();
                bean.getRecomToken();
                bean.getSimId();
            }
            // The statistics check is repeated on each bind of the row; it passes adId, pid and
            // both url lists to submitConditional.
            if (StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation().equals(type) || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type)) {
                StatisticUtil.submitConditional(adId, pId, pvurls, adpvurl, column);
            }
        }
    }
}
