/*
 * Binds the cards of a 24-hour feed. Each card carries a timestamp, a title, an intro, an optional
 * picture or inline video, a first comment, a source, share and like controls, and it has an ad
 * variant. bindItem first sets the ad-versus-normal layout from the view style "adtwbigimg" and
 * then binds the title and intro. A second pass on the same style binds either the full set of
 * normal controls or the ad thumbnail and delete button. Ad exposure statistics and the default
 * click handler are applied after both passes. Like state is read from and written to VoteRequests
 * by item id, and PraiseClickListener rebinds through bindPraiseState after each vote.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AggregateContentActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ChannelFreshComment;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 24小时 视频样式
 *
 */
public class TwentyFourHoursDelegate extends ChannelListDelegate implements ChannelListener {
    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder baseViewHolder, int position, Object item, Channel channel) {
        bindItem(context, itemView, (Hour24CardHolder) baseViewHolder, position, item, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channle_list_24hours;
    }

    /**
     * Implemented with an empty body, so a channel change has no effect on this delegate.
     */
    @Override
    public void onChannelChanged(boolean changed) {
    }

    public Hour24CardHolder createHolder(View convertView) {
        return new Hour24CardHolder(convertView);
    }

    /**
     * The view style is checked twice around the title and intro binding. The first check sets
     * line limits (10 and 20 for normal cards, 2 and 2 for ads) and the time row; the second binds
     * the style's controls. Binding title and intro after the first pass lets the text be bound
     * after the new line limits are in place.
     */
    public void bindItem(final Context context, final View convertView, final Hour24CardHolder holder, final int position, final Object object, final Channel channel) {
        if (object instanceof ChannelItemBean) {
            if (!TextUtils.equals(((ChannelItemBean) object).getViewFromStyle(), "adtwbigimg")) {
                holder.timeIcon.setVisibility(View.VISIBLE);
                holder.topTime.setVisibility(View.VISIBLE);
                bindTimeInfo(context, object, holder);//设置文章来源和发布时间
                holder.normalSpace.setVisibility(View.VISIBLE);
                holder.title.setMaxLines(10);
                holder.introduction.setMaxLines(20);
            } else {
                //广告
                final ChannelItemBean bean = (ChannelItemBean) object;
                // An "adtwbigimg" item is flagged as an ad on the bean itself before anything else
                // is bound.
                bean.setAd(true);
                holder.timeIcon.setVisibility(View.GONE);
                holder.topTime.setVisibility(View.GONE);
                holder.normalSpace.setVisibility(View.GONE);
                holder.title.setMaxLines(2);
                holder.introduction.setMaxLines(2);
            }


        }
        ChannelItemBinder.bindTitle(context, object, holder.title);//标题设置
        bindIntro(context, object, holder.introduction);//简介设置
        if (object instanceof ChannelItemBean) {

            final ChannelItemBean bean = (ChannelItemBean) object;
            if (!TextUtils.equals(bean.getViewFromStyle(), "adtwbigimg")) {
                bindThumbnail(convertView, object, context, holder, position, channel);//设置封面图
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.bottomAdLayout.setVisibility(View.GONE);
                bindComment(context, object, holder, convertView, channel, position);//设置评论
                ChannelItemBinder.bindClickOpenItem(context, object, holder.title, channel, convertView, position, holder.commentNum);
                bindShareButton(object, context, convertView, holder, position, channel);
                bindPraise(object, context, convertView, holder, position, channel);//点赞
            } else {

                // An ad without a thumbnail hides both the video wrapper and the image. Otherwise
                // bindThumbnail picks between video, text-only and picture from the same style.
                if (TextUtils.isEmpty(bean.getThumbnail())) {
                    holder.videoWrap.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                } else {
                    bindThumbnail(convertView, object, context, holder, position, channel);//设置封面图
                }
                holder.bottomLayout.setVisibility(View.GONE);
                holder.bottomAdLayout.setVisibility(View.VISIBLE);
                holder.deleteAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        ActionListener listener = getListener(channel);
                        if (listener != null) {
                            // Deletion is delegated to the channel's listener with the delete_ad
                            // action id, the position and the bean. With no listener the tap does
                            // nothing.
                            listener.onAction(R.id.delete_ad, position, bean);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

        }
        // Runs for every object, but sendAdStatistics only submits when the item is marked as an
        // app ad or an advert type.
        sendAdStatistics(object, channel);//统计
        ChannelItemBinder.bindClickOpenItemDefault(context, object, holder.title, channel, convertView, position);

    }

    /**
     * copyAdsLink runs before any ad field is read. A non-ChannelItemBean leaves advShowType and
     * adsType null, and because both comparisons call equals on a constant, nothing is submitted.
     */
    private void sendAdStatistics(final Object object, final Channel mChannel) {
        ArrayList<String> adpvurlList = null;
        if (object != null) {

            String adsType = null;
            String advShowType = null;
            String adId = null;
            String pid = null;
            ArrayList<String> pvurls = null;

            if (object instanceof ChannelItemBean) {
                ChannelItemBean bean = (ChannelItemBean) object;
                bean.copyAdsLink();
                adsType = bean.getType();
                advShowType = bean.getAdvShowType();
                adId = bean.getAdId();
                pid = bean.getPid();
                pvurls = bean.getPvurls();
                adpvurlList = bean.getAdpvurl();
            }

            // app广告或广告类型的物料才发送曝光统计数据
            if (BaseChannelListAds.AdShowType.app.toString().equals(advShowType)
                    || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(adsType)) {
                StatisticUtil.submitConditional(adId, pid, pvurls, adpvurlList, mChannel);
            }
        }
    }

    /**
     * 封面图与视频
     */
    private void bindThumbnail(final View convertView, Object object, final Context context, final Hour24CardHolder holder, final int position, final Channel channel) {
        // Chooses by view style: "twvideobigimg" sets up inline video, "twsingletitle" hides both
        // media views, and any other style loads the thumbnail as a picture.
        if (object instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) object;
            if (TextUtils.equals(bean.getViewFromStyle(), "twvideobigimg")) {
                holder.videoWrap.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                ChannelItemBean item = (ChannelItemBean) object;
                // The xtoken written here is read back by setVideoInfoFull below, so this step
                // must stay ahead of that call.
                item.setXtoken(args == null ? "" : args.getXToken());
                //设置封面高度
                VideoUtils.setVideoHeightByWidth(context, holder.videoWrap);

                VideoStatInfo info = new VideoStatInfo();
                info.setUrl(bean.getId());
                info.setNetworkType(bean.getPhvideo().getChannelName());
                info.setChannelId(bean.getPhvideo().getPath());
                //duration
                info.setMediaExtra(bean.getPhvideo().getVideoDuration());

                // The return value of setUp decides whether the thumbnail info is shown at once or
                // only while the player is idle.
                boolean prepared = holder.video.setUp(bean.getLink().getMp4(), info, 1, "");

                String ch = null;
                String chVideo = null;
                if (channel != null) {
                    ch = channel.getId();
                    chVideo = channel.getChVideo();
                }
                String chId = bean.getId();
                // A null phvideo or an empty column id both become "" before being passed on.
                String columnId = bean.getPhvideo() == null ? "" : bean.getPhvideo().getColumnid();
                if (TextUtils.isEmpty(columnId)) {
                    columnId = "";
                }
                // The channel id is passed in two argument positions, and the position is sent as
                // a decimal string.
                holder.video.setVideoInfoFull(
                        "video_" + bean.getId(),
                        ch,
                        ch,
                        chVideo,
                        chId,
                        bean.getRecomToken(),
                        bean.getSimId(),
                        String.valueOf(position),
                        columnId,
                        ChannelItemBinder.mapRecommendType(bean.getReftype()),
                        bean.getXtoken()
                );

                String scuid = bean.getPhvideo().getPath();

                holder.video.setLastVideoId(scuid);

                holder.video.setShowType("video");

                if (prepared) {
                    holder.video.showThumbnailInfo(bean.getThumbnail(), bean.getPhvideo().getLength(), bean.getPhvideo().getPlayTime(), bean.getPhvideo().getFilesize());
                } else {
                    holder.video.showThumbnailInfoIfIdle(bean.getThumbnail(), bean.getPhvideo().getLength(), bean.getPhvideo().getPlayTime(), bean.getPhvideo().getFilesize());
                }

            } else if (TextUtils.equals(bean.getViewFromStyle(), "twsingletitle")) {
                //纯文字
                holder.videoWrap.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
            } else {
                //图文
                holder.videoWrap.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                String thumbnail = bean.getThumbnail();

                ChannelItemBinder.loadImageWithMode(context, holder.image);

                holder.image.setImageUrl(thumbnail);
            }
        }
    }

    private void bindTimeInfo(Context context, Object object, Hour24CardHolder holder) {
        String time = "";
        if (object instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) object;
            // The time icon URL comes from default shared preferences under "time_icon_url". When
            // it is empty no load is made, so the view keeps its layout or recycled image.
            String timeIconPath = PreferenceManager.getDefaultSharedPreferences(context).getString("time_icon_url", "");
            if (!TextUtils.isEmpty(timeIconPath)) {
                ImageLoader.loadImage(context,timeIconPath, R.drawable.img_time24, R.drawable.img_time24, holder.timeIcon);
            }
            // Algorithmic news that is not an ad uses its own time string and falls back to the
            // formatted update time when that string is empty.
            if (bean.isArithmeticNews() && TextUtils.isEmpty(bean.getAdvShowType())) {
                time = bean.getArithmeticNewsTimeStr();
                if (TextUtils.isEmpty(time)) {
                    time = RelativeTimeUtils.getFormattedUpdateTime(bean);
                }
            } else if ("phvideo".equals(bean.getType())) {
                StringBuilder stringBuilder = new StringBuilder();

                PhVideoUnit unit = bean.getPhvideo();


                // A phvideo item gets a time only when its unit has both a channel name and a
                // length; otherwise time stays "". The channel name and a space are prefixed only
                // when the item has no subscription and no source.
                if (unit != null && !TextUtils.isEmpty(unit.getChannelName()) && !TextUtils.isEmpty(unit.getLength())) {
                    // 如果该物料没有来自一个已订阅的自媒体，则拼访问来源
                    if (bean.getSubscribe() == null && TextUtils.isEmpty(bean.getSource()) && !TextUtils.isEmpty(unit.getChannelName())) {
                        stringBuilder.append(unit.getChannelName()).append(" ");
                    }
                    if (!TextUtils.isEmpty(RelativeTimeUtils.getFormattedUpdateTime(bean))) {
                        stringBuilder.append(RelativeTimeUtils.getFormattedUpdateTime(bean));
                    }
                    time = stringBuilder.toString();
                }


            } else {
                time = RelativeTimeUtils.getFormattedUpdateTime(bean);
            }
            if (!TextUtils.isEmpty(time)) {

                holder.topTime.setVisibility(View.VISIBLE);
                holder.topTime.setText(time);


            } else {
                // An empty time clears the text, but the view stays visible because bindItem
                // showed it before calling here.
                holder.topTime.setText("");
            }

        }

    }

    private void bindComment(final Context context, Object object, final Hour24CardHolder holder, final View convertView, final Channel channel, final int position) {
        if (object instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) object;
            // Only the first comment is shown, flattened to one line by stripping line feeds and
            // carriage returns. The comment text and the source layout are shown or hidden
            // together, and tapping the comment opens the item through openItemFromShare.
            if (bean.getCommentDetail() != null && bean.getCommentDetail().size() > 0) {
                String commentContent = bean.getCommentDetail().get(0).getCommentContent();
                if (!TextUtils.isEmpty(commentContent)) {
                    commentContent = commentContent.replace("\n", "").replace("\r", "");
                    int visibility = View.VISIBLE;
                    holder.commentContent.setVisibility(visibility);
                    holder.sourceLayout.setVisibility(visibility);
                    holder.commentContent.setText(commentContent);
                    holder.commentContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            ChannelItemBinder.openItemFromShare(context, bean, holder.commentContent, channel, convertView, position);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });


                } else {
                    holder.commentContent.setVisibility(View.GONE);
                    holder.sourceLayout.setVisibility(View.GONE);
                }


            } else {
                holder.commentContent.setVisibility(View.GONE);
                holder.sourceLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindIntro(Context context, Object object, TextView introduction) {

        if (object instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) object;
            String intro = bean.getIntro();
            if (!TextUtils.isEmpty(intro)) {
                introduction.setVisibility(View.VISIBLE);
                // Line breaks are stripped so the intro wraps only within the line limit set in
                // bindItem.
                intro = intro.replace("\n", "").replace("\r", "");
                introduction.setText(intro);
            } else {
                introduction.setVisibility(View.GONE);
            }

        }
    }

    private void bindShareButton(Object object, final Context context, View convertView, final Hour24CardHolder holder, final int position, final Channel channel) {
        if (object instanceof ChannelItemBean) {
            ChannelItemBean temp = (ChannelItemBean) object;
            // The delegate's xtoken is written into the bean before subscription binding and
            // sharing read it; a null args clears it to "".
            temp.setXtoken(args == null ? "" : args.getXToken());
            final ChannelItemBean bean = temp;
            bindSubscribe(context, bean, holder, channel);
            holder.commentNum.setText(getCommentText(context, bean));
            holder.transpondNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // 分享图片与按钮不需要一起截图
                    Bitmap shareBitmap = ShareImageUtil.composeShareImage(holder.cardContainer,
                            R.id.image_fold_thumbnail,
                            R.id.top_time_container);
                    String documentId = bean.getDocumentId();
                    ShareCallbackFactory.Builder builder = new ShareCallbackFactory.Builder()
                            .setDocumentId(documentId)
                            .setPageType(StatisticUtil.StatisticPageType.article.toString())
                            .setArticleType(BaseShareUtil.ArticleType.other.toString())
                            .setChannelId(channel != null ? channel.getId() : null);

                    ImageShareDialog shareDialog = new ImageShareDialog(context, shareBitmap, builder.build());
                    shareDialog.showDialog(context);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
    }


    /**
     * Without a subscription the source name and logo are both "". The click listener reads the
     * subscription again when tapped and navigates only if it has a non-empty cateid, tagging the
     * page as coming from "video" for "twvideobigimg" cards and "article" for the rest.
     */
    private void bindSubscribe(final Context context, final ChannelItemBean bean, final Hour24CardHolder holder, final Channel channel) {
        String desc = "";
        String logo = "";
        SubscribeBean subscribe = bean.getSubscribe();
        if (subscribe != null) {
            logo = subscribe.getLogo();
            desc = subscribe.getCatename();
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SubscribeBean subscribeBean = bean.getSubscribe();
                if (subscribeBean != null && !TextUtils.isEmpty(subscribeBean.getCateid())) {
                    String weMediaId = subscribeBean.getCateid();
                    String type = subscribeBean.getType();

                    if (TextUtils.equals(bean.getViewFromStyle(), "twvideobigimg")) {
                        IntentRouter.newBuilder(context)
                                .putString("ifeng.we.media.page_from", "video")
                                .setUrlAndType(weMediaId, type)
                                .setChannel(channel)
                                .start();
                    } else {
                        IntentRouter.newBuilder(context)
                                .putString("ifeng.we.media.page_from", "article")
                                .setUrlAndType(weMediaId, type)
                                .setChannel(channel)
                                .start();
                    }

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        holder.sourceName.setText(desc);
        holder.sourceLayout.setOnClickListener(listener);

        // 确认是否发生了更换
        boolean logoChanged = false;
        final String fLogo = logo;
        // The last logo URL is stored on the image view under its own id. When the stored string
        // equals the new logo, the load is skipped; for example, "a" then "a" loads once. A null
        // logo never matches, so it loads every time.
        Object logoObj = holder.sourceImage.getTag(holder.sourceImage.getId());
        if (logoObj instanceof String) {
            String imageTag = (String) logoObj;
            if (fLogo != null && fLogo.equals(imageTag)) {
                logoChanged = true;
            }
        }

        holder.sourceImage.setTag(holder.sourceImage.getId(), fLogo);
        // 头像没有发生变化则不进行加载了
        if (!logoChanged) {
            // 加载图片
            int defaultDrawable = R.drawable.user_head_icon_default;

            ImageLoader.loadImage(context,fLogo, defaultDrawable, defaultDrawable, holder.sourceImage);
        }
    }

    /**
     * A null item or an empty count shows the comment title string. A numeric count is formatted
     * by formatCount. A non-numeric count throws, the exception is caught, and the raw string is
     * returned; for example, "abc" stays "abc".
     */
    private String getCommentText(Context context, ChannelItemBean item) {
        if (item == null) {
            return context.getResources().getString(R.string.user_center_coment_title);
        } else {
            String commentall = item.getCommentsall();
            if (TextUtils.isEmpty(commentall)) {
                return context.getResources().getString(R.string.user_center_coment_title);
            } else {
                try {
                    commentall = DeviceInfo.formatCount(Integer.valueOf(commentall).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return commentall;
            }
        }
    }

    private void bindPraise(Object object, Context context, final View convertView, final Hour24CardHolder holder, final int position, final Channel channel) {
        if (object instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) object;

            // The channel id comes first from an AggregateContentActivity host, then from the
            // channel, and is "" when neither supplies one.
            String channelId = null;
            if (convertView.getContext() != null && convertView.getContext() instanceof AggregateContentActivity) {
                AggregateContentActivity activity = (AggregateContentActivity) convertView.getContext();
                channelId = activity.channelId;
            }
            if (channelId == null) {
                if (channel == null) {
                    channelId = "";
                } else {
                    channelId = channel.getId();
                }
            }

            holder.likeContainer.setOnClickListener(new PraiseClickListener(bean, holder, channelId));
            bindPraiseState(holder, bean);
        }
    }

    private void bindPraiseState(Hour24CardHolder holder, ChannelItemBean bean) {

        // This text is overwritten by setCountText at the end of the method, which shows the
        // formatted count instead.
        holder.likeNumber.setText(String.valueOf(bean.getPraise()));

        int drawableRes = AppConfig.isNightMode ? R.drawable.hourse24_like_checkbox_night : R.drawable.hourse24_like_checkbox;

        holder.likeCheckBox.setBackgroundResource(drawableRes);

        String voteResult = VoteRequests.getFirstChar(bean.getId());
        boolean isLiked = false;
        // The item counts as liked only when VoteRequests returns "1" for its id.
        if ("1".equals(voteResult)) {
            isLiked = true;
        }
        holder.likeCheckBox.setChecked(isLiked);
        if (isLiked) {

            int color = AppConfig.isNightMode ? R.color.video_thumb_text_color_night : R.color.video_thumb_text_color;
            holder.likeNumber.setTextColor(holder.likeNumber.getResources().getColor(color));
        } else {
            String textColor = AppConfig.isNightMode ? "#5c5c5c" : "#999999";
            holder.likeNumber.setTextColor(Color.parseColor(textColor));
        }

        // A liked item with an empty praise count is bumped once so that the count agrees with the
        // checked box.
        if (isLiked && TextUtils.isEmpty(bean.getPraise())) {
            bean.addPraise();
        }

        setCountText(holder.likeNumber, bean.getPraise());
    }

    /**
     * An empty or non-numeric count becomes 0. For example, "12" shows formatCount(12) and "x"
     * shows the zero label.
     */
    private void setCountText(TextView fav, String fCount) {
        int count;
        if (TextUtils.isEmpty(fCount)) {
            count = 0;
        } else {
            try {
                count = Integer.valueOf(fCount);
            } catch (Exception e) {
                count = 0;
            }
        }
        setCount(fav, count);
    }

    private void setCount(TextView fav, int fCount) {
        // Zero or negative counts show the fixed label "关注" instead of a number.
        if (fCount <= 0) {
            fav.setText("关注");
        } else {
            fav.setText(DeviceInfo.formatCount(fCount));
        }
    }

    /**
     * Holds the bean, holder and resolved channel id so that each click can send a vote and
     * refresh the like state in place.
     */
    @NBSInstrumented
    class PraiseClickListener implements View.OnClickListener {
        private final ChannelItemBean bean;
        private final Hour24CardHolder holder;
        private final String channelId;

        PraiseClickListener(ChannelItemBean bean, Hour24CardHolder holder, String channelId) {
            this.bean = bean;
            this.holder = holder;
            this.channelId = channelId;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // The vote type comes from the state before the click: a stored "1" sends "cai", and
            // anything else sends "ding".
            String voteResult = VoteRequests.getFirstChar(bean.getId());
            String voteType = "1".equals(voteResult) ? "cai" : "ding";

            v.getContext();
            VoteRequests.sendVote(bean.getId(), voteType, bean.getRecomToken(), bean.getSimId(), bean.getStaticId(), "",
                    bean.getXtoken(), StatisticUtil.StatisticPageType.newsgroup.toString(), bean.getLink().getType());

            // The local count and the stored mark are flipped after the vote is sent, and
            // bindPraiseState then redraws the box, color and count from that new state.
            if ("1".equals(voteResult)) {
                bean.subPraise();
                VoteRequests.markCai(bean.getId());
            } else    {
                bean.addPraise();
                VoteRequests.markDing(bean.getId());
            }
            bindPraiseState(holder, bean);
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
