/*
 * Binds an app-download ad row in a channel list. The shared ChannelItemBinder helpers set up
 * click handling, the title, source, thumbnail, type label and the download and delete buttons,
 * and ad items then get an exposure statistic. The ChannelListener arrives through CallbackAware
 * from ChannelListDelegate.forType and is held only weakly, since this instance is cached
 * statically and shared.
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

public class ChannelAppAdDelegate extends ChannelListDelegate<ChannelTextImageHolder>
        implements CallbackAware {

    /**
     * Weak, so the statically cached delegate does not keep a list's listener alive. getListener()
     * returns null before setListener is called or once the listener is collected.
     */
    private WeakReference<ChannelListener> listenerRef;

    @Override
    public void bindItem(Context context, View rootView, ChannelTextImageHolder holder,
                         int position, Object data, Channel channel) {
        bindAd(context, rootView, holder, position, data, channel);
    }

    @Override
    public ChannelTextImageHolder createViewHolder(View rootView) {
        return newAdHolder(rootView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_app_load_ad;
    }

    public ChannelTextImageHolder newAdHolder(View rootView) {
        return new ChannelTextImageHolder(rootView);
    }

    public void bindAd(Context context, View rootView, ChannelTextImageHolder holder,
                       int position, Object data, Channel channel) {
        ChannelItemBinder.bindClickOpenItemDefault(context, data, holder.leftText, channel,
                rootView, position);

        ChannelItemBinder
                .bindTitleWithChannel(context, data, holder.leftText, holder.contentLayout,
                        channel);

        ChannelItemBinder.bindAppSource(context, data, holder.sourceText, channel);

        ChannelItemBinder.bindThumbnailImage(context, data, holder.thumbnail);

        ChannelItemBinder.bindTypeLabel(context, data, holder.spreadPlaceholder);

        ChannelItemBinder.bindDownloadButton(context, data, holder.downloadIcon, channel);

        // Passes two listeners: the per-channel ActionListener from the base-class map and the
        // ChannelListener set through CallbackAware. Either may be null.
        ChannelItemBinder
                .bindDeleteButton(getListener(channel), rootView, data, context, position, channel, getListener());

        if (data != null) {
            String type = null;
            String showType = null;
            String adId = null;
            String pid = null;
            ArrayList<String> pvUrls = null;
            ArrayList<String> adpvurl = null;
            // ChannelItemBean supplies all six values. VideoListItem gives no type, so only its
            // show type can qualify. Any other data class leaves everything null and submits
            // nothing.
            if (data instanceof ChannelItemBean) {
                type = ((ChannelItemBean) data).getType();
                showType = ((ChannelItemBean) data).getAdvShowType();
                adId = ((ChannelItemBean) data).getAdId();
                pid = ((ChannelItemBean) data).getPid();
                pvUrls = ((ChannelItemBean) data).getPvurls();
                adpvurl = ((ChannelItemBean) data).getAdpvurl();
            } else if (data instanceof VideoListItem) {
                showType = ((VideoListItem) data).getAdvShowType();
                adId = ((VideoListItem) data).getAdId();
                pid = ((VideoListItem) data).getPid();
                pvUrls = ((VideoListItem) data).getPvUrls();
                adpvurl = ((VideoListItem) data).getAdpvurl();
            }
            // The constants come first in each equals, so a null showType or type gives false
            // rather than throwing. This runs on every bind that passes, so a row bound again
            // calls submitConditional again.
            if (BaseChannelListAds.AdShowType.app.toString().equals(showType) || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type)) {
                StatisticUtil.submitConditional(adId, pid, pvUrls, adpvurl, channel);
            }
        }

    }

    public ChannelListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    /**
     * forType calls this on every fetch, so the last list to fetch this shared delegate holds the
     * listener.
     */
    @Override
    public void setListener(WeakReference<ChannelListener> listenerRef) {
        this.listenerRef = listenerRef;
    }
}
