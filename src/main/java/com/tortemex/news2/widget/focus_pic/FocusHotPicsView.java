/*
 * Shows a channel's focus/hot section in a FocusHotRecyclerView with an optional "more" link.
 * setData stores the channel and ChannelListUnit and binds a copy of the unit's items to the
 * recycler, with this view as its ChannelItemListener. It shows the more link and drag-to-more
 * only when the unit carries a link URL. The recycler then calls back onItemExposure, onItemClick
 * and onLeftSlip; exposure and click reporting split ad items from normal news, and clicks route
 * through DeepLinkRouter with a bundle of tracking extras. The more button and the left slip both
 * open the channel link through openChannelLinkWithTag, which does nothing until setData has
 * stored a unit.
 */
package com.tortemex.news2.widget.focus_pic;

import unnamed.DeepLinkRouter;

import unnamed.ChannelItemBinder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.Hotspot2ItemView;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ChannelItemListener;
import unnamed.ChannelTabView;
import unnamed.CommentEffectHelper;
import unnamed.LinkHandler;
import unnamed.InfoFlowUtils;
import unnamed.VideoPlayerListener;

public class FocusHotPicsView extends RelativeLayout implements ChannelTabView, ChannelItemListener {

    private View wrapper;
    private FocusHotRecyclerView hotspotView;
    private LinearLayout moreLayout;
    private TextView moreText;
    /**
     * Starts as Channel.NULL rather than null, but setData stores whatever the caller passes,
     * including null, hence the null checks below.
     */
    private Channel channel = Channel.NULL;
    /**
     * Null until the first setData with data; the link helpers do nothing until then.
     */
    private ChannelListUnit channelListUnit;
    private VideoPlayerListener playerListener;

    public FocusHotPicsView(Context context, VideoPlayerListener playerListener) {
        super(context);
        // Assigned before initView, which hands it to the recycler.
        this.playerListener = playerListener;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_focus_hot, this);
        wrapper = findViewById(R.id.focus_hot_wrapper);
        hotspotView = (FocusHotRecyclerView) findViewById(R.id.focus_hot_recyclerview);
        hotspotView.setOnVideoItemCreatePlayerListener(playerListener);

        moreLayout = (LinearLayout) findViewById(R.id.focus_hot_top_more_layout);
        moreText = (TextView) findViewById(R.id.focus_hot_top_more_text);

        // Reports the action, then opens the channel link tagged t63; onLeftSlip uses t64, so the
        // tag tells the two entry points apart.
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上报
                ActionStatistic.newActionStatistic()
                        .addType(StatisticUtil.StatisticRecordAction.hotsee_more)
                        .addId(channel != null ? channel.getId() : "")
                        .addPty(StatisticUtil.getPageType())
                        .builder().runStatistics();
                // 打开频道地址
                openChannelLinkWithTag(StatisticUtil.TagId.t63.toString());
            }
        });
    }

    private void reportExposure(int section, int position, ChannelItemBean subListItem, ChannelItemBean item) {
        if (item == null) {
            return;
        }

        // An item counts as an ad if its type is "ad", its isAd flag is set, or its type equals
        // the ADVERT abbreviation; onItemClick applies the same test.
        boolean isAd = "ad".equals(item.getType())
                || item.isAd()
                || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType()) ;
        // 上报曝光,这里处理广告和普通新闻上报
        if (isAd) {
            // Ad exposure goes out through the item's pv URLs and runs even when channel is null.
            StatisticUtil.submitWithChannel(item.getAdId(), item.getPid(), item.getPvurls(), channel);
        } else if (channel != null) {
            // Normal exposure needs the channel id, so it is skipped when channel is null. The
            // position joins section and index, for example section 0 and index 3 give "0_3", and
            // items outside a sub-list report "focushot" as their show type.
            NormalExposure.newNormalExposure()
                    .addDocID(item.getStaticId())
                    .addPosition(section + "_" + position)
                    .addChannelStatistic(channel.getId())
                    .addEditorType(item.getReftype())
                    .addRecomToken(item.getRecomToken())
                    .addXtoken(item.getXtoken())
                    .addSimid(item.getSimId())
                    .addBsId(item.getBs())
                    .addPagetype(InfoFlowUtils.getPageType(item.getLink().getType()))
                    .addShowtype(subListItem != null ? subListItem .getType() : "focushot")
                    .needPosition(true)
                    .start();
        }
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // Visibility is toggled on the inner wrapper, not on this layout, and isVisible reads
            // the same wrapper.
            wrapper.setVisibility(VISIBLE);
        } else {
            wrapper.setVisibility(GONE);
        }
    }

    @Override
    public boolean isVisible() {
        return wrapper.getVisibility() == VISIBLE;
    }

    @Override
    public synchronized void setData(Object o, Channel channel, boolean isPreload) {
        // A null payload returns early and keeps the previous channel and data.
        if (o == null) {
            return;
        }

        this.channel = channel;
        // The cast requires the payload to be a ChannelListUnit; anything else throws
        // ClassCastException.
        this.channelListUnit = (ChannelListUnit) o;

        // The copy gives the recycler its own list, so adding to or removing from it leaves the
        // unit's item list as it was.
        ArrayList<ChannelItemBean> list = new ArrayList<>(channelListUnit.getItem());
        if (hotspotView != null) {
            // 是否需要显示右上角的更多，如果有链接可点击，显示
            boolean open = hasChannelLink();
            // 是否可以显示左滑到更多
            hotspotView.setDragToLoadMoreEnabled(open);
            hotspotView.bindData(list, 0, this, channelListUnit);

            if (open) {
                // hasChannelLink already requires a link, so this holds whenever open is true. The
                // title replaces the label only if it is non-empty; otherwise the current text
                // stays.
                if (channelListUnit.getLink() != null) {
                    moreLayout.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(channelListUnit.getAggregateTitle())) {
                        moreText.setText(channelListUnit.getAggregateTitle());
                    }
                }
            } else {
                moreLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setChangeCityListener(View.OnClickListener clickListener) {

    }

    @Override
    public void onItemExposure(int sectionPosition, int positionInSection, Channel channel, @Nullable ChannelItemBean subListItem, ChannelItemBean item) {
        if (item == null) {
            return;
        }
        reportExposure(sectionPosition, positionInSection, subListItem, item);
    }

    @Override
    public void onItemClick(Context context, int sectionPosition, int positionInSection, com.tortemex.news2.bean.Channel channel, @Nullable ChannelItemBean subListItem, ChannelItemBean item) {
        if (item == null) {
            return;
        }
        // The extras carry the recommendation type, tokens, the "section_index" position, the
        // payload and the ad flag to the page that opens.
        Bundle bundle = new Bundle();
        bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(item.getReftype()));
        bundle.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
        bundle.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
        bundle.putString("extra.com.ifeng.news.position", sectionPosition + "_" + positionInSection);
        bundle.putString("extra.com.ifeng.news2.payload", item.getPayload());
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", item.isAd());

        boolean isAd = "ad".equals(item.getType())
                || item.isAd()
                || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType()) ;
        if (isAd) {
            // Ad clicks are reported before any navigation happens.
            AdClickExposure.newAdClickExposure().addChannelStatistic(
                    channel == null ? "" : channel.getId())
                    .addDocID(item.getAdId())
                    .addPosition(item.getPid())
                    .addShowType(subListItem != null ? subListItem.getType() : "focushot")
                    .addChannelStatistic(this.channel != null ? this.channel.getId() : "")
                    .start();

            // 链接已被处理时不再继续跳转
            if (new LinkHandler().handle(getContext(), item.getLink())) {
                // When LinkHandler returns true the click ends here; otherwise the async click is
                // sent and the normal route below still runs.
                return;
            }
            CommentEffectHelper.sendAsyncClick(item.getAsync_click(), item.getLink());
        }
        // Wemedia items with a non-empty jump title use it as the page title; every other item
        // uses its title.
        bundle.putString("title", "wemedia".equals(item.getType())
                && !TextUtils.isEmpty(item.getJumptitle())
                ? item.getJumptitle() : item.getTitle());
        bundle.putString("extra.com.ifeng.news2.thumbnail", item.getThumbnail());

        // 如果pageRef为空，认为此频道下的文章均跳至这个channel
        if (TextUtils.isEmpty(item.getPageRef())) {
            bundle.putString("ifeng.page.attribute.ref", this.channel != null ? this.channel.getId() : "");
        } else {
            bundle.putString("ifeng.page.attribute.ref", item.getPageRef());
        }

        Extension link = item.getLink();
        if (link != null) {
            String type = link.getType();
            // Video links take the source from the phvideo column id and other links from the
            // subscription category id. Either value is URL-encoded only when non-empty, so null
            // or empty passes through unchanged.
            if ("phvideo".equals(type) || "videoPage".equals(type)) {
                PhVideoUnit phvideo = item.getPhvideo();
                if (phvideo != null) {
                    String columnid = phvideo.getColumnid();
                    columnid = TextUtils.isEmpty(columnid) ? columnid : URLEncoder.encode(columnid);
                    bundle.putString("ifeng.page.attribute.src", columnid);
                }
            } else {
                SubscribeBean subscribe = item.getSubscribe();
                if (subscribe != null) {
                    String cateid = subscribe.getCateid();
                    cateid = TextUtils.isEmpty(cateid) ? cateid : URLEncoder.encode(cateid);
                    bundle.putString("ifeng.page.attribute.src", cateid);
                }
            }
        }
        // Passes this view's stored channel, not the channel parameter of the callback.
        DeepLinkRouter.startExtension(getContext(), item.getLink(), 768, this.channel, bundle);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * The context and channel parameters are not used; the stored channel is reported and its link
     * opened.
     */
    @Override
    public void onLeftSlip(Context context, com.tortemex.news2.bean.Channel channel, @Nullable ChannelItemBean item) {
        // 上报
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.leftslip)
                .addId(this.channel != null ? this.channel.getId() : "")
                .addPty(StatisticUtil.getPageType())
                .builder().runStatistics();
        // 打开频道地址
        openChannelLinkWithTag(StatisticUtil.TagId.t64.toString());
    }

    private void openChannelLinkWithTag(String tag) {
        // Nothing opens without a stored channel, unit and link. The Extension is built from the
        // link's type and URL, and the bundle references the stored channel's id.
        if (this.channel != null && channelListUnit != null) {
            ChannelListUnit.Link chLink = channelListUnit.getLink();
            if (chLink != null) {
                String link = chLink.getUrl();
                Bundle bundle = new Bundle();
                bundle.putString("ifeng.page.attribute.ref", channel.getId());
                bundle.putString("extra.com.ifeng.news2.url", link);
                bundle.putString("ifeng.page.attribute.tag", tag);
                Extension extension = new Extension();
                extension.setType(chLink.getType());
                extension.setUrl(link);
                // Unlike onItemClick, no channel object is passed to the router here.
                DeepLinkRouter.startExtension(getContext(), extension, 256, null, bundle);
            }
        }
    }

    /**
     * 是否需要显示右上角的更多，如果有链接可点击，显示
     */
    private boolean hasChannelLink() {
        // True only when the channel, the unit, its link and a non-empty URL are all present.
        if (this.channel != null && channelListUnit != null) {
            ChannelListUnit.Link chLink = channelListUnit.getLink();
            if (chLink != null) {
                String url = chLink.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnVideoItemCreatePlayerListener(VideoPlayerListener playerListener) {
        this.playerListener = playerListener;
        // hotspotView is created in initView during construction, so it is non-null here, and
        // updating the field keeps it in step with the recycler.
        hotspotView.setOnVideoItemCreatePlayerListener(playerListener);
    }
}
