/*
 * Renders a large-image video card in a channel list and handles its taps. bindItem builds a
 * VideoInfo for the inline player, fills the thumbnail, title, duration, labels and time, and
 * registers this object as the player's render callback. The last bound holder is kept in a field
 * so the render callbacks can hide or show the mask over the player. Taps on the mask, the whole
 * row or the comment label all go to openItemDetail. It fills a Bundle of statistics and page
 * attributes, picks a destination from the link type, item type and view style, then reports ad
 * and bs exposures and marks the title as read.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SearchDetailActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.BsClickExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Description: 视频大图
 */

public class VideoBigImgPresenter extends BaseChannelItemRenderer<ChannelVideoPlayHolder> implements RenderHandlerCallback {

    /**
     * Overwritten on every bindItem, so it refers to the most recently bound row. The render
     * callbacks, the title-tag check in openItemDetail and the read marking all use this field,
     * not the holder of the tapped row.
     */
    private ChannelVideoPlayHolder holder;

    public VideoBigImgPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(final ChannelVideoPlayHolder holder, final int position, final ChannelItemBean t, final Channel channel) {
        this.holder = holder;
        VideoInfo videoInfo = VideoUtils.buildVideoInfo(t);
        // Ads get a separate video type string from ordinary items, and the player receives it
        // through the VideoInfo.
        if(t.isAd()){
            videoInfo.setVideoType("video_web_ad_body");
        }else {
            videoInfo.setVideoType("video_big_img_body");
        }
        holder.videoTarget.setOriginVideoInfo(videoInfo);
        holder.videoTarget.setMediaPlayerRenderHandlerCallback(this);
        holder.videoTarget.setOnControllerListener(this.mediaListener);
        holder.videoTarget.setOnStateChangedListener(clickListener);
        holder.videoTarget.setPosition(position);
        VideoUtils.setVideoHeightByWidth(context, holder.videoTarget);
        holder.thumb.setImageUrl(videoInfo.getThumbnail());
        holder.leftText.setText(videoInfo.getTitle());
        // The duration string is parsed as whole seconds. An empty value, non-numeric text or a
        // missing phvideo leaves 0; the last throws NullPointerException, which is caught. Zero or
        // a negative value hides the label, while for example "95" passes 95 to formatSeconds and
        // shows the result.
        int duration = 0;
        try {
            String videoDuration = t.getPhvideo().getVideoDuration();
            if (!TextUtils.isEmpty(videoDuration)) {
                duration = Integer.valueOf(videoDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String durationStr = duration > 0 ? VideoUtils.formatSeconds(duration) : "";
        if (!TextUtils.isEmpty(durationStr)) {
            holder.flowDuration.setVisibility(View.VISIBLE);
            holder.flowDuration.setText(durationStr);
        } else {
            holder.flowDuration.setVisibility(View.GONE);
        }
        // The mask, the whole row and the comment label all open the same detail. Only the comment
        // label passes true, which asks the destination to open at the comments.
        holder.maskLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItemDetail(holder.getItemView(), position, t, channel, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //点击整个时start new activity
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItemDetail(holder.getItemView(), position, t, channel, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.leftComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openItemDetail(holder.getItemView(), position, t, channel, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Binds the remaining labels, then attaches the delete button and submits the ad page-view
        // report. Both run again on every rebind of the row.
        bindItemFields(holder, t);
        ChannelItemBinder.bindDeleteButton(getChannelCache(channel), holder.getItemView(), t, context, position, channel, getPresenter());
        reportAdPvStats(t, channel);
        ChannelItemBinder.setDividerVisibility(holder.topDivider, t);
        ChannelItemBinder.bindSubscribeHeader(context, t, holder.header, null, holder.resourceDesc, channel, position);
    }

    /**
     * Common bundle fields are filled first. Then one of four routes runs: a short-video deep
     * link, the video detail screen for phvideo items, a video web ad for the videoapp or
     * newvideoh5 view styles, or a generic extension launch. Exposure reporting and read marking
     * follow whichever route was taken.
     */
    private void openItemDetail(View itemView, int position, ChannelItemBean t, Channel channel, boolean isShareToComment) {
        String id = t.getDocumentId();
        Bundle bundle = new Bundle();
        bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(t.getReftype()));
        bundle.putString("extra.com.ifeng.news2.recom_Token", t.getRecomToken());
        bundle.putString("extra.com.ifeng.news2.xtoken", t.getXtoken());
        // When the link carries no rnum, the item's statistic position is used; when that is -1,
        // the adapter position is used. For example, statistic position -1 and position 4 give
        // "4".
        String rnum = t.getLink().getmRNum();
        if (TextUtils.isEmpty(rnum) && TextUtils.isEmpty(rnum)) {
            if (t.getStatisticPostion() != -1) {
                rnum = String.valueOf(t.getStatisticPostion());
            } else {
                rnum = String.valueOf(position);
            }
        }
        bundle.putString("extra.com.ifeng.news.position", rnum);
        bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(t) );
        bundle.putString("extra.com.ifeng.news2.video.url", t.getLink().getMp4());
        bundle.putString("extra.item.simid", t.getSimId());
        if (t.isMarquee()) {
            bundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t26.toString());
        }
        // The page source attribute is the URL-encoded column id of the phvideo for phvideo and
        // videoPage links, and otherwise the URL-encoded category id of the subscription. An empty
        // id is stored without encoding.
        Extension link = t.getLink();
        if (link != null) {
            String extensionType = link.getType();
            if ("phvideo".equals(extensionType) || "videoPage".equals(extensionType)) {
                PhVideoUnit phvideo = t.getPhvideo();
                if (phvideo != null) {
                    String columnId = phvideo.getColumnid();
                    if (!TextUtils.isEmpty(columnId)) {
                        columnId = URLEncoder.encode(columnId);
                    }
                    bundle.putString("ifeng.page.attribute.src", columnId);
                    if (channel != null && "video_detail".equals(channel.getName())) {
                        bundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t51.toString());
                    }
                }
            } else {
                SubscribeBean subscribe = t.getSubscribe();
                if (subscribe != null) {
                    String columnId = subscribe.getCateid();
                    if (!TextUtils.isEmpty(columnId)) {
                        columnId = URLEncoder.encode(columnId);
                    }
                    bundle.putString("ifeng.page.attribute.src", columnId);
                }
            }
        }

        AppLogger2.debug("test", t.getViewFromStyle());
        // Route 1: a short-video image link records the mapped recommend type and registers this
        // item as the playing video before going through the deep link router.
        if (TextUtils.equals(t.getLink().getType(), "videoshortimg")) {
            t.getLink().setReftype(ChannelItemBinder.mapRecommendType(t.getReftype()));
            t.getLink().addPlayingVideoItem(t);
            DeepLinkRouter.startExtension(context, t.getLink(), 1, channel, bundle);
        } else if ("phvideo".equals(t.getType())) {
            String slot = t.getLink().getOpenType();
            String tshowId = t.getLink().getUrl();
            if (!TextUtils.isEmpty(tshowId)) {
                bundle.putString("extra.com.ifeng.news2.video.id", tshowId);
                bundle.putString("extra.com.ifeng.news2.video.comments_url", t.getCommentsUrl());
                bundle.putString("extra.com.ifeng.news2.video.title", t.getTitle());
                bundle.putString("extra.com.ifeng.news2.video.column", "columnName");
                bundle.putString("extra.com.ifeng.news2.video.id.type", "video");
                bundle.putString("extra.com.ifeng.news2.recom_Token", t.getRecomToken());
                bundle.putString("extra.com.ifeng.news2.xtoken", t.getXtoken());
                bundle.putString("extra.com.ifeng.news2.video.thumb", t.getThumbnail());
                bundle.putString("extra.com.ifeng.news2.video.id.from", "channellist");
                String channelIdStr = channel != null ? channel.getId() : "";
                bundle.putString("ifeng.page.attribute.ref", channelIdStr);
                PhVideoUnit unit = t.getPhvideo();
                if (unit != null) {
                    bundle.putString("extra.com.ifeng.news2.video.path", unit.getPath());
                }

                // From the search detail screen with no channel, this replaces the channel-id ref
                // set just above with the search video tab page id.
                if (context instanceof SearchDetailActivity && channel == null) {
                    bundle.putString("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srhtab_v.toString());
                }
                bundle.putBoolean("extra.com.ifeng.news2.from_share_to_comment", isShareToComment);
                bundle.putString("extra.com.ifeng.news.showtype", ChannelItemBinder.getItemShowType(t));
                ActivityLauncher.startVideoDetailWithBundle(context, bundle, channel, "action.com.ifeng.news2.from_user_center",
                        slot);
            }
        } else if (TextUtils.equals(t.getViewFromStyle(), "videoapp") || TextUtils.equals(t.getViewFromStyle(), "newvideoh5")) {
            // Route 3: the videoapp and newvideoh5 view styles open as a video web ad, ignoring
            // the bundle built so far.
            DeepLinkRouter.openVideoWebAd(context, t, channel);
        } else {
            // Route 4, the default: the bundle gets the channel name for flag-two channels, the
            // blt value (other when missing), and no toolbar for live web pages. An ad click is
            // recorded before the extension is launched.
            if (channel != null && ChannelFragmentFactory.isFlagTwoChannel(channel)) {
                bundle.putString("sw", channel.getName());
            }
            bundle.putString("ifeng.page.attribute.blt", t.getBlt() != null ? t.getBlt().toString() : ChannelItemBean.BLT_TYPE.other.toString());
            if ("live".equals(t.getStyleType()) && t.getLink() != null && "web".equals(t.getLink().getType())) {
                bundle.putBoolean("is_show_toolbar", false);
            }
            if (t.isAd()) {
                bundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t7.toString());
                String adId = t.getAdId();
                String time = channel != null ? channel.getId() : "";
                StatisticHelper.recordAdClick(t.getPid(), adId, time);
            }
            // wemedia items prefer a non-empty jump title; all other items use the plain title.
            String title = "wemedia".equals(t.getType()) ? !TextUtils.isEmpty(t.getJumptitle()) ? t.getJumptitle() : t.getTitle() : t.getTitle();
            bundle.putString("title", title);
            bundle.putString("extra.com.ifeng.news2.thumbnail", t.getThumbnail());
            // Ref priority: the item's page ref first, then the search channel page id, then,
            // inside subscription detail, the channel id or the subscription page type. Other
            // contexts set no ref in this branch.
            String pageRef = t.getPageRef();
            if (!TextUtils.isEmpty(pageRef)) {
                bundle.putString("ifeng.page.attribute.ref", pageRef);
            } else if (context instanceof SearchChannelActivity) {
                bundle.putString("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srhkey.toString());
            } else if (context instanceof SubscriptionDetailNewActivity) {
                if (channel != null) {
                    bundle.putString("ifeng.page.attribute.ref", channel.getId());
                } else {
                    bundle.putString("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.sub.toString());
                }
            }

            // The action defaults to 1 and becomes 2304 when the title's tag equals the big-topic
            // string. A tag that is not a String throws ClassCastException, which is swallowed, so
            // 1 is kept.
            int action = 1;
            if (holder.leftText.getTag() != null) {
                try {
                    String tag = (String) holder.leftText.getTag();
                    if ("com.tortemex.intent.BIGTOPIC_RECOMMEND".equals(tag)) {
                        action = 2304;
                    }
                } catch (Exception e) {

                }
            }
            Extension extension = t.getLink();
            // When opened from the comment label, the extension is flagged to go straight to the
            // comments.
            if (isShareToComment && extension != null) {
                extension.setDirectToComment(true);
            }
            DeepLinkRouter.startExtension(context, extension, action, channel, bundle);

        }

        // These run after every route, including the phvideo case where nothing was launched.
        reportAdExposure(t, channel);
        reportBsExposure(t, channel, position);

        markTitleRead(holder.leftText, id);
    }

    /**
     * Only items with a non-empty bs value are reported, with the adapter position as the
     * position.
     */
    private void reportBsExposure(ChannelItemBean t, Channel channel, int position) {
        if(!TextUtils.isEmpty(t.getBs())){
            BsClickExposure.newBsClickExposure()
                    .addDocID(t.getDocumentId())
                    .addPosition(String.valueOf(position))
                    .addChannelStatistic(channel != null ? channel.getId() : "")
                    .addBsId(t.getBs())
                    .start();
        }
    }

    /**
     * For ads only: async click URLs are fetched in the background, then a click exposure is sent.
     * A carousel ad material, when present, replaces the item's ad id and pid, and the pid is sent
     * in the position field. Each ad open also adds user credit.
     */
    private void reportAdExposure(ChannelItemBean t, Channel channel) {
        if (t.isAd()) {
            ChannelItemBinder.downloadUrlsInBackground(t.getAsync_click());
            String adId = t.getAdId();
            String pid = t.getPid();

            AdMaterial adv = t.getCarouselAdvContent();
            if (adv != null) {
                adId = adv.getAdId();
                pid = adv.getPid();
            }

            AdClickExposure.newAdClickExposure()
                    .addDocID(adId)
                    .addPosition(pid)
                    .addChannelStatistic(channel != null ? channel.getId() : "")
                    .start();
            // add user credit for opening an ad
            UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByOpenAD);
        }
    }

    /**
     * Marks each id once. An empty id, an id already read or a null view does nothing. The colour
     * change is posted 100 ms later on the view and picks the night or day read colour at the
     * moment it runs.
     */
    private void markTitleRead(final TextView textView, String id) {
        if (!TextUtils.isEmpty(id) && !ReadTimingBridge.isReaded(id) && textView != null) {
            ReadTimingBridge.markReaded(id);
            textView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ChannelItemBinder.isNightMode()) {
                        textView.setTextColor(ChannelItemBinder.getNightReadTitleColor(context));
                    } else {
                        textView.setTextColor(ChannelItemBinder.getReadTitleColor(context));
                    }
                }
            }, 100);
        }
    }

    /**
     * Uses the same extraction and ad-type check as the normal list provider. Because bindItem
     * calls it, a page view is submitted on every bind of an ad row.
     */
    private void reportAdPvStats(Object t, Channel channel) {
        if (t != null) {
            String adv_type = null;
            String adv_id = null;
            String pid = null;
            ArrayList<String> pvStats = null;
            ArrayList<String> adpvurl = null;
            if (t instanceof ChannelItemBean) {
                ChannelItemBean item = (ChannelItemBean) t;
                adv_type = item.getType();
                adv_id = item.getAdId();
                pid = item.getPid();
                pvStats = item.getPvurls();
                adpvurl = item.getAdpvurl();
            } else if (t instanceof VideoListItem) {
                VideoListItem item = (VideoListItem) t;
                adv_type = item.getType();
                adv_id = item.getAdId();
                pid = item.getPid();
                pvStats = item.getPvUrls();
                adpvurl = item.getAdpvurl();
            }
            if (StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation().equals(adv_type)
                    || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(adv_type)) {
                StatisticUtil.submitConditional(adv_id, pid, pvStats, adpvurl, channel);
            }
        }
    }

    /**
     * Called when the player starts rendering. It hides the mask over the last bound holder and
     * notifies the callback only when one is set.
     */
    @Override
    public void startAndUpdateRenderHandler() {
        if (holder != null) {
            holder.maskLayer.setVisibility(View.GONE);
            if(callback != null){
                callback.onViewAttached(holder);
            }
        }
    }

    /**
     * Shows the mask again on reset; unlike start, it does not notify the callback.
     */
    @Override
    public void resetAndUpdateRenderHandler() {
        if (holder != null) {
            holder.maskLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Four flags collected here decide the time line. It is hidden only when a reason or type
     * name, a source text and a comment count are all present.
     */
    private void bindItemFields(ChannelVideoPlayHolder holder, ChannelItemBean t) {
        boolean hasRecomReason = false;
        boolean hasTypeName = false;
        boolean hasSourceText = false;
        boolean hasComment = false;
        //load image
        ChannelItemBinder.loadImageWithMode(context, holder.thumb);
        // An empty thumbnail URL falls back to the default ad drawable, replacing the URL that
        // bindItem set from the VideoInfo.
        if (!TextUtils.isEmpty(t.getThumbnail())) {
            holder.thumb.setImageUrl(t.getThumbnail());
        } else {
            holder.thumb.setImageResource(R.drawable.img_ad_default_normal);
        }
        //left text
        holder.leftText.setText(t.getTitle());
        holder.leftText.setTextColor(t.getTitleColor(context));

        holder.startIcon.setVisibility(View.VISIBLE);

        // Ad-like items, whether flagged as ads or typed with an ad abbreviation, hide the comment
        // label and the play icon, except in the videoapp and newvideoh5 view styles.
        if (t.isAd() || StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation().equals(t.getType()) || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(t.getType())) {
            if (!TextUtils.equals(t.getViewFromStyle(), "videoapp") && !TextUtils.equals(t.getViewFromStyle(), "newvideoh5")) {
                holder.leftComment.setVisibility(View.GONE);
                holder.startIcon.setVisibility(View.GONE);
            }

        }
        // A recommendation reason hides the spread icon and the ad label; otherwise the type name
        // is bound into the spread icon view.
        hasRecomReason = ChannelItemBinder.bindRecomReason(context, t, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
        if (hasRecomReason) {
            holder.spreadIcon.setVisibility(View.GONE);
            holder.advLabel.setVisibility(View.GONE);
        } else {
            ChannelItemBinder.bindAttributeTag(context, t, holder.advLabel);
            hasTypeName = ChannelItemBinder.bindTypeName(context, t, holder.spreadIcon);
        }
        // Cleared first so a recycled holder shows no old text. The subscription category name
        // wins, and the item source is used only when that name is empty.
        holder.resourceDesc.setText("");
        if (t.getSubscribe() != null) {
            String text = t.getSubscribe().getCatename();
            if (!TextUtils.isEmpty(text)) {
                holder.resourceDesc.setText(text);
                hasSourceText = true;
            }
        }
        if (!hasSourceText) {
            if (!TextUtils.isEmpty(t.getSource())) {
                holder.resourceDesc.setText(t.getSource());
                hasSourceText = true;
            }
        }

        String commentsall;
        commentsall = t.getCommentsall();
        // The comment count is shown only when it parses to a positive int, for example "12" gives
        // "12评". "0", null or non-numeric text throws or fails the check and hides the label. The
        // two video view styles never show it.
        if (!TextUtils.equals(t.getViewFromStyle(), "videoapp") && !TextUtils.equals(t.getViewFromStyle(), "newvideoh5")) {
            holder.leftComment.setVisibility(View.VISIBLE);
            try {
                int commentNum = Integer.parseInt(commentsall);
                if (commentNum > 0) {
                    holder.leftComment.setText(commentsall + "评");
                    hasComment = true;
                } else {
                    holder.leftComment.setVisibility(View.GONE);
                    hasComment = false;
                }
            } catch (Exception e) {
                holder.leftComment.setVisibility(View.GONE);
                hasComment = false;
            }
        } else {
            holder.leftComment.setVisibility(View.GONE);
            hasComment = false;
        }

        if ((hasRecomReason || hasTypeName) && hasSourceText && hasComment) {
            holder.leftMessage.setVisibility(View.GONE);
            return;
        }
        // When the time line is not skipped, it shows the relative display time, except when that
        // time is empty or the item type is "advert".
        String datetime = RelativeTimeUtils.getDisplayTime(t);
        String type = t.getType();
        if (TextUtils.isEmpty(datetime) || "advert".equals(type)) {
            holder.leftMessage.setVisibility(View.GONE);
        } else {
            holder.leftMessage.setVisibility(View.VISIBLE);
            holder.leftMessage.setText(datetime);
        }
    }
}
