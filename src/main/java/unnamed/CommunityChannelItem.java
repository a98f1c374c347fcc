/*
 * Binds one community feed row from a ChannelItemBean into a NewsViewHolder: the author or
 * subscription header, a content block chosen by the item's style, the first fresh comment with
 * its vote control, and the comment, share and like counters. bindItem casts the holder and passes
 * through bindCommunityItem to bindContent, which runs the five binders in a fixed order on the
 * same holder. Rows are recycled, so every binder sets visibility, text and click listeners in
 * both branches, and the content block reuses its inflated child when the child's String tag
 * equals the style's view name. Taps on the row, title, image, comment or counters converge on
 * openArticle, while the header image opens the user page or subscription page, and vote taps send
 * "ding" or "cai" requests and record statistics.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ChannelFreshComment;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.CommunityUserInfo;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.HeadChannelFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeOrDislikeView;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.app.BaseFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter delegate for the community row layout; it receives the list presenter through
 * setListener and passes it on to the delete button binding.
 */
public class CommunityChannelItem extends ChannelListDelegate implements CallbackAware {

    /**
     * Held weakly so the row binder keeps no presenter alive; it stays null until setListener is
     * called.
     */
    private WeakReference<ChannelListener> presenterRef;

    @Override
    public void bindItem(Context context, View convertView, BaseViewHolder viewHolder, int position, Object o, Channel channel) {
        // The cast assumes the holder came from createViewHolder, which always builds a
        // NewsViewHolder.
        bindCommunityItem(context, convertView, (NewsViewHolder) viewHolder, position, o, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return newViewHolder(convertView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_new_community;
    }

    public NewsViewHolder newViewHolder(View convertView) {
        return new NewsViewHolder(convertView);
    }

    @Override
    public void setListener(WeakReference<ChannelListener> presenterRef) {
        this.presenterRef = presenterRef;
    }

    /**
     * Returns null both before setListener is called and after the referenced presenter has been
     * collected, so callers must accept a null presenter.
     */
    public ChannelListener getPresenter() {
        return presenterRef != null && presenterRef.get() != null ? presenterRef.get() : null;
    }

    public void bindCommunityItem(Context context, View convertView, NewsViewHolder viewHolder, int position, Object object, Channel channel) {
        // A null context, view or holder, or a data object that is not a ChannelItemBean, leaves
        // the row exactly as it was last bound.
        if (null != context && null != convertView && null != viewHolder && object instanceof ChannelItemBean) {
            ChannelItemBean itemData = (ChannelItemBean) object;
            bindContent(context, convertView, viewHolder, position, itemData, channel);
        }
    }

    private void bindContent(Context context, View convenView, NewsViewHolder viewHolder, int position, ChannelItemBean itemData, Channel channel) {
        // bindUserInfo runs first because it sets or clears the whole row's click listener. The
        // later binders only attach listeners to child views and never override that choice.
        bindUserInfo(context, convenView, viewHolder, position, itemData, channel);
        bindImageLayout(context, viewHolder, position, itemData, channel);
        bindComments(context, viewHolder, position, itemData, channel);
        bindCounters(context, convenView, viewHolder, position, itemData, channel);
        bindViewTypeVisibility(context, viewHolder, itemData);
    }

    private void bindViewTypeVisibility(Context context, NewsViewHolder viewHolder, ChannelItemBean itemData) {
        // getStyle() is dereferenced without a check here and in the layout binders, so every item
        // must carry a style. Only the exact string "1" shows the top divider; null or any other
        // value hides it.
        String viewType = itemData.getStyle().getViewType();
        if ("1".equals(viewType)) {
            viewHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topDivider.setVisibility(View.GONE);
        }
    }

    private void bindUserInfo(final Context context, final View convenView, final NewsViewHolder viewHolder, final int position, final ChannelItemBean itemData, final Channel channel) {
        // User info wins when both are present. The subscription fields are used only when the
        // item has no user info.
        final CommunityUserInfo userInfo = itemData.getUserinfo();
        final SubscribeBean subscribe = itemData.getSubscribe();
        String updateTime = itemData.getUpdateTime();
        String imageUrl, nick, formatTime, level, title, location;
        if (userInfo != null) {
            imageUrl = userInfo.getUserimg();
            nick = userInfo.getNickname();
            location = userInfo.getLocation();
            level = userInfo.getLev();
            title = userInfo.getTitle_1();
            // Users get a relative time string. An unparseable or null update time becomes an
            // empty string through formatTime.
            formatTime = formatTime(updateTime);
        } else if (subscribe != null) {
            imageUrl = subscribe.getLogo();
            nick = subscribe.getCatename();
            // Subscriptions show an absolute date formatted with displayFormat rather than a
            // relative time.
            formatTime = formatDate(updateTime);
            // Subscriptions carry no level, title or location, so the empty strings hide the
            // location and level views further down.
            level = title = location = "";
        } else {
            // With neither user info nor subscription, the block is hidden, and the row click and
            // delete icon that a recycled row kept from its previous item are cleared. The method
            // returns before any click listener or delete button is set up for this bind.
            viewHolder.userInfoLayout.setVisibility(View.GONE);
            convenView.setOnClickListener(null);
            viewHolder.deleteIcon.setVisibility(View.GONE);
            return;
        }

        // Set explicitly because a recycled row may have been hidden by the no-author branch on an
        // earlier bind.
        viewHolder.userInfoLayout.setVisibility(View.VISIBLE);

        ChannelItemBinder.loadImageWithMode(context, viewHolder.userHeadImage);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The same default drawable serves as the fade target while loading and as the fixed
            // image when the URL is empty, so a missing avatar and a loading one look alike.
            viewHolder.userHeadImage.loadImage(imageUrl, new ImageLoader2.FadeImageTarget(context.getResources().getDrawable(R.drawable.user_unlogined_background_1080)));
        } else {
            viewHolder.userHeadImage.setImageResource(R.drawable.user_unlogined_background_1080);
        }
        // The listener checks itemData again at tap time and mirrors the precedence above: user
        // page first, subscription page second, nothing if neither exists.
        viewHolder.userHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (itemData.getUserinfo() != null) {
                    openUserMain(context, itemData, channel, position);
                } else if (itemData.getSubscribe() != null) {
                    openSubscription(context, itemData, channel, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A plain row tap opens the article without jumping to comments. Only the comment areas
        // pass true for directToComment.
        convenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openArticle(context, itemData, channel, position, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        viewHolder.userNick.setText(nick);

        // Location is hidden rather than left blank when empty, so the stale text of a recycled
        // row is not shown.
        if (!TextUtils.isEmpty(location)) {
            viewHolder.userLocation.setVisibility(View.VISIBLE);
            viewHolder.userLocation.setText(location);
        } else {
            viewHolder.userLocation.setVisibility(View.GONE);
        }

        // buildLevelText returns an empty string unless level is all digits, so subscriptions and
        // users with a non-numeric level show no level view.
        String levelText = buildLevelText(context, level, title);
        if (!TextUtils.isEmpty(levelText)) {
            viewHolder.userLevel.setVisibility(View.VISIBLE);
            viewHolder.userLevel.setText(levelText);
        } else {
            viewHolder.userLevel.setVisibility(View.GONE);
        }

        viewHolder.refreshTime.setText(TimeFormatUtil.formatUpdateTime(formatTime));
        // Made visible here because the no-author branch hides it. The delete action itself is
        // wired by bindDeleteButton, which receives the presenter and may receive null.
        viewHolder.deleteIcon.setVisibility(View.VISIBLE);

        ChannelItemBinder.bindDeleteButton(getListener(channel), convenView, itemData, context, position, channel, getPresenter());
    }

    /**
     * Parses with parseFormat and formats relative to now. Any failure, including a null input,
     * yields an empty string instead of an exception.
     */
    private String formatTime(String updateTime) {
        String formatTime;
        try {
            formatTime = TimeFormatUtil.formatRelative(TimeFormatUtil.parseFormat.parse(updateTime).getTime());
        } catch (Exception e) {
            formatTime = "";
        }
        return formatTime;
    }

    /**
     * Same parse as formatTime but rendered with displayFormat as a fixed date. On any parse
     * failure it returns an empty string.
     */
    private String formatDate(String updateTime) {
        String formatTime;
        try {
            Date updateTime1 = TimeFormatUtil.parseFormat.parse(updateTime);
            formatTime = TimeFormatUtil.displayFormat.format(updateTime1);
        } catch (Exception e) {
            formatTime = "";
        }
        return formatTime;
    }

    /**
     * Produces "LV" followed by the level only when CommentFormatter.isDigits accepts it. For
     * example, level "5" yields "LV5", while "" or "a3" yields "".
     */
    private String buildLevelText(Context context, String level, String title) {
        // 构建levelText
        StringBuilder levelText = new StringBuilder();
        context.getResources().getString(R.string.comment_default_dot);

        if (CommentFormatter.isDigits(level)) {
            levelText.append("LV").append(level);
        }
        return levelText.toString();
    }

    private void bindImageLayout(Context context, final NewsViewHolder myHolder, int position, ChannelItemBean itemData, Channel channel) {
        // The style's view name picks the content binder. Each binder keeps the existing child of
        // freshNewsLayout when that child's tag already equals this name.
        String viewType = itemData.getStyle().getView();
        if (!TextUtils.isEmpty(viewType)) {
            switch (viewType) {
                case "commitbigimg":
                    // 大图布局
                    bindBigImageLayout(context, myHolder.freshNewsLayout, itemData, channel, position);
                    break;
                case "commitvideobigimg":
                    // 视频布局
                    bindVideoLayout(context, myHolder.freshNewsLayout, itemData, channel, position);
                    break;
                case "ninelattice":
                    // 九宫格样式的图片布局
                    bindSlideLayout(context, myHolder.freshNewsLayout, itemData, channel, position);
                    break;
                case "textimg":
                // "textimg" and any unrecognised style use the article layout. An empty style
                // string binds nothing and clears the layout's current child.
                default:
                    // 文章布局
                    bindDocLayout(context, myHolder.freshNewsLayout, position, itemData, channel);
                    break;
            }
        } else {
            myHolder.freshNewsLayout.removeAllViews();
        }
    }

    private void bindComments(final Context context, NewsViewHolder myHolder, final int position, final ChannelItemBean itemData, final Channel channel) {
        List<ChannelFreshComment> fresh = itemData.getCommentDetail();
        // Only the first entry of the comment list is shown. An empty list hides the whole comment
        // block in the else branch.
        final ChannelFreshComment fresh1 = fresh.isEmpty() ? null : fresh.get(0);
        if (fresh1 != null) {
            myHolder.userCommentLayout.setVisibility(View.VISIBLE);
            final String guid = fresh1.getCommentID();
            final String nickname = fresh1.getNickname();
            final String commentContent = fresh1.getCommentContent();
            final String praiseOrTrampleCount = fresh1.getPraiseOrTrampleCount();

            // The vote state comes from the first character that VoteRequests stores for this
            // comment id: "1" means supported and "2" means opposed, and anything else means no
            // vote.
            boolean isSupported = "1".equals(VoteRequests.getFirstChar(guid));
            boolean isOpposed = "2".equals(VoteRequests.getFirstChar(guid));

            myHolder.commentNickname.setText(nickname);

            // Unescapes &quot; and drops <br> before emoji parsing. A null or empty comment
            // becomes an empty string, so SpannableString gets no null.
            String content = TextUtils.isEmpty(commentContent) ? "" : commentContent.replace("&quot;", "\"").replace("<br>", "");
            SpannableString spannableString = new SpannableString(content);
            Spannable processedSpannable = EmojiParser.replaceEmojiSpans(context, spannableString,
                    context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size), 1,
                    context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));

            myHolder.commentContent.setText(processedSpannable);

            LikeOrDislikeView.StringPair pair = (LikeOrDislikeView.StringPair) myHolder.commentLikeView.getTag(R.id.support_state_params);
            // After a local vote, the like view's tag keeps the guid and the updated count. If
            // this comment is voted and the tag's guid matches, that cached count wins over the
            // server count. For example, a tag of (c1, "8") with the server sending "7" for a
            // supported c1 shows "8".
            String countStr = (isSupported || isOpposed)
                    && pair != null && TextUtils.equals(guid, pair.first)
                    ? pair.second : praiseOrTrampleCount;
            myHolder.commentLikeView.bind(true, isSupported, isOpposed, countStr);

            // Tapping the comment block opens the article with directToComment true, the same as
            // the comment counter.
            myHolder.userCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openArticle(context, itemData, channel, position, true);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Each bind replaces the listener, so a recycled like view always reports votes
            // against the comment bound last.
            myHolder.commentLikeView.setListener(new LikeOrDislikeView.LikeListener() {
                @Override
                public void onStateChanged(boolean liked, boolean disliked, String likeCount, View view) {
                    super.onStateChanged(liked, disliked, likeCount, view);
                    final String guid = fresh1.getCommentID();
                    final String passport = fresh1.getCommentGuid();
                    final String commentsUrl = itemData.getCommentsUrl();
                    // Writes the new count back into the bean as well as the view tag, so a later
                    // rebind from the same data shows the updated number.
                    fresh1.setPraiseOrTrampleCount(likeCount);
                    // This tag is what the countStr choice above reads on the next bind, keyed by
                    // comment id so that another comment in a recycled view ignores it.
                    view.setTag(R.id.support_state_params, new LikeOrDislikeView.StringPair(guid, likeCount));
                    // A like sends a "ding" vote carrying the comment's passport guid and comments
                    // URL, records the local state, and logs an upvote statistic whose xtoken
                    // comes from args when it is set and is otherwise empty.
                    if (liked) {
                        VoteRequests.sendVote(view.getContext(), "ding", passport, guid, commentsUrl, 0, true);
                        VoteRequests.markDing(guid);
                        //支持
                        ActionStatistic.newActionStatistic()
                                .addId(guid)
                                .addCh(channel != null ? channel.getId() : "")
                                .addXToken(args == null ? "" : args.getXToken())
                                .addType(StatisticUtil.StatisticRecordAction.upvote)
                                .addPty(StatisticUtil.getPageType())
                                .start();
                    } else if (disliked) {
                        // A dislike sends a "cai" vote and logs a downvote that takes its xtoken
                        // from the item itself, through the Builder path rather than
                        // newActionStatistic.
                        VoteRequests.sendVote(view.getContext(), "cai", passport, guid, commentsUrl, 0, true);
                        VoteRequests.markCai(guid);
                        new ActionStatistic.Builder()
                                .addId(guid)
                                .addCh(channel != null ? channel.getId() : "")
                                .addXToken(itemData.getXtoken())
                                .addType(StatisticUtil.StatisticRecordAction.downvote)
                                .addPty(StatisticUtil.getPageType())
                                .builder().runStatistics();
                    } else {
                        // The state reported with neither like nor dislike set is recorded through
                        // markShare and sends no request.
                        VoteRequests.markShare(guid);
                    }
                }
            });
        } else {
            myHolder.userCommentLayout.setVisibility(View.GONE);
        }
    }

    private void bindCounters(final Context context, final View convenView, final NewsViewHolder holder, final int position, final ChannelItemBean itemData, final Channel channel) {
        // The like count string is read before the null test on itemData is repeated, and
        // getCommentsall below dereferences itemData directly.
        final String likeCountStr = itemData != null ? itemData.getLikeNumStr() : "";
        final String commentCount = itemData.getCommentsall();
        // The count is trimmed and parsed as an int. Null, empty, non-numeric or out-of-range text
        // leaves it at 0, so " 12 " gives 12 and "abc" gives 0.
        int commentint = 0;
        if (!TextUtils.isEmpty(commentCount)) {
            try {
                commentint = Integer.parseInt(commentCount.trim());
            } catch (Exception e) {
            }
        }
        // A positive count is shown through DeviceInfo.formatCount. A zero count shows the word
        // "评论" as the button label.
        String commentCountStr = commentint > 0 ? DeviceInfo.formatCount(commentint) : "评论";
        holder.commentCountText.setText(commentCountStr);
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openArticle(context, itemData, channel, position, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Shares follow the same rule: a positive count is formatted, and zero shows the label
        // "转发".
        int shareCount = itemData.getShareCount();
        String shareCountStr = shareCount > 0 ? DeviceInfo.formatCount(shareCount) : "转发";
        holder.shareCount.setText(shareCountStr);
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shareItem(context, convenView, holder, itemData, channel, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The article's own vote state is looked up by document id, with the same "1" and "2"
        // encoding used for comments.
        boolean isSupported = "1".equals(VoteRequests.getFirstChar(itemData.getDocumentId()));
        boolean isOpposed = "2".equals(VoteRequests.getFirstChar(itemData.getDocumentId()));
        holder.praiseView.bind(true, isSupported, isOpposed, likeCountStr);
        // The bean is stored on the view so the listener below acts on whatever item the recycled
        // view currently shows, not the one captured at this bind.
        holder.praiseView.setTag(itemData);
        holder.praiseView.setListener(new LikeOrDislikeView.LikeListener() {
            @Override
            public void onStateChanged(boolean liked, boolean disliked, String likeCount, View like) {
                // This itemData shadows the captured parameter. A tag that is not a
                // ChannelItemBean makes the tap do nothing.
                if (like.getTag() instanceof ChannelItemBean) {
                    ChannelItemBean itemData = (ChannelItemBean) like.getTag();
                    CommunityUserInfo userInfo = itemData.getUserinfo();
                    String uuid = "";
                    // The voter guid is taken from the author's user info when present and is
                    // otherwise empty, for example for subscription items.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getGuid())) {
                        uuid = userInfo.getGuid();
                    }
                    String docUrl = itemData.getCommentsUrl();
                    if (liked) {
                        VoteRequests.sendVote(like.getContext(), "ding", uuid, itemData.getDocumentId(), docUrl, 0, true);
                        VoteRequests.markDing(itemData.getDocumentId());
                        ActionStatistic.newActionStatistic()
                                .addId(itemData.getDocumentId())
                                .addCh(channel != null ? channel.getId() : "")
                                .addXToken(args == null ? "" : args.getXToken())
                                .addType(StatisticUtil.StatisticRecordAction.upvote)
                                .addPty(StatisticUtil.getPageType())
                                .start();
                    } else if (disliked) {
                        VoteRequests.sendVote(like.getContext(), "cai", uuid, itemData.getDocumentId(), docUrl, 0, true);
                        VoteRequests.markCai(itemData.getDocumentId());
                        new ActionStatistic.Builder()
                                .addId(itemData.getDocumentId())
                                .addCh(channel != null ? channel.getId() : "")
                                .addXToken(itemData.getXtoken())
                                .addType(StatisticUtil.StatisticRecordAction.downvote)
                                .addPty(StatisticUtil.getPageType())
                                .builder().runStatistics();
                    } else {
                        VoteRequests.markShare(itemData.getDocumentId());
                    }
                }
            }
        });
    }

    /**
     * 九宫格布局
     */
    private void bindSlideLayout(final Context context, final RelativeLayout layout, final ChannelItemBean itemData, final Channel channel,
                                 final int position) {
        // The slot holds at most one child. Its String tag records which style was inflated into
        // it, and an untagged child counts as the empty tag.
        View container = layout.getChildAt(0);
        boolean needMultiColumn = false;
        String tag = container != null && container.getTag() instanceof String ? (String) container.getTag() : "";
        String viewType = itemData.getStyle().getView();
        // A missing child or one inflated for another style is discarded and replaced. viewType is
        // non-null here because bindImageLayout only calls this for a non-empty style.
        if (container == null || !viewType.equals(tag)) {
            // True only for a freshly inflated grid, so the spacing decoration below is added once
            // per inflated grid rather than once per bind.
            needMultiColumn = true;
            layout.removeAllViews();
            container = View.inflate(context, R.layout.item_newthing_slide, null);
            container.setTag(viewType);
            layout.addView(container);
        }

        TextView titleView = (TextView) container.findViewById(R.id.user_slide_title);
        RecyclerView slideList = (RecyclerView) container.findViewById(R.id.slide_list);

        titleView.setText(itemData.getIntro());
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openArticle(context, itemData, channel, position, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A null or empty image list leaves the grid's layout manager and adapter from the
        // previous bind in place.
        ArrayList<String> slides = itemData.getStyle().getImages();
        if (slides != null && !slides.isEmpty()) {
            // The list's hashCode serves as a cheap content key. A view that already shows an
            // equal list skips rebuilding its layout manager and adapter.
            Integer tagObj = slides.hashCode();
            if (!tagObj.equals(slideList.getTag() instanceof Integer ? (Integer) slideList.getTag() : null)) {
                slideList.setTag(tagObj);
                // Exactly four images form a 2×2 grid. Every other count uses three columns, so
                // nine images fill three rows of three.
                int count = slides.size() == 4 ? 2 : 3;

                slideList.setLayoutManager(new NonScrollGridLayoutManager(context, count));
                FreshSlideAdapter adapter = new FreshSlideAdapter(context, slides, itemData.getLink(), channel);
                adapter.setPosition(position);
                adapter.setReferer(itemData.getStyle().getView());
                // Adding the decoration on every rebuild would stack spacing on a reused grid,
                // which is why it is gated by needMultiColumn.
                if (needMultiColumn) {
                    slideList.addItemDecoration(new GridSpacingItemDecoration(2, context));
                }
                slideList.setAdapter(adapter);
            }
        }
    }

    private void bindVideoLayout(final Context context, final RelativeLayout layout, final ChannelItemBean itemData,
                                 final Channel channel, final int position) {
        // The same reuse-by-tag scheme as the grid layout, inflating the video layout when the
        // style changes.
        View container = layout.getChildAt(0);
        String tag = container != null && container.getTag() instanceof String ? (String) container.getTag() : "";
        String viewType = itemData.getStyle().getView();
        if (container == null || !viewType.equals(tag)) {
            layout.removeAllViews();
            container = View.inflate(context, R.layout.item_newthing_video, null);
            container.setTag(viewType);
            layout.addView(container);
        }

        RelativeLayout parent = (RelativeLayout) container.findViewById(R.id.user_video_wrap);
        IVideoPlayerStandard video = (IVideoPlayerStandard) container.findViewById(R.id.video);
        TextView titleView = (TextView) container.findViewById(R.id.user_video_title);

        // Sizes the video wrapper for this context before the player is set up inside it.
        VideoUtils.setVideoSize(context, parent);

        Extension videoItem = itemData.getLink();
        // getLink() and getPhvideo() are both dereferenced without checks, so a video-style item
        // must carry both.
        VideoStatInfo statInfo = new VideoStatInfo();
        statInfo.setUrl(videoItem.getUrl());
        statInfo.setNetworkType(itemData.getPhvideo().getChannelName());
        statInfo.setChannelId(itemData.getPhvideo().getPath());
        statInfo.setMediaExtra(itemData.getPhvideo().getVideoDuration());
        // The player gets the link's mp4 address for playback, while the link URL is also passed
        // as the statistics URL and, below, as the refer value.
        video.setUp(videoItem.getMp4(), statInfo, 0, "");

        // 传递给播放器的信息
        String channelRefer = null;
        // Without a channel, both the channel id and the channel video value passed to the player
        // stay null.
        String chVideo = null;
        if (channel != null) {
            channelRefer = channel.getId();
            chVideo = channel.getChVideo();
        }
        String refer = videoItem.getUrl();
        String column = itemData.getPhvideo().getColumnid();
        // A missing column id is normalised to an empty string before it reaches the player.
        if (TextUtils.isEmpty(column)) {
            column = "";
        }
        // The list position is passed as a string, so the player reports which row it was started
        // from.
        video.setVideoInfoExt(itemData.getStaticId(), channelRefer, channelRefer, chVideo, refer, null, null, String.valueOf(position), column, "");
        video.showThumbnailInfo(itemData.getThumbnail(), itemData.getPhvideo().getLength(), itemData.getPhvideo().getPlayTime(), itemData.getPhvideo().getFilesize());
        video.setReplay(true);
        video.setShowType(itemData.getStyle().getView());

        titleView.setText(itemData.getIntro());
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openArticle(context, itemData, channel, position, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Skipped when there is no channel, because refreshChannelFragment looks the fragment up
        // by channel name.
        if (channel != null) {
            refreshChannelFragment(context, channel);
        }
    }

    private void refreshChannelFragment(Context context, Channel channel) {
        // Acts only on Wi-Fi and only when the context is a BaseFragmentActivity that can supply a
        // fragment manager.
        if (NetworkUtils.isWifi() && context instanceof BaseFragmentActivity) {
            Fragment fragment = ((BaseFragmentActivity) context).getSupportFragmentManager().findFragmentByTag(channel.getName());
            // A HeadChannelFragment is excluded even when it is also a NormalChannelFragment. Only
            // other NormalChannelFragment instances are marked first-load-done.
            if (!(fragment instanceof HeadChannelFragment) && fragment instanceof NormalChannelFragment) {
                ((NormalChannelFragment) fragment).setFirstLoadDone(true);
            }
        }
    }

    /**
     * 大图布局
     */
    private void bindBigImageLayout(final Context context, final RelativeLayout layout, final ChannelItemBean itemData, final Channel channel,
                                    final int position) {

        // Reuses or re-inflates the big-image child using the same style-name tag as the other
        // content binders.
        View container = layout.getChildAt(0);
        String tag = container != null && container.getTag() instanceof String ? (String) container.getTag() : "";
        String viewType = itemData.getStyle().getView();
        if (container == null || !viewType.equals(tag)) {
            layout.removeAllViews();
            container = View.inflate(context, R.layout.item_newthing_big_image, null);
            container.setTag(viewType);
            layout.addView(container);
        }

        TextView titleView = (TextView) container.findViewById(R.id.txt_title);
        NetWorkImageView thumbnail = (NetWorkImageView) container.findViewById(R.id.img_thumbnail);
        ImageView gifTag = (ImageView) container.findViewById(R.id.img_gif_tag);

        titleView.setText(itemData.getIntro());
        ChannelItemBinder.loadImageWithMode(context, thumbnail);
        thumbnail.setImageUrl(itemData.getThumbnail());
        // The GIF badge follows the thumbnail URL, as judged by ImageUrlUtil.isGif.
        if (ImageUrlUtil.isGif(itemData.getThumbnail())) {
            gifTag.setVisibility(View.VISIBLE);
        } else {
            gifTag.setVisibility(View.GONE);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openArticle(context, itemData, channel, position, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 文章布局
     */
    private void bindDocLayout(final Context context, final RelativeLayout layout, final int position, final ChannelItemBean itemData, final Channel channel) {
        // Reuses or re-inflates the article child by style tag. This binder also handles "textimg"
        // and any unknown style name.
        View container = layout.getChildAt(0);
        String tag = container != null && container.getTag() instanceof String ? (String) container.getTag() : "";
        String viewType = itemData.getStyle().getView();
        if (container == null || !viewType.equals(tag)) {
            layout.removeAllViews();
            container = View.inflate(context, R.layout.item_newthing_doc, null);
            container.setTag(viewType);
            layout.addView(container);
        }

        GalleryListRecyclingImageView thumbnail = (GalleryListRecyclingImageView) container.findViewById(R.id.refresh_news_img);
        TextView titleView = (TextView) container.findViewById(R.id.fresh_news_title);

        String image = itemData.getThumbnail();
        ChannelItemBinder.loadImageWithMode(context, thumbnail);
        thumbnail.setImageUrl(image);
        // The URL is passed even when empty, but the thumbnail is hidden in that case so only the
        // title takes up space.
        if (TextUtils.isEmpty(image)) {
            thumbnail.setVisibility(View.GONE);
        } else {
            thumbnail.setVisibility(View.VISIBLE);
        }

        titleView.setText(itemData.getIntro());
        // Both the title and the whole container open the article. The title gets its own listener
        // because a TextView that handles clicks would not pass them to the container.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openArticle(context, itemData, channel, position, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openArticle(context, itemData, channel, position, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 打开订阅号
     */
    private void openSubscription(Context context, ChannelItemBean itemData, Channel channel, int position) {
        // Without a subscription category id nothing opens. Type, name and description may still
        // be null when passed on.
        if (itemData == null || itemData.getSubscribe() == null || TextUtils.isEmpty(itemData.getSubscribe().getCateid())) {
            return;
        }
        String id = itemData.getSubscribe().getCateid();
        String type = itemData.getSubscribe().getType();
        String catename = itemData.getSubscribe().getCatename();
        String xToken = itemData.getXtoken();
        // Without a channel, the page-type name "other" stands in for the channel id.
        SubscriptionDetailNewActivity.launch(context, type, id, catename, itemData.getSubscribe().getDescription(), channel != null ? channel.getId() : StatisticUtil.StatisticPageType.other.toString());
    }


    /**
     * 打开用户页
     */
    private void openUserMain(final Context context, ChannelItemBean itemData, Channel channel, int position) {
        // Guards against both a null item and an item without user info. The page opens with the
        // author's guid, the channel id or "", and the channel itself.
        if (itemData == null || itemData.getUserinfo() == null) {
            return;
        }
        UserMainActivity.startUserMainWithChannel(context,
                itemData.getUserinfo().getGuid(),
                channel != null ? channel.getId() : "",
                channel);
    }

    /**
     * 新鲜事点击后，相应的跳转
     */
    private void openArticle(Context context, ChannelItemBean itemData, Channel channel, int position, boolean directToComment) {
        // Items without a link do nothing on any tap, because every open path in this class goes
        // through this method.
        Extension link = itemData.getLink();
        if (link == null) {
            return;
        }
        // The flag is written on the shared link object on every call, so it always matches the
        // latest tap rather than a previous one.
        link.setDirectToComment(directToComment);

        // Every target receives the list position, the item's xtoken and its style name, whatever
        // the link type.
        Bundle extras = new Bundle();
        extras.putInt("extra.com.ifeng.news.position", position);
        extras.putString("extra.com.ifeng.news2.xtoken", itemData.getXtoken());
        extras.putString("extra.com.ifeng.news.showtype", itemData.getStyle().getView());

        // Only "phvideo" links with a non-empty URL get the extra video fields, with that URL used
        // as the video id.
        if (TextUtils.equals(link.getType(), "phvideo") && !TextUtils.isEmpty(link.getUrl())) {
            extras.putString("extra.com.ifeng.news2.video.id", link.getUrl());
            extras.putString("extra.com.ifeng.news2.video.title", link.getTitle());
            extras.putString("extra.com.ifeng.news2.video.column", "columnName");
            extras.putString("extra.com.ifeng.news2.video.id.type", "video");
            extras.putBoolean("extra.com.ifeng.news2.from_share_to_comment", directToComment);
            extras.putString("extra.com.ifeng.news2.video.id.from", "channellist");
        }
        // The link decides the destination screen, and the bundle built above travels with it.
        DeepLinkRouter.startExtension(context, link, 1, channel, extras);
    }

    /**
     * 分享
     */
    private void shareItem(Context context, View view, NewsViewHolder holder, ChannelItemBean itemData, Channel channel, int position) {
        // The share sheet receives one image, the thumbnail, plus the link's web URL, the title,
        // and the recommendation and tracking tokens from the item.
        ArrayList<String> images = new ArrayList<>();
        images.add(itemData.getThumbnail());
        new ShareDialogWithAds(
                context,
                new ShareMessageHandler(context),
                itemData.getLink().getWeburl(),
                itemData.getTitle(),
                null,
                images,
                itemData.getStaticId(),
                StatisticUtil.StatisticPageType.video,
                BaseShareUtil.ArticleType.other,
                StatisticUtil.TagId.t27,
                channel,
                itemData.getRecomToken(),
                itemData.getSimId(),
                itemData.getXtoken(),
                itemData).showDialog(context);
    }

    /**
     * A grid whose layout manager refuses scrolling on both axes. The image grid therefore shows
     * all its cells at full size and never scrolls inside the list row.
     */
    static class NonScrollGridLayoutManager extends GridLayoutManager {

        public NonScrollGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
