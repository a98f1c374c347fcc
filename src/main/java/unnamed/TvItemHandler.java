/*
 * Binds one video-style entry of a channel feed and reacts to taps on it. bindClick is the entry
 * point: it installs the row and comment click handlers, fills the text views through
 * bindItemView, sets up the inline player through bindVideo and reports ad page views. A tap goes
 * through openItem, which builds an extras Bundle and routes to a video detail page, a web ad or a
 * generic link, then reports click exposures and greys the title. The player's state and
 * visibility callbacks switch the holder's start, loading and replay overlays, and the
 * beginVideoPlayed field is shared by every row this handler instance binds.
 */
package unnamed;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SearchDetailActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.BsClickExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.fragment.HeadChannelFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.AdVideoContainer;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Feed delegate for the TV list layout; it holds no per-row state except beginVideoPlayed, because
 * each callback captures the holder and item it was created for.
 */
public class TvItemHandler extends ChannelListDelegate implements CallbackAware {
    /**
     * Held weakly so the handler does not keep the listener alive; getListener returns null both
     * before setListener is called and after the referent is collected.
     */
    private WeakReference<ChannelListener> listenerRef;
    /**
     * Set when the video_begin trackers of a "newvideoh5" ad are sent and cleared when its
     * video_end trackers are sent, so end trackers go out only after a begin; one flag serves all
     * rows of this instance.
     */
    boolean beginVideoPlayed = false;

    @Override
    public void bindItem(Context context, View parent, BaseViewHolder holder, int position, Object data, Channel bindData) {
        // The cast requires the holder to be a ChannelVideoHolder, which createViewHolder
        // guarantees; any other holder type throws ClassCastException.
        bindClick(context,parent,(ChannelVideoHolder) holder, position,data,bindData);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return createViewHolder3(itemView);
    }

    public ChannelListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> listener) {
        listenerRef = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ifeng_tv_list_item;
    }

    public ChannelVideoHolder createViewHolder3(View itemView) {
        return new ChannelVideoHolder(itemView);
    }

    /**
     * Order matters: bindItemView sets the text first, then the ad branch hides overlay views, and
     * bindVideo runs afterwards and may re-show videoInfoWrapper through showStartButton.
     */
    public void bindClick(Context context,View parent,ChannelVideoHolder holder,int position,Object data, Channel bindData){
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter/exit calls bracket the handler so the tap is
                // attributed to this view.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A row tap passes false, so the detail page opens normally instead of jumping to
                // comments.
                openItem(context,holder, position, data, bindData, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only ChannelItemBean data gets text binding and overlay toggling; other data types still
        // get the delete button, video binding attempt and page-view report below.
        if(data instanceof ChannelItemBean){
            ChannelItemBean item=(ChannelItemBean)data;
            bindItemView(context,holder,item);
            // An item counts as an ad either by its own flag or when its type matches one of the
            // two advertisement abbreviations.
            if (item.isAd() || StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation().equals(item.getType())
                    || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
                // Video ads ("videoapp" or "newvideoh5") keep their overlay because their player
                // is shown inline; all other ads lose the info, icon, comment and loading views.
                if (!TextUtils.equals(item.getViewFromStyle(), "videoapp") && !TextUtils.equals(item.getViewFromStyle(), "newvideoh5")) {
                    holder.videoInfoWrapper.setVisibility(View.GONE);
                    holder.liveIcon.setVisibility(View.GONE);
                    holder.leftComment.setVisibility(View.GONE);
                    holder.playingState.setVisibility(View.GONE);
                }
            } else {
                // Rows are recycled, so a non-ad item must re-show views that a previous ad
                // binding may have hidden.
                holder.videoInfoWrapper.setVisibility(View.VISIBLE);
                holder.liveIcon.setVisibility(View.VISIBLE);
            }
        }

        // Two listeners are handed over: one resolved from the channel and the weakly held one
        // from setListener, which may be null.
        ChannelItemBinder.bindDeleteButton(getListener(bindData), parent, data, context, position, bindData, getListener());
        // Runs after the visibility toggles above so that its own overlay changes win.
        bindVideo(data,context,holder,position,bindData);

        holder.leftComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The comment counter opens the same item but with fromShareToComment true, which
                // in the generic branch makes the link go straight to comments.
                openItem(context,holder, position, data, bindData, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Ad page views are reported on every bind, so a row scrolled back into view reports
        // again.
        reportAdPv(data, bindData);

        ChannelItemBinder.bindSubscribeHeader(context,data,holder.header,null,holder.resourceDesc,bindData,position);
    }

    /**
     * 打开指定item
     *
     * @param fromShareToComment 是否从分享评论（用于视频详情）
     */
    private void openItem(final Context context, ChannelVideoHolder holder, final int position, Object data, Channel bindData, final boolean fromShareToComment) {
        // Non-ChannelItemBean data does nothing on tap, including no exposure reporting.
        if (data instanceof  ChannelItemBean){
            // Stops a running loading GIF before leaving the list.
            setAnimationRunning(holder.playingState,false);
            ChannelItemBean itemBean=(ChannelItemBean)data;
            String docID = itemBean.getDocumentId();

            // Restores full volume because inline ads may have been auto-played muted.
            VideoPlayerManager.getInstance().setVolume(1.0F);
            Bundle exBundle=new Bundle();
            exBundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(itemBean.getReftype()));
            exBundle.putString("extra.com.ifeng.news2.recom_Token", itemBean.getRecomToken());
            exBundle.putString("extra.com.ifeng.news2.xtoken", itemBean.getXtoken());

            // Row number precedence: the link's own value, else the statistic position, else the
            // adapter position; e.g. empty link value, statistic position -1 and position 4 give
            // "4".
            String row_number = itemBean.getLink().getmRNum();
            if (TextUtils.isEmpty(row_number) && TextUtils.isEmpty(row_number)) {
                if (itemBean.getStatisticPostion() != -1) {
                    row_number = String.valueOf(itemBean.getStatisticPostion());
                } else {
                    row_number = String.valueOf(position);
                }
            }
            exBundle.putString("extra.com.ifeng.news.position", row_number);
            exBundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(itemBean));
            exBundle.putString("extra.com.ifeng.news2.video.url", itemBean.getLink().getMp4());
            exBundle.putString("extra.item.simid", itemBean.getSimId());

            if (itemBean.isMarquee()) {
                exBundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t26.toString());
            } else {
                exBundle.putString("ifeng.page.attribute.tag", itemBean.getStatisticTag());
            }

            // The src attribute comes from the phvideo column id for "phvideo"/"videoPage" links
            // and from the subscription category id otherwise; non-empty values are URL-encoded
            // with the single-argument encoder, empty ones are stored as they are.
            Extension extension = itemBean.getLink();
            if (extension != null) {
                String linkType = extension.getType();
                if ("phvideo".equals(linkType) || "videoPage".equals(linkType)) {
                    PhVideoUnit phVideoUnit = itemBean.getPhvideo();
                    if (phVideoUnit != null) {
                        String srcTag = phVideoUnit.getColumnid();
                        exBundle.putString("ifeng.page.attribute.src",
                                !TextUtils.isEmpty(srcTag) ? URLEncoder.encode(srcTag) : srcTag);
                    }
                } else {
                    SubscribeBean subscribe = itemBean.getSubscribe();
                    if (subscribe != null) {
                        String srcTag = subscribe.getCateid();
                        exBundle.putString("ifeng.page.attribute.src",
                                !TextUtils.isEmpty(srcTag) ? URLEncoder.encode(srcTag) : srcTag);
                    }
                }
            }

            AppLogger2.debug("test",itemBean.getViewFromStyle());
            // Four routes are tried in order: short-image video link, item type "phvideo", video
            // web ads, then the generic link launcher; only the first match runs.
            if(TextUtils.equals(itemBean.getLink().getType(),"videoshortimg")){
                itemBean.getLink().addPlayingVideoItem(itemBean);
                itemBean.getLink().setReftype(ChannelItemBinder.mapRecommendType(itemBean.getReftype()));
                DeepLinkRouter.startExtension(context, itemBean.getLink(), 1, bindData, exBundle);
            }else if("phvideo".equals(itemBean.getType())) {
                String open_type = itemBean.getLink().getOpenType();
                String url = itemBean.getLink().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    exBundle.putString("extra.com.ifeng.news2.video.id", url);
                    exBundle.putString("extra.com.ifeng.news2.video.comments_url", itemBean.getCommentsUrl());
                    exBundle.putString("extra.com.ifeng.news2.video.title", itemBean.getTitle());
                    exBundle.putString("extra.com.ifeng.news2.video.column", "columnName");

                    exBundle.putString("extra.com.ifeng.news2.video.id.type", "video");
                    exBundle.putString("extra.com.ifeng.news2.recom_Token", itemBean.getRecomToken());
                    exBundle.putString("extra.com.ifeng.news2.xtoken", itemBean.getXtoken());
                    exBundle.putString("extra.com.ifeng.news2.video.thumb", itemBean.getThumbnail());
                    exBundle.putString("extra.com.ifeng.news2.video.id.from", "channellist");
                    // Ref defaults to the channel id or an empty string and is replaced with the
                    // search-tab id only when opened from search details without a channel.
                    exBundle.putString("ifeng.page.attribute.ref", bindData != null ? bindData.getId() : "");
                    PhVideoUnit phvideo=itemBean.getPhvideo();
                    if (phvideo!=null) {
                        exBundle.putString("extra.com.ifeng.news2.video.path",
                                phvideo.getPath());
                    }

                    if (context instanceof SearchDetailActivity && bindData == null) {
                        exBundle.putString("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srhtab_v.toString());
                    }

                    exBundle.putBoolean("extra.com.ifeng.news2.from_share_to_comment", fromShareToComment);

                    // Overwrites the showtype stored earlier with the value computed for video
                    // items.
                    exBundle.putString("extra.com.ifeng.news.showtype", ChannelItemBinder.getItemShowType(itemBean));
                    ActivityLauncher.startVideoDetailWithBundle(context, exBundle, bindData, "action.com.ifeng.news2.from_user_center", open_type);
                }
            }else if(TextUtils.equals(itemBean.getViewFromStyle(), "videoapp")
                    || TextUtils.equals(itemBean.getViewFromStyle(), "newvideoh5")){
                // Hides the inline player controls before handing the ad to the web ad opener.
                holder.videoWrap.setControllVisible(false);
                DeepLinkRouter.openVideoWebAd(context,itemBean,bindData);
            }else{
                if (bindData != null && ChannelFragmentFactory.isFlagTwoChannel(bindData)) {
                    exBundle.putString("sw", bindData.getName());
                }
                // Items without a blt value are tagged with the "other" type so the key is always
                // present.
                exBundle.putString("ifeng.page.attribute.blt", itemBean.getBlt() == null ? ChannelItemBean.BLT_TYPE.other.toString() : itemBean.getBlt().toString());
                if ("live".equals(itemBean.getStyleType())) {
                    if (itemBean.getLink() != null && "web".equals(itemBean.getLink().getType())) {
                        exBundle.putBoolean("is_show_toolbar", false);
                    }
                }
                // Ad taps override the tag set earlier and record an ad click with the channel id
                // or an empty string.
                if(itemBean.isAd()){
                    exBundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t7.toString());
                    StatisticHelper.recordAdClick(itemBean.getPid(), itemBean.getAdId(), bindData == null ? "" : bindData.getId());
                }

                // "wemedia" items prefer their jump title when it is non-empty; every other case
                // uses the normal title.
                exBundle.putString("title", "wemedia".equals(itemBean.getType()) && !TextUtils.isEmpty(itemBean.getJumptitle()) ? itemBean.getJumptitle():itemBean.getTitle());
                exBundle.putString("extra.com.ifeng.news2.thumbnail", itemBean.getThumbnail());

                // Ref precedence: item page ref, then search channel, then subscription detail
                // with the channel id or the subscription page type; other contexts leave any
                // earlier ref in place.
                if (!TextUtils.isEmpty(itemBean.getPageRef())) {
                    exBundle.putString("ifeng.page.attribute.ref", itemBean.getPageRef());
                } else if (context != null && context instanceof SearchChannelActivity) {
                    exBundle.putString("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srhkey.toString());
                } else if (context != null && context instanceof SubscriptionDetailNewActivity) {
                    if (bindData != null) {
                        exBundle.putString("ifeng.page.attribute.ref", bindData.getId());
                    } else {
                        exBundle.putString("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.sub.toString());
                    }
                }

                // The launch flag changes only when the title view's tag equals the big-topic
                // recommend string.
                int flag = 1;
                if (holder.leftText.getTag() != null) {
                    // A non-String tag throws ClassCastException, which is swallowed so the
                    // default flag is kept.
                    try {
                        String from = (String) holder.leftText.getTag();
                        if ("com.tortemex.intent.BIGTOPIC_RECOMMEND".equals(from)) {
                            flag = 2304;
                        }
                    } catch (Exception ignored) {
                    }
                }

                Extension link = itemBean.getLink();
                // Mutates the shared link object so the launcher opens its comments directly.
                if (fromShareToComment && link != null) {
                    link.setDirectToComment(true);
                }
                DeepLinkRouter.startExtension(context, link, flag, bindData, exBundle);
            }

            // Reporting and title marking run after every route, whether or not a page was
            // launched.
            reportAdExposure(context, itemBean, bindData);
            reportBsExposure(itemBean, bindData, position);

            markTitleRead(context, holder.leftText, docID);
        }
    }

    private void reportBsExposure(ChannelItemBean itemBean, Channel bindData, int position) {
        // Click exposure for recommendation items is sent only when the item carries a non-empty
        // bs id.
        if (!TextUtils.isEmpty(itemBean.getBs()))
        BsClickExposure.newBsClickExposure().addDocID(itemBean.getDocumentId()).addPosition(String.valueOf(position))
                .addChannelStatistic(bindData != null ? bindData.getId() : "").addBsId(itemBean.getBs()).start();
    }

    /**
     * Ad click exposure runs only for items flagged as ads; carousel material, when present,
     * replaces both the ad id and the position.
     */
    private void reportAdExposure(Context context, ChannelItemBean itemBean, Channel bindData) {
        if (itemBean.isAd()) {
            // Fires the item's asynchronous click URLs in the background.
            ChannelItemBinder.downloadUrlsInBackground(itemBean.getAsync_click());
            String docId = itemBean.getAdId();
            String position = itemBean.getPid();
            AdMaterial carousel = itemBean.getCarouselAdvContent();
            if (carousel != null) {
                docId = carousel.getAdId();
                position = carousel.getPid();
            }

            AdClickExposure.newAdClickExposure().addDocID(docId).addPosition(position)
                    .addChannelStatistic(bindData != null ? bindData.getId() : "").start();
            // Opening an ad also grants the user the open-ad credit.
            UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByOpenAD);
        }
    }

    private void markTitleRead(final Context context, final TextView title, String docID) {
        // Marks each document id read once; an empty id, an already-read id or a missing title
        // view skips both the mark and the recolor.
        if (!TextUtils.isEmpty(docID) && !ReadTimingBridge.isReaded(docID) && title != null) {
            ReadTimingBridge.markReaded(docID);

            // The recolor is posted 100 ms later, and picks the night or day read color at that
            // moment.
            title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ChannelItemBinder.isNightMode()) {
                        title.setTextColor(ChannelItemBinder.getNightReadTitleColor(context));
                    } else {
                        title.setTextColor(ChannelItemBinder.getReadTitleColor(context));

                    }
                }
            }, 100);
        }
    }

    private void reportAdPv(Object data, Channel reportData) {
        if (data == null) {
            return;
        }
        // Both supported bean kinds expose the same five fields; any other data leaves type null,
        // so nothing is submitted.
        String type = null,
                adId = null,
                pid = null;
        ArrayList<String> pvUrls = null,
                adPvUrls = null;

        if (data instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) data;
            type = item.getType();

            adId = item.getAdId();
            pid = item.getPid();
            pvUrls = item.getPvurls();
            adPvUrls = item.getAdpvurl();
        } else if (data instanceof VideoListItem) {
            VideoListItem item = (VideoListItem) data;
            type = item.getType();
            adId = item.getAdId();
            pid = item.getPid();
            pvUrls = item.getPvUrls();
            adPvUrls = item.getAdpvurl();
        }

        // Page views are submitted only for the two advertisement type abbreviations, not for
        // items that are ads only by flag.
        if (StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation().equals(type) ||
                StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type)) {
            StatisticUtil.submitConditional(adId, pid, pvUrls, adPvUrls, reportData);
        }
    }

    // 绑定列表项内的视频播放器
    private void bindVideo(Object object, Context context, final ChannelVideoHolder holder, int position,Channel fromData){
        if(object instanceof ChannelItemBean){
            final ChannelItemBean itemBean=(ChannelItemBean)object;
            // Non-video ads have no inline player; every other item gets a visible player sized to
            // the row.
            if (itemBean.isAd()&&!TextUtils.equals(itemBean.getViewFromStyle(), "videoapp")&&!TextUtils.equals(itemBean.getViewFromStyle(), "newvideoh5")) {
                holder.videoWrap.setVisibility(View.GONE);
            }else {
                holder.videoWrap.setVisibility(View.VISIBLE);
                holder.videoWrap.setControllVisible(true);
                setVideoHeight(context,holder);
                VideoStatInfo videoStatInfo=new VideoStatInfo();
                videoStatInfo.setUrl(itemBean.getId());

                SubscribeBean subscribe=itemBean.getSubscribe();
                // The stat info's network type field is filled with the subscription category
                // name, falling back to the item source when the name is empty.
                String networkState = "";
                if(subscribe!=null&&!TextUtils.isEmpty(subscribe.getCatename()))
                    networkState=subscribe.getCatename();
                if (TextUtils.isEmpty(networkState)) {
                    networkState = itemBean.getSource();
                }
                videoStatInfo.setNetworkType(networkState);
                videoStatInfo.setChannelId(itemBean.getPhvideo().getPath());
                videoStatInfo.setMediaExtra(itemBean.getPhvideo().getVideoDuration());
                // setUp's result decides below whether a state listener is attached.
                boolean hasPlayUrl = holder.video.setUp(itemBean.getLink().getMp4(),videoStatInfo,0,"");

                String channelId=null;
                String chVideo= null;
                if(fromData!=null) {
                    channelId = fromData.getId();
                    chVideo = fromData.getChVideo();
                }
                // Needs both a context and a channel; the fragment lookup itself also needs the
                // tab main activity.
                if(context!=null&& fromData!=null){
                    refreshChannelFragment(context,fromData);
                }
                String columnId = "";
                String id=itemBean.getId();
                if (itemBean.getPhvideo() != null) {
                    columnId = itemBean.getPhvideo().getColumnid();
                }
                // A null or empty column id is normalized to "" before it is passed on.
                if (TextUtils.isEmpty(columnId)) {
                    columnId = "";
                }
                // The player key is "video_" plus the item id, and the channel id fills two
                // arguments.
                holder.video.setVideoInfoFull("video_" + itemBean.getId(), channelId, channelId, chVideo, id,
                        itemBean.getRecomToken(), itemBean.getSimId(), String.valueOf(position),columnId, ChannelItemBinder.mapRecommendType(itemBean.getReftype()),"");
                if (itemBean.isAd()) {
                    holder.video.setAd(itemBean);
                }
                holder.video.setShowType("hdpic");
                // Resets the overlay to the start icon, since a recycled holder may still show
                // loading or replay.
                showStartButton(holder);
                holder.video.showThumbnailInfo(itemBean.getThumbnail(),"","",null);
                // The container's tag lets visibility-driven code find the bound item.
                holder.videoWrap.setTag(object);
                // Without a playable URL no state listener is attached, so the overlay stays at
                // the start icon.
                if (hasPlayUrl) {
                    holder.video.setOnVideoStateChangedListener(new IVideoPlayerStandard.OnVideoStateChangedListener() {
                        @Override
                        public void onStateChanged(int newState) {
                            // The guard checks the captured holder and its info view before any
                            // overlay change.
                            if ((holder == null || holder.videoInfoWrapper == null)) {
                                return;
                            }
                            // States 1, 2, 5 and 6 map to hiding the start icon, showing loading,
                            // hiding loading and showing replay; other states change nothing.
                            switch (newState) {
                                case 1:
                                    hideStartButton(holder);
                                    break;
                                case 2:
                                    showLoading(holder);
                                    break;
                                case 5:
                                    hideLoading(holder);
                                    break;
                                case 6:
                                    showReplayButton(holder);
                                    // End trackers are sent only for "newvideoh5" ads whose begin
                                    // trackers were sent, and the flag is cleared first so they go
                                    // out once.
                                    if(beginVideoPlayed&&itemBean.isAd()&&TextUtils.equals(itemBean.getViewFromStyle(), "newvideoh5")) {
                                        beginVideoPlayed=false;
                                        if (itemBean!=null&&itemBean.getLink().getVideo_end()!=null) {
                                            //上报video_end事件
                                            for (int i = 0; i < itemBean.getLink().getVideo_end().size(); i++) {
                                                // Each tracker URL is queued as a fire-and-forget
                                                // request through the app's HTTP manager.
                                                IfengNewsApp.getHttpManager().addRequest(new ImageRequest(itemBean.getLink().getVideo_end().get(i), null, String.class, 257));
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Clears a listener left by a previous binding of this recycled container before
                // deciding whether to add one.
                holder.videoWrap.setOnViewVisibleListener(null);
                if (itemBean.isAd()) {
                    // Only "videoapp" and "newvideoh5" ads auto-play on visibility; other items
                    // get no visibility listener.
                    if (TextUtils.equals(itemBean.getViewFromStyle(), "videoapp")) {
                        holder.videoWrap.setOnViewVisibleListener(new AdVideoContainer.ViewVisibleListener() {
                            @Override
                            public void onVisibilityChanged(final boolean visible) {
                                AppLogger2.debug("IfengTvItemHandler1","onViewVisible visible = "+visible+"; title = "+itemBean.getTitle());
                                if (itemBean.isAd()) {
                                    if (!TextUtils.equals(itemBean.getViewFromStyle(), "videoapp")){
                                        return;
                                    }
                                    AppLogger2.debug("IfengTvItemHandler1","mp4--"+itemBean.getLink().getMp4());
                                    if(!TextUtils.isEmpty(itemBean.getLink().getMp4())){
                                        // The 500 ms delay re-checks Wi-Fi when it runs, while
                                        // visibility is the value captured at the callback; an
                                        // empty mp4 URL schedules nothing.
                                        holder.videoWrap.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (visible&& NetworkUtils.isWifi()) {
                                                    holder.video.startMutedAutoPlay();
                                                    showLoading(holder);
                                                    holder.video.hidePlayButton();
                                                } else {
                                                    // When hidden or off Wi-Fi, the overlay returns to
                                                    // replay then start, and any pending play request is
                                                    // cleared.
                                                    showReplayButton(holder);
                                                    showStartButton(holder);
                                                    IVideoPlayer.clearPlayRequest();
                                                }
                                            }
                                        }, 500);
                                    }
                                }
                            }
                        });
                    }else if (TextUtils.equals(itemBean.getViewFromStyle(), "newvideoh5")) {
                        holder.videoWrap.setOnViewVisibleListener(new AdVideoContainer.ViewVisibleListener() {
                            @Override
                            public void onVisibilityChanged(final boolean visible) {
                                AppLogger2.debug("IfengTvItemHandler2","onViewVisible visible = "+visible+"; title = "+itemBean.getTitle());
                                if (itemBean.isAd()&&TextUtils.equals(itemBean.getViewFromStyle(),"newvideoh5")) {
                                    AppLogger2.debug("IfengTvItemHandler2","mp4--"+itemBean.getLink().getMp4());
                                    AppLogger2.debug("IfengTvItemHandler2","Video_begin--"+itemBean.getLink().getVideo_begin());
                                    AppLogger2.debug("IfengTvItemHandler2","Video_end--"+itemBean.getLink().getVideo_end());
                                    if(!TextUtils.isEmpty(itemBean.getLink().getMp4())){
                                        holder.videoWrap.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (visible && NetworkUtils.isWifi()) {
                                                    holder.video.startMutedAutoPlay();
                                                    showLoading(holder);
                                                    holder.video.hidePlayButton();
                                                    // Begin trackers are sent at most once until the
                                                    // matching end trackers reset the flag.
                                                    if(!beginVideoPlayed&&itemBean!=null&&itemBean.getLink().getVideo_begin()!=null){
                                                        beginVideoPlayed=true;
                                                        //上报video_begin事件
                                                        for (int i = 0; i < itemBean.getLink().getVideo_begin().size(); i++) {
                                                            IfengNewsApp.getHttpManager().addRequest(new ImageRequest(itemBean.getLink().getVideo_begin().get(i), null, String.class, 257));
                                                        }
                                                    }
                                                } else {
                                                    showReplayButton(holder);
                                                    showStartButton(holder);
                                                    IVideoPlayer.clearPlayRequest();
                                                }
                                            }
                                        }, 500);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void setVideoHeight(Context context, ChannelVideoHolder holder) {
        if (context == null || context.getResources() == null) {
            return;
        }

        // Width is the screen width minus both side paddings, height 56% of it; e.g. screen 1080
        // px and padding 30 px give 1020 px wide and (int) 571.2 = 571 px high.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.channle_list_new_item_padding_left_right) * 2;
        final int width = DeviceUtils2.getScreenWidth(context) - margin;
        final int height = (int) (width * 0.56F);

        // The cast requires the container to sit in a RelativeLayout, otherwise
        // ClassCastException.
        RelativeLayout.LayoutParams videoWrapLayoutParams = (RelativeLayout.LayoutParams) holder.videoWrap.getLayoutParams();
        videoWrapLayoutParams.height = height;
        videoWrapLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.videoWrap.setLayoutParams(videoWrapLayoutParams);
    }

    void showStartButton(ChannelVideoHolder holder){
        // Shows the start overlay with the night or day icon and hides the loading GIF.
        if(holder.videoInfoWrapper.getVisibility()!=View.VISIBLE) {
            holder.videoInfoWrapper.setVisibility(View.VISIBLE);
        }
        if(AppConfig.isNightMode) {
            holder.liveIcon.setImageResource(R.drawable.ivideo_start_night);
        }else{
            holder.liveIcon.setImageResource(R.drawable.ivideo_start);
        }
        setAnimationRunning(holder.playingState,false);
        holder.playingState.setVisibility(View.GONE);
    }

    void setAnimationRunning(ImageView imageView,boolean isRun) {
        // Only GifDrawable images are started or stopped; any other drawable is left as it is.
        Drawable d = imageView.getDrawable();
        if (d instanceof GifDrawable) {
            GifDrawable frameAnimationDrawable=(GifDrawable) d;
        if(isRun)
            frameAnimationDrawable.start();
        else
            frameAnimationDrawable.stop();
        }
    }

    void hideStartButton(ChannelVideoHolder holder){
        // Hides the start/replay overlay once playback begins.
        if(holder.videoInfoWrapper.getVisibility()==View.VISIBLE){
            holder.videoInfoWrapper.setVisibility(View.GONE);
        }
    }

    void showLoading(ChannelVideoHolder holder){
        // Loading replaces the start overlay with the running GIF.
        if(holder.videoInfoWrapper.getVisibility()==View.VISIBLE)
            holder.videoInfoWrapper.setVisibility(View.GONE);
        holder.playingState.setVisibility(View.VISIBLE);
        setAnimationRunning(holder.playingState,true);
    }

    void hideLoading(ChannelVideoHolder holder){
        // Hides both the overlay and the GIF, leaving the video unobstructed.
        if(holder.videoInfoWrapper.getVisibility()==View.VISIBLE)
            holder.videoInfoWrapper.setVisibility(View.GONE);
        setAnimationRunning(holder.playingState,false);
        holder.playingState.setVisibility(View.GONE);
    }

    void showReplayButton(ChannelVideoHolder holder){
        // Shows the overlay with the replay icon regardless of night mode.
        if(holder.videoInfoWrapper.getVisibility()!=View.VISIBLE) {
            holder.videoInfoWrapper.setVisibility(View.VISIBLE);
        }
        holder.liveIcon.setImageResource(R.drawable.ivideo_replay);
        setAnimationRunning(holder.playingState,false);
        holder.playingState.setVisibility(View.GONE);
    }

    /**
     * Looks up the channel's fragment by the channel name tag in the tab main activity; outside
     * that activity nothing is found.
     */
    void refreshChannelFragment(Context context, Channel channel) {
        if (ChannelFragmentFactory.isUpdownSupported(channel)) {
            HeadChannelFragment headChannelFragment = null;
            if (context instanceof IfengTabMainActivity) {
                IfengTabMainActivity activity = (IfengTabMainActivity) context;
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(channel.getName());
                if (fragment instanceof HeadChannelFragment) {
                    headChannelFragment = (HeadChannelFragment) fragment;
                }
            }
        } else {
            NormalChannelFragment fragment = null;
            if (context instanceof IfengTabMainActivity) {
                IfengTabMainActivity activity = (IfengTabMainActivity) context;
                Fragment tabFragment = activity.getSupportFragmentManager().findFragmentByTag(channel.getName());
                if (tabFragment instanceof NormalChannelFragment) {
                    fragment = (NormalChannelFragment) tabFragment;
                }
            }

            // A normal channel fragment found this way has its first load marked done.
            if (fragment != null) {
                fragment.setFirstLoadDone(true);
            }
        }
    }

    /**
     * isStart, isShowSource and isShowComment record whether the recommend or type label, source
     * and comment count are shown, and decide at the end whether the time is shown.
     */
    public void bindItemView(Context mContext, final ChannelVideoHolder holder,ChannelItemBean itemBean){
        boolean isStart = false,isShowSource=false,isShowComment=false;
        String picUrl=itemBean.getThumbnail();

        // The image loading mode is applied before the URL is set; an empty thumbnail falls back
        // to the default ad image.
        ChannelItemBinder.loadImageWithMode(mContext, holder.rightImage);
        if(!TextUtils.isEmpty(picUrl)) {
            holder.rightImage.setImageUrl(picUrl);
        }else{
            holder.rightImage.setImageResource(R.drawable.img_ad_default_normal);
        }
        holder.leftText.setText(itemBean.getTitle());
        holder.leftText.setTextColor(itemBean.getTitleColor(mContext));

        // A shown recommend reason hides the spread icon and ad label; otherwise the attribute tag
        // is bound and the type name is tried.
        isStart = ChannelItemBinder.bindRecomReason(mContext, itemBean, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
        if (isStart) {
            holder.spreadIcon.setVisibility(View.GONE);
            holder.advLabel.setVisibility(View.GONE);
        } else {
            ChannelItemBinder.bindAttributeTag(mContext, itemBean, holder.advLabel);
        }
        if(!isStart){
            isStart = ChannelItemBinder.bindTypeName(mContext, itemBean, holder.spreadIcon);
        }

        PhVideoUnit phVideoUnit = itemBean.getPhvideo();
        int videoTime = 0;
        // A missing phvideo, a null duration or a non-numeric one throws here and leaves 0, which
        // hides the duration; e.g. "125" gives 125 seconds and is formatted.
        try {
            videoTime = Integer.valueOf(phVideoUnit.getVideoDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String videoFormatTime = "";
        if (videoTime > 0) {
            videoFormatTime = VideoUtils.formatSeconds(videoTime);
        }

        if (!TextUtils.isEmpty(videoFormatTime)) {
            holder.videoDuration.setVisibility(View.VISIBLE);
            holder.videoDuration.setText(videoFormatTime);
        } else {
            holder.videoDuration.setVisibility(View.GONE);
        }
        // Cleared first so a recycled row does not keep the previous source text.
        holder.resourceDesc.setText("");
        // Source text prefers the subscription category name, then the item source.
        if (itemBean.getSubscribe() != null && !TextUtils.isEmpty(itemBean.getSubscribe().getCatename())){
            isShowSource = true;
            holder.resourceDesc.setText(itemBean.getSubscribe().getCatename());
        }
        if (!isShowSource && !TextUtils.isEmpty(itemBean.getSource())) {
            isShowSource = true;
            holder.resourceDesc.setText(itemBean.getSource());
        }
        String commentsall = itemBean.getCommentsall();
        // Video ads never show the comment counter.
        if(TextUtils.equals(itemBean.getViewFromStyle(), "videoapp") || TextUtils.equals(itemBean.getViewFromStyle(), "newvideoh5")){
            holder.leftComment.setVisibility(View.GONE);
        }else {
            holder.leftComment.setVisibility(View.VISIBLE);
            try {
                // Counts are parsed from text: "12" shows "12评", while "0", a negative number,
                // null or non-numeric text hides the counter.
                int commentsAll = Integer.parseInt(commentsall);
                if (commentsAll > 0) {
                    isShowComment = true;
                    holder.leftComment.setText(commentsall + "评");
                } else {
                    isShowComment = false;
                    holder.leftComment.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.leftComment.setVisibility(View.GONE);
                isShowComment = false;
            }
        }

        // When the label, source and comment count are all shown, the time is hidden to save room.
        if (isStart && isShowSource && isShowComment) {
            holder.leftMessage.setVisibility(View.GONE);
        } else {
            String displayTime = RelativeTimeUtils.getDisplayTime(itemBean);
            String type = itemBean.getType();
            // An empty display time or the "advert" type also hides the time.
            if (TextUtils.isEmpty(displayTime) || "advert".equals(type)) {
                holder.leftMessage.setVisibility(View.GONE);
            } else {
                holder.leftMessage.setVisibility(View.VISIBLE);
                holder.leftMessage.setText(displayTime);
            }
        }
    }
}
