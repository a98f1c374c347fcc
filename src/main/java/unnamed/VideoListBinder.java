/*
 * Binds a video list item with an inline player, share bar, praise, comments and subscription
 * source into a VideoShareHolder. bindItem builds the VideoInfo, wires the player with this class
 * as render callback and fills the title, play count, duration and comment count; bindActions then
 * attaches praise, subscribe, share, comment and open-detail listeners. The player switches the
 * last bound holder between the source view with mask and the share bar through
 * startAndUpdateRenderHandler and resetAndUpdateRenderHandler. Opening the detail screen passes a
 * Bundle of item fields to ActivityLauncher. A praise tap updates the count locally and records
 * the vote through VoteRequests.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.PraiseView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

public class VideoListBinder extends BaseChannelItemRenderer<VideoShareHolder> implements RenderHandlerCallback {

    /**
     * Only the most recently bound holder is kept; the render callbacks update this one alone.
     */
    private VideoShareHolder currentHolder;

    public VideoListBinder(Context context) {
        super(context);
    }

    @Override
    public void bindItem(final VideoShareHolder holder, final int position, final ChannelItemBean bean, final Channel channel) {
        // The token is stored on the bean, so the share dialogs and openVideoDetail, which read
        // bean.getXtoken(), get the args value or an empty string.
        bean.setXtoken(null != args ? args.getXToken() : "");

        currentHolder = holder;

        VideoInfo videoInfo = VideoUtils.buildVideoInfo(bean);
        videoInfo.setVideoType("video_list_body");

        holder.videoTarget.setOriginVideoInfo(videoInfo);
        holder.videoTarget.setMediaPlayerRenderHandlerCallback(this);
        holder.videoTarget.setOnControllerListener(mediaListener);
        holder.videoTarget.setOnStateChangedListener(clickListener);
        holder.videoTarget.setPosition(position);

        // 固定高度
        VideoUtils.setVideoHeightByWidth(context, holder.videoTarget);

        holder.thumb.setImageUrl(videoInfo.getThumbnail());

        holder.title.setText(videoInfo.getTitle());
        // The play count goes through DeviceInfo.formatCount before being placed into the
        // video_play_times string resource.
        holder.playTimes.setText(context.getResources().getString(
                R.string.video_play_times,
                DeviceInfo.formatCount(videoInfo.getPlayTimes())));

        // Any failure while parsing, such as a null phvideo or non-numeric text, is logged and
        // leaves 0. For example, "95" is formatted by formatSeconds, while "abc" or "0" hides the
        // duration view.
        int videoDuration = 0;
        try {
            videoDuration = Integer.valueOf(bean.getPhvideo().getVideoDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String durationStr = videoDuration > 0 ? VideoUtils.formatSeconds(videoDuration) : "";
        // The view is also hidden if formatSeconds returns an empty string for a positive
        // duration.
        if (!TextUtils.isEmpty(durationStr)) {
            holder.flowDuration.setVisibility(View.VISIBLE);
            holder.flowDuration.setText(durationStr);
        } else {
            holder.flowDuration.setVisibility(View.GONE);
        }

        // A fixed label replaces the count when commentsall is empty, so the comment area never
        // shows blank.
        if (!TextUtils.isEmpty(bean.getCommentsall())) {
            holder.commentText.setText(bean.getCommentsall());
        } else {
            holder.commentText.setText("评论");
        }

        // With a callback set, the tap resets the tab activity's static videoClickState to 0 and
        // then reports the holder detached. Without a callback, neither happens.
        holder.maskLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != callback) {
                    IfengTabMainActivity.videoClickState = 0;
                    callback.onViewDetached(holder);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Copied to a final local so the anonymous praise listener can reach the count view.
        final TextView supportCount = holder.supportCount;
        // The colour is chosen from !isFinish: an unfinished praise gets the thumb colour pair, a
        // finished one the submit colour pair.
        holder.supportIcon.setOnPraiseListener(new PraiseView.PraiseListener() {
            @Override
            public void onPraise(boolean isFinish) {
                setPraiseColor(supportCount, !isFinish);
            }
        });

        // Runs after the player wiring, so every per-item listener in bindActions captures this
        // item's bean, position and channel.
        bindActions(bean, position, holder, channel);
    }

    @Override
    public void startAndUpdateRenderHandler() {
        // Playback start hides the mask and the source avatar and name, shows the share bar, and
        // only then reports the holder attached.
        if (null != currentHolder) {
            currentHolder.maskLayer.setVisibility(View.GONE);
            currentHolder.videoSrcImage.setVisibility(View.GONE);
            currentHolder.videoSrcText.setVisibility(View.GONE);
            currentHolder.directShareLayout.setVisibility(View.VISIBLE);
            if (null != callback) {
                callback.onViewAttached(currentHolder);
            }
        }
    }

    @Override
    public void resetAndUpdateRenderHandler() {
        // Reverses the start by showing the source views and mask again and hiding the share bar.
        // The callback is not told.
        if (null != currentHolder) {
            Log.d("CustomMediaPlayer", "resetAndUpdateRenderHandler");
            currentHolder.videoSrcText.setVisibility(View.VISIBLE);
            currentHolder.videoSrcImage.setVisibility(View.VISIBLE);
            currentHolder.directShareLayout.setVisibility(View.GONE);
            currentHolder.maskLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notifies the callback with onReset before launching, then builds the bundle. fromCommentBtn
     * is false for an item tap and true for a comment tap.
     */
    private void openVideoDetail(ChannelItemBean bean, int position, Channel channel, boolean fromCommentBtn) {
        if (null != callback) {
            callback.onReset();
        }
        // openType stays empty when the bean or its link is null, and is handed to the launcher as
        // it is.
        String openType = "";
        if (bean != null && bean.getLink() != null) {
            openType = bean.getLink().getOpenType();
        }
        // The xtoken key is put twice; the later put from bean.getXtoken() replaces the args
        // value, so the bundle carries the item's token.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.com.ifeng.news2.channel", channel);
        bundle.putString("extra.com.ifeng.news2.video.id", bean.getId());
        bundle.putString("extra.com.ifeng.news2.video.comments_url", bean.getCommentsUrl());
        bundle.putString("extra.com.ifeng.news2.video.title", bean.getTitle());
        bundle.putString("extra.com.ifeng.news2.video.id.from", "channellist");
        bundle.putString("extra.com.ifeng.news2.video.playtime", bean.getPhvideo().getPlayTime());
        bundle.putString("extra.com.ifeng.news2.video.url", bean.getLink().getMp4());
        bundle.putString("extra.com.ifeng.news2.video.thumb", bean.getThumbnail());
        bundle.putString("extra.com.ifeng.news2.video.length", bean.getPhvideo().getVideoDuration());
        bundle.putString("extra.com.ifeng.news2.xtoken", null != args ? args.getXToken() : "");
        bundle.putString("extra.com.ifeng.news.showtype", ChannelItemBinder.getItemShowType(bean));

        bundle.putString("extra.com.ifeng.news2.video.path", bean.getPhvideo().getPath());
        bundle.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t27.toString());
        bundle.putBoolean("extra.com.ifeng.news2.from_share_to_comment", fromCommentBtn);
        // The ref and chVideo extras are added only when a channel is given.
        if (null != channel) {
            bundle.putString("ifeng.page.attribute.ref", channel.getId());
            bundle.putString("extra.com.ifeng.news2.video.play.chvideo", channel.getChVideo());
        }
        PhVideoUnit phVideoUnit = bean.getPhvideo();
        if (null != phVideoUnit) {
            bundle.putString("extra.com.ifeng.news2.video.path", phVideoUnit.getPath());
        }
        bundle.putString("extra.item.simid", bean.getSimId());
        bundle.putString("extra.com.ifeng.news2.recom_Token", bean.getRecomToken());
        bundle.putString("extra.com.ifeng.news2.xtoken", bean.getXtoken());
        // Position fallback: the link's mRNum if it is non-empty, else the statistic position
        // unless it is -1, else the adapter position. For example, an empty mRNum, a statistic
        // position of -1 and position 4 give "4".
        String rnum = bean.getLink().getmRNum();
        if (TextUtils.isEmpty(rnum)) {
            if (bean.getStatisticPostion() != -1) {
                rnum = String.valueOf(bean.getStatisticPostion());
            } else {
                rnum = String.valueOf(position);
            }
        }
        bundle.putString("extra.com.ifeng.news.position", rnum);
        String action = "action.com.ifeng.news2.from_app";
        ActivityLauncher.startVideoDetailWithBundle(context, bundle,
                channel, action, openType);
    }

    /**
     * Listeners are rebuilt on every bind, so a reused holder always acts on its current bean.
     */
    private void bindActions(final ChannelItemBean bean, final int position,
                             final VideoShareHolder holder,
                             final Channel channel) {
        bindPraise(bean, holder);
        bindSubscribe(bean, holder, channel);
        // Each tap builds a fresh dialog with a one-item thumbnail list and tag t44, then calls
        // shareToWechatFriends(true). The next button differs only by passing false.
        holder.shareWx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ArrayList<String> thumbList = new ArrayList<String>();
                thumbList.add(bean.getThumbnail());
                ShareDialogWithAds shareDialog = new ShareDialogWithAds(
                        context,
                        new ShareMessageHandler(context),
                        bean.getLink().getWeburl(),
                        bean.getTitle(),
                        null,
                        thumbList,
                        "video_" + bean.getId(),
                        StatisticUtil.StatisticPageType.video,
                        BaseShareUtil.ArticleType.other,
                        StatisticUtil.TagId.t44,
                        channel,
                        bean.getRecomToken(),
                        bean.getSimId(),
                        bean.getXtoken(),
                        bean);
                shareDialog.shareToWechatFriends(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.shareWxFriends.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ArrayList<String> thumbList = new ArrayList<String>();
                thumbList.add(bean.getThumbnail());
                ShareDialogWithAds shareDialog = new ShareDialogWithAds(
                        context,
                        new ShareMessageHandler(context),
                        bean.getLink().getWeburl(),
                        bean.getTitle(),
                        null,
                        thumbList,
                        "video_" + bean.getId(),
                        StatisticUtil.StatisticPageType.video,
                        BaseShareUtil.ArticleType.other,
                        StatisticUtil.TagId.t44,
                        channel,
                        bean.getRecomToken(),
                        bean.getSimId(),
                        bean.getXtoken(),
                        bean);
                shareDialog.shareToWechatFriends(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A tap on the whole row opens the detail screen with fromCommentBtn false; the comment
        // layout below opens it with true.
        holder.getItemView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openVideoDetail(bean, position, channel, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openVideoDetail(bean, position, channel, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The share icon uses tag t27, hides local share and enables the "uninterested" entry.
        // Choosing that entry builds a DislikePopup for this row, anchored at the share icon, and
        // reports the dislike.
        holder.shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ArrayList<String> thumbList = new ArrayList<String>();
                thumbList.add(bean.getThumbnail());
                ShareDialogWithAds dialog = new ShareDialogWithAds(
                        context,
                        new ShareMessageHandler(context),
                        bean.getLink().getWeburl(),
                        bean.getTitle(),
                        null,
                        thumbList,
                        "video_" + bean.getId(),
                        StatisticUtil.StatisticPageType.video,
                        BaseShareUtil.ArticleType.other,
                        StatisticUtil.TagId.t27,
                        channel,
                        bean.getRecomToken(),
                        bean.getSimId(),
                        bean.getXtoken(),
                        bean);
                dialog.setLocalShareVisible(false);

                dialog.setUninterested(true);
                dialog.setUninterestedListener(new ShareDialogWithAds.UninterestedListener() {
                    @Override
                    public void onUninterested() {
                        DislikePopup.newBuilder(context)
                                .setActionListener(getPresenter())
                                .setCallback(getChannelCache(channel))
                                .setPosition(position)
                                .setView(holder.getItemView())
                                .setFeedbackView(holder.shareIcon)
                                .setAnchor(holder.shareIcon)
                                .setChannel(channel)
                                .setItem(bean)
                                .reportDislike();
                    }
                });
                // The dialog is shown only after the uninterested listener is attached, so that
                // entry is live from the start.
                dialog.showDialog(context);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * States other than "0", "1" and "2" leave the icon as it was. Every path ends by showing the
     * praise count and attaching a new SupportClickListener.
     */
    public void bindPraise(final ChannelItemBean bean,
                           final VideoShareHolder holder) {
        // The first character of the stored vote state picks the icon state. The counts hold the
        // user's own vote (the tap adds it, the server counts it): branches "2" and "1" store a tread
        // or praise count of 0 as 1.
        String praisedis = VoteRequests.getFirstChar(bean.getId());

        if ("2".equals(praisedis)) {
            // 踩过
            holder.supportIcon.setCheckedWithAnim(true, false);
            int treadcount = 0;
            if (null != bean.getPhvideo()
                    && !TextUtils.isEmpty(bean.getPhvideo().getTread())) {
                try {
                    treadcount = Integer.parseInt(bean.getPhvideo()
                            .getTread());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bean.getPhvideo().setTread(String.valueOf(Math.max(treadcount, 1)));
        } else if ("0".equals(praisedis)) {// 未投票
            holder.supportIcon.setCheckedWithAnim(true, false);
        } else if ("1".equals(praisedis)) {
            holder.supportIcon.setCheckedWithAnim(true, true);
            int praisecount = 0;
            if (null != bean.getPhvideo()
                    && !TextUtils.isEmpty(bean.getPhvideo().getPraise())) {
                try {
                    praisecount = Integer.parseInt(bean.getPhvideo()
                            .getPraise());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Example: a praise of "10" with state "1" is shown as "10", one of "0" as "1".
            bean.getPhvideo().setPraise(String.valueOf(Math.max(praisecount, 1)));
        }
        // The praise count is shown in every state, including "2", where only the tread count was
        // adjusted.
        setPraiseCount(holder.supportCount, bean.getPhvideo().getPraise());
        // The listener is created here and bound to this item's context, holder and bean before it
        // is attached, since its fields are empty until bind is called.
        SupportClickListener listener = new SupportClickListener();
        listener.bind(context, holder, bean);
        holder.supportLayout.setOnClickListener(listener);
    }

    private void bindSubscribe(final ChannelItemBean bean,
                               final VideoShareHolder holder, final Channel channel) {
        // The name and logo default to empty strings when the item has no subscription. The image
        // loader then shows the default head icon, which is passed both as placeholder and as
        // error image.
        String subscribName = "";
        String logo = "";
        SubscribeBean subscribe = bean.getSubscribe();
        if (null != subscribe) {
            logo = subscribe.getLogo();
            subscribName = subscribe.getCatename();
        }
        holder.videoSrcText.setText(subscribName);
        ImageLoader.loadImage(context, logo,
                R.drawable.user_head_icon_default,
                R.drawable.user_head_icon_default, holder.videoSrcImage);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The subscription is read again at click time. A missing subscription or empty
                // cateid returns early, and every return path calls onClickEventExit so the enter
                // and exit calls stay paired.
                SubscribeBean subscribeBean = bean.getSubscribe();
                if (null == subscribeBean) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (TextUtils.isEmpty(subscribeBean.getCateid())) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String cateId = subscribeBean.getCateid();
                String anchorType = subscribeBean.getType();
                IntentRouter.newBuilder(context)
                        .putString("ifeng.we.media.page_from", "video")
                        .setUrlAndType(cateId, anchorType)
                        .setChannel(channel)
                        .start();
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        // The same listener serves both the name and the avatar, so either opens the subscription
        // page.
        holder.videoSrcText.setOnClickListener(listener);
        holder.videoSrcImage.setOnClickListener(listener);
    }

    /**
     * The _night colour variants are chosen when AppConfig.isNightMode is set.
     * checkedBefore picks between the thumb pair and the submit pair.
     */
    private void setPraiseColor(TextView supportCount, boolean checkedBefore) {
        // Colours are resolved through the count view's own resources each time the method is
        // called, so they follow the current night-mode flag.
        int colors = 0;
        if (checkedBefore) {
            if (AppConfig.isNightMode) {
                colors = supportCount.getResources().getColor(R.color.video_thumb_text_color_night);
            } else {
                colors = supportCount.getResources().getColor(R.color.video_thumb_text_color);
            }
        } else {
            if (AppConfig.isNightMode) {
                colors = supportCount.getResources().getColor(R.color.user_home_dialog_text_submit_color_night);
            } else {
                colors = supportCount.getResources().getColor(R.color.user_home_dialog_text_submit_color_day);
            }
        }
        supportCount.setTextColor(colors);
    }

    /**
     * Empty or non-numeric text becomes 0, which shows as blank. For example, "12" shows
     * formatCount(12), while "x" shows "".
     */
    private void setPraiseCount(TextView supportCount, String supportOrganName) {
        int num = 0;
        if (!TextUtils.isEmpty(supportOrganName)) {
            try {
                num = Integer.valueOf(supportOrganName);
            } catch (Exception e) {
                // do nothing
            }
        }
        setPraiseCountText(supportCount, num);
    }

    /**
     * Zero and negative counts show no text rather than "0".
     */
    private void setPraiseCountText(TextView supportCount, int count) {
        if (count <= 0) {
            supportCount.setText("");
        } else {
            supportCount.setText(DeviceInfo.formatCount(count));
        }
    }

    /**
     * Handles taps on the praise layout for one bound item. It is created only through bindPraise,
     * and bind must run before any click because the fields start null.
     */
    @NBSInstrumented
    class SupportClickListener implements OnClickListener {

        private Context context;
        private VideoShareHolder holder;
        private ChannelItemBean bean;

        private SupportClickListener() {
        }

        public void bind(Context context, VideoShareHolder holder,
                         ChannelItemBean bean) {
            this.context = context;
            this.holder = holder;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Without a network connection the tap does nothing: no icon change, no count change,
            // no vote.
            if (!NetworkUtils.isNetworkConnected()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // The vote state is read fresh on each tap, so it reflects markShare or markDing from
            // earlier taps.
            String praisedis = VoteRequests.getFirstChar(bean.getId());
            // Only the layout_support view triggers voting; taps on other views pass through the
            // enter and exit calls only.
            if (R.id.layout_support == v.getId()) {

                // A missing or non-numeric praise value counts as 0.
                int supportCount = 0;
                try {
                    supportCount = Integer.parseInt(bean.getPhvideo().getPraise());
                } catch (Exception e) {
                }
                // Already praised: unchecks the icon and decrements the count without going below
                // 0 ("5" becomes "4", "0" stays "0"). It then calls markShare and returns without
                // sending a vote.
                if ("1".equals(praisedis)) {
                    holder.supportIcon.updateChecked(false, false);
                    if (supportCount > 0) {
                        supportCount = supportCount - 1;
                    }
                    bean.getPhvideo().setPraise(String.valueOf(supportCount));
                    setPraiseCountText(holder.supportCount, supportCount);
                    VoteRequests.markShare(bean.getId());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Any other state checks the icon and increments the count ("5" becomes "6"), then
                // sends a "ding" vote. Only after that is the praise recorded with markDing.
                holder.supportIcon.updateChecked(true, true);
                supportCount = supportCount + 1;
                bean.getPhvideo().setPraise(String.valueOf(supportCount));
                setPraiseCountText(holder.supportCount, supportCount);
                // The statistics id is built from the static id, or from the item id when the
                // static id is empty.
                String staticid = bean.getStaticId();
                String statsVideoId = StatisticUtil.toVideoId(TextUtils.isEmpty(staticid) ? bean.getId() : staticid);
                VoteRequests.sendVote(bean.getId(), "ding", bean.getRecomToken(), bean.getSimId(), statsVideoId,
                        StatisticUtil.TagId.t27.toString(), bean.getXtoken(), StatisticUtil.getPageType(), bean.getLink().getType());
                // 记录点了赞
                VoteRequests.markDing(bean.getId());

            }
            // Matches the enter call on the normal path; the early returns above call exit
            // themselves.
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
