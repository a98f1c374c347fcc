/*
 * Binds a user's feed entries on a profile page, and every entry uses one item layout. Each row
 * has a header with the stored name, avatar and entry time, a comment body, an optional thumbnail,
 * and a title that opens the entry's link. The name, avatar and id come once from bindUserInfo and
 * are reused for every row. With listType 0, rows show a like heart and an emoji-rendered comment
 * that reports clicks to a FeedClickListener; other list types hide the heart and show plain text
 * with a fallback. Likes are restored from and saved to CommentLikeManager by comment id, and a
 * new like also sends a statistics event.
 */
package com.tortemex.news2.adapter;

import unnamed.DeepLinkRouter;

import unnamed.ChannelItemBinder;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import android.support.v7.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.user_main.UserMainFeed;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeHeartView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.form.CommenRecyclerAdapter;

import java.net.URLEncoder;

import unnamed.EmojiParser;
import unnamed.TimeFormatUtil;
import unnamed.CommentLikeManager;
import unnamed.ClickableLinkMovementMethod;
import unnamed.DeviceInfo;

public class UserMainRecyclerAdapter extends CommenRecyclerAdapter {

    /**
     * Only the listType-0 comment text reports clicks through this; while it is null those clicks
     * do nothing.
     */
    private FeedClickListener clickListener;
    private Channel channel;
    private Args args;
    private String nickname;
    private String avatarUrl;
    private String userId;
    /**
     * 0 selects the like heart with rich comment text; any other value hides the heart and uses
     * plain text.
     */
    private int listType;

    public UserMainRecyclerAdapter(Context context, int listType, Channel channel) {
        super(context);
        this.channel = channel;
        this.listType = listType;
    }


    /**
     * Both creation paths return a FeedViewHolder, so holders made here always pass the type check
     * in bindView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeedHolder(parent, viewType);
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        return createFeedHolder(parent, viewType);
    }

    /**
     * Supplies the token put into link bundles and like statistics; null gives an empty token in
     * both.
     */
    public void setArgs(Args args) {
        this.args = args;
    }

    /**
     * The bean is taken only while the stored nickname and avatar are both empty, so once either
     * is set, later beans are ignored.
     */
    public void bindUserInfo(WeMediaUserInfoBean userBean) {
        if (userBean != null && TextUtils.isEmpty(nickname) && TextUtils.isEmpty(avatarUrl)) {
            userId = userBean.getId();
            nickname = userBean.getNickname();
            avatarUrl = userBean.getUserimg();
        }

    }

    /**
     * The view type comes from each feed, but createFeedHolder ignores it and inflates the same
     * layout for every type.
     */
    @Override
    public int getItemViewType(int position) {
        UserMainFeed feed = (UserMainFeed) getItem(position);
        return feed.getAdapterType();
    }

    public FeedViewHolder createFeedHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_main_list_item, null);
        return new FeedViewHolder(view);
    }

    @Override
    public void bindView(View v, BaseChannelViewHolder holder, int position) {

        final UserMainFeed feed = (UserMainFeed) getItem(position);
        // Rows whose item is null, or whose holder is of another type, are left as they are.
        if (feed == null || !(holder instanceof FeedViewHolder)) {
            return;
        }

        FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
        bindHeader(feedViewHolder, feed);

        if (listType == 0) {
            bindLikeState((FeedViewHolder) holder, feed);
            bindCommentView(v, (FeedViewHolder) holder, feed);
        } else {
            // 隐藏点赞
            feedViewHolder.likeView.setVisibility(View.GONE);
            bindPlainComment((FeedViewHolder) holder, feed);
        }
        bindThumbnailTitle((FeedViewHolder) holder, feed, position);
    }

    private void bindHeader(FeedViewHolder holder, UserMainFeed feed) {
        // Every row shows the stored profile name and avatar rather than data from the feed
        // itself.
        holder.nameText.setText(nickname);
        holder.timeText.setText(TimeFormatUtil.formatTime(feed.getAdd_time()));
        holder.headLayout.setUrls(avatarUrl, null);
    }

    public void bindLikeState(final FeedViewHolder holder, final UserMainFeed feed) {
        if (feed == null) {
            return;
        }

        // 恢复赞操作到本地
        // 如果存在该评论操作恢复点赞
        if (!feed.isLike() && "1".equals(CommentLikeManager.getLikeState(feed.getComment_id()))) {
            feed.setLike(true);
        }

        // Each bind takes the current likeNum as the baseline the toggle counts from. Example:
        // likeNum 5 and liked shows 6; unliking shows 5, liking again shows 6, and likeNum stays 5.
        feed.setInitValue(feed.getLikeNum());
        setLikeCount(holder.likeView, feed.isLike() ? feed.getLikeNum() + 1 : feed.getLikeNum());
        holder.likeView.setVisibility(View.VISIBLE);
        holder.likeView.setChecked(feed.isLike());
        // The callback captures this feed, so rebinding the holder replaces it with the new row's
        // feed.
        holder.likeView.setmLikeCallBack(new LikeHeartView.LikeCallBack() {
            @Override
            public void onLikeChanged(boolean isLike) {
                // updateLikeState resets likeNum to the baseline, so the count shown is always the
                // baseline or the baseline + 1 and does not drift with repeated taps.
                updateLikeState(isLike, feed);
                if (isLike) {
                    submitLike(feed);
                } else {
                    // Unliking only clears the local record; no action is sent.
                    if (!TextUtils.isEmpty(feed.getComment_id())) {
                        CommentLikeManager.removeLikeRecord(feed.getComment_id());
                    }
                }
                setLikeCount(holder.likeView, isLike ? feed.getLikeNum() + 1 : feed.getLikeNum());
            }
        });
    }

    private void bindCommentView(final View v, FeedViewHolder holder, final UserMainFeed feed) {
        String content = feed.getComment_contents();
        // 获得评论内容
        if (TextUtils.isEmpty(content)) {
            holder.commentText.setVisibility(View.GONE);
        } else {
            holder.commentText.setVisibility(View.VISIBLE);


            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            // Emoji codes in the text become image spans sized by comment_emoji_size, inside text
            // sized by comment_content_size.
            Spannable spannable = EmojiParser.replaceEmojiSpans(IfengNewsApp.getInstance(), spannableStringBuilder,IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                            1, IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.comment_content_size));

            SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
            holder.commentText.setText(builder);

            // The listener receives the whole row view v, not the text view that was tapped.
            holder.commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (clickListener != null) {
                        clickListener.onFeedClick(v, feed);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    private void bindPlainComment(FeedViewHolder holder, UserMainFeed feed) {
        holder.commentText.setVisibility(View.VISIBLE);

        String plainText = feed.getComment_contents();
        // Empty or null content shows a fixed placeholder text instead of hiding the view, unlike
        // bindCommentView.
        plainText = TextUtils.isEmpty(plainText) ? "分享内容" : plainText;

        holder.commentText.setText(plainText);
    }

    private void bindThumbnailTitle(final FeedViewHolder holder, final UserMainFeed feed, final int position) {
        // 获得影像观点图片
        String thumbnail = feed.getThumbnail();
        // The thumbnail wrapper is hidden when there is no URL; otherwise the default image shows
        // until the URL loads.
        if (!TextUtils.isEmpty(thumbnail)) {
            holder.logoWrap.setVisibility(View.VISIBLE);
            ChannelItemBinder.loadDefaultImage(holder.thumbnailView);
            holder.thumbnailView.setImageUrl(thumbnail);
        } else {
            holder.logoWrap.setVisibility(View.GONE);
        }

        String title = feed.getTitle();

        if (!TextUtils.isEmpty(title)) {
            // Trimming happens only on a non-empty title; a null title is set as it is.
            title = title.trim();
        }

        holder.titleText.setText(title);
        // The link movement method lets spans inside the title be tapped. A tap elsewhere on the
        // title opens the feed link without jumping to the comments.
        holder.titleText.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openFeedLink(false, feed, channel, position, holder.titleText.getContext(), args);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void setLikeCount(LikeHeartView likeView, int likeCnt) {
        // When formatCount yields "0", the label is left empty, so a zero count shows no number.
        String number = DeviceInfo.formatCount(likeCnt);
        String text = "0".equals(number) ? "" : number;
        likeView.setLikeNumber(text);
    }

    /**
     * Both branches reset likeNum to the baseline and differ only in the liked flag; the +1 is
     * added when the count is displayed.
     */
    private void updateLikeState(boolean isLike, UserMainFeed feed) {
        if (isLike) {
            feed.setLike(true);
            feed.setLikeNum(feed.getInitValue());
        } else {
            feed.setLike(false);
            feed.setLikeNum(feed.getInitValue());
        }
    }

    private void submitLike(final UserMainFeed feed) {
        feed.getComment_id();

        // Sends the upvote as a "ding" action for this comment id and the article guid.
        CommentLikeManager.submitAction("ding", feed.getComment_id(), feed.getGuid());

        //点赞统计
        ActionStatistic builder = new ActionStatistic.Builder()
                .addId(feed.getDocId())
                .addSw(feed.getComment_id())
                .addCh(channel.getId())
                .addTag(StatisticUtil.TagId.t28.toString())
                .addType(StatisticUtil.StatisticRecordAction.upvote)
                .addXToken(args == null ? "" : args.getXToken())
                .addPty(StatisticUtil.getPageType())
                .builder();
        // Sends the upvote statistics event. channel must be non-null here because its id is read.
        builder.runStatistics();


        // Records the like locally, so bindLikeState can restore it after the list reloads.
        if (!TextUtils.isEmpty(feed.getComment_id())) {
            CommentLikeManager.saveLikeRecord(feed.getComment_id());
        }
    }

    /**
     * The channel and args parameters shadow the fields; the title click passes in the fields.
     */
    public void openFeedLink(boolean toComment, UserMainFeed feed, Channel channel, int position, Context context, Args args) {
        // Without a link, nothing opens.
        if (feed == null || feed.getLink() == null) {
            return;
        }

        Extension link = feed.getLink();
        Bundle currentChanelBundle = new Bundle();
        currentChanelBundle.putString("extra.com.ifeng.news.position", String.valueOf(position));
        currentChanelBundle.putString("extra.com.ifeng.news2.xtoken", args == null ? "" : args.getXToken());

        // Each link type gets its own extras. phvideo adds video details and the comments URL,
        // videoshortimg gets the position as a string, and zzplay moves its URL into the document
        // id.
        if (TextUtils.equals(link.getType(), "phvideo")) {
            link.setmVideoType("video");
            link.setmCommentURL(feed.getCommentsUrl());
            PhVideoUnit mPhvideo = feed.getPhvideo();
            if (mPhvideo != null) {
                currentChanelBundle.putString("extra.com.ifeng.news2.video.column_id", mPhvideo.getColumnid());
                currentChanelBundle.putString("extra.com.ifeng.news2.video.column_name", mPhvideo.getChannelName());
                currentChanelBundle.putString("extra.com.ifeng.news2.video.playtime", mPhvideo.getPlayTime());
                currentChanelBundle.putString("extra.com.ifeng.news2.video,fileszie", mPhvideo.getFilesize());
                currentChanelBundle.putString("extra.com.ifeng.news2.video.length", mPhvideo.getVideoDuration());
                currentChanelBundle.putString("extra.com.ifeng.news2.video.path", mPhvideo.getPath());
                // 对用户id做URL编码
                String srcUserId = userId;
                // Encoding is skipped for a null or empty id, which is stored as it is.
                if (!TextUtils.isEmpty(userId)) {
                    srcUserId = URLEncoder.encode(userId);
                }
                currentChanelBundle.putString("ifeng.page.attribute.src", srcUserId);
            }
        } else if (TextUtils.equals(link.getType(), "videoshortimg")) {
            link.setmRNum(position + "");
        } else if (TextUtils.equals("zzplay", link.getType()) && !TextUtils.isEmpty(link.getUrl())) {
            // This changes the feed's own link object. On a second tap the URL is already null, so
            // this branch is skipped and the document id set here is kept.
            link.setDocumentId(link.getUrl());
            link.setUrl(null);
        }
        // Set on every open because the link object is shared across taps and changed above.
        link.setDirectToComment(toComment);
        DeepLinkRouter.startExtension(
                context,
                link,
                1,
                channel,currentChanelBundle);
    }


    public void setClickListener(FeedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Caches the row's views, looked up once per inflated item layout.
     */
    static class FeedViewHolder extends BaseChannelViewHolder {

        TextView nameText, timeText, titleText;
        AutoSplitTextView commentText;
        LikeHeartView likeView;
        GalleryListRecyclingImageView thumbnailView;
        UserHeadLayout headLayout;
        CardView logoWrap;

        FeedViewHolder(View itemView) {
            super(itemView);
            headLayout = itemView.findViewById(R.id.user_head_layout);
            nameText = itemView.findViewById(R.id.tv_user_name);
            timeText = itemView.findViewById(R.id.tv_time);
            likeView = itemView.findViewById(R.id.like_heart_view);
            commentText = itemView.findViewById(R.id.comment_content);
            thumbnailView = itemView.findViewById(R.id.iv_news_img);
            titleText = itemView.findViewById(R.id.fresh_news_title);
            logoWrap = itemView.findViewById(R.id.logo_wrap_cardview);
        }
    }

    /**
     * Receives the row view and its feed when a listType-0 comment is tapped.
     */
    public interface FeedClickListener {
        void onFeedClick(View v, UserMainFeed feed);
    }
}
