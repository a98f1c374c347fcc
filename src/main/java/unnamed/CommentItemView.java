/*
 * Binds one comment row in a list: a view holder kept in the row's tag is reused, then the avatar,
 * user info, like heart, collapsible text, an optional image and link chips are filled from a
 * CommentItemBean. renderConvertView drives the whole bind and calls the helpers in a fixed order,
 * so the like state from VoteRequests is merged into the bean before the heart reads it. Likes go
 * through LikeCallback, which updates the bean, reports the vote and statistics, then redraws the
 * count. Expand state and the measured text width live in fields of this item, so they outlast
 * reuse of the row's view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommenterLevelView;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengFlowLayout;
import com.tortemex.news2.widget.LikeHeartView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;

/**
 * Implements both the click and the expand callbacks, so one instance serves the header views and
 * the collapsible text of its row.
 */
@NBSInstrumented
public class CommentItemView extends AdapterItem<CommentItemBean> implements View.OnClickListener, CollapsibleTextView.OnExpandListener {
    /**
     * Maps a list position to its CollapsibleTextView state; SparseIntArray.get yields 0 for a
     * position never stored, so an unseen row starts in state 0.
     */
    private SparseIntArray expandStates = new SparseIntArray();
    /**
     * Width of the content view in pixels; it stays 0 until the runnable posted in bindContent
     * measures the laid-out view.
     */
    private int contentWidth;
    private String xToken;
    /**
     * Added to vote statistics and to the "reply_" source passed when opening a user page; it
     * stays null until setSourceId is called.
     */
    private String sourceId;
    private String pty;

    public CommentItemView(CommentItemBean data, String xToken) {
        super(data);
        this.xToken = xToken;
    }

    /**
     * Returns this so it can be chained with setSourceId right after construction.
     */
    public CommentItemView setPty(String pty) {
        this.pty = pty;
        return this;
    }

    @Override
    public int getResource() {
        return R.layout.comment_item_view;
    }

    @Override
    public int getItemViewType() {
        return 54;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(final Context context, final View convertView, final int position, String slotType) {
        // A reused row already carries its holder in the tag, so the findViewById lookups run only
        // on the first bind of each view.
        CommentItemHolder holder = (CommentItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new CommentItemHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        if (getData() != null) {
            // One listener is shared by the row and the text body, so a tap on the text reaches
            // the adapter's listener exactly like a tap on the row, with the bound position.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mConvertViewClickListener != null) {
                        mConvertViewClickListener.onViewClick(convertView, position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            convertView.setOnClickListener(l);
            holder.content.setOnClickListener(l);

            // Both the avatar wrapper and the info area route to this item's onClick, which opens
            // the commenter's page.
            holder.headWrap.setOnClickListener(this);
            holder.info.setOnClickListener(this);

            resizeAvatarLayout(context, holder.headWrap, getData());
            loadAvatar(context, holder.head, getData());
            bindUserInfo(context, holder, getData());
            // Must run before bindLikeHeart so the heart is drawn checked when VoteRequests
            // reports a like that the bean lacks.
            syncLikeState(getData());
            bindLikeHeart(holder.likeHeart, convertView, getData());
            bindContent(context, holder, getData(), position);
            // The level view gets the nesting level and whether this is the last child.
            holder.levelView.setLevel(getData().getData().getComment_level(), getData().is_last_child());
            bindImages(context, holder.image, getData());
            bindLinks(context, holder.linkLayout, getData());
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.commenter_head_wrap:
            case R.id.commenter_info:
                openUserPage(v);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 加载评论者头像
     */
    private void loadAvatar(final Context context, final RecyclingImageView head, CommentItemBean data) {
        final String url = ImageUrlUtil.thumbnailUrl(data.getUserimg());
        // Any pending load is cancelled and the url tag cleared first, so a reused view cannot
        // show the previous row's avatar.
        ImageLoadUtil.clear(head);
        head.setTag(R.id.commenter_head, null);
        if (!TextUtils.isEmpty(url)) {
            // A default avatar url gets a local drawable picked by the commenter's guid, with no
            // network load.
            if (MessageHelper.isDefaultAvatar(url)) {
                head.setImageResource(AvatarHeadUtil.getDefaultHeadRes(data.getGuid()));
            } else if (context != null) {
                head.setTag(R.id.commenter_head, url);
                Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The result is dropped if the view has since been bound to another url,
                        // for example when fast scrolling reuses this ImageView for a different
                        // comment.
                        if (!url.equals(head.getTag(R.id.commenter_head))) {
                            return;
                        }
                        if (resource != null) {
                            head.setImageDrawable(resource);
                        } else {
                            head.setImageResource(R.drawable.comment_default_photo);
                        }
                    }
                });
            }
        } else {
            // An empty url also falls back to the guid-based default drawable.
            head.setImageResource(AvatarHeadUtil.getDefaultHeadRes(data.getGuid()));
        }
    }

    /**
     * 根据评论区级别设置头像尺寸
     */
    private void resizeAvatarLayout(Context context, RelativeLayout headLayout, CommentItemBean data) {
        int size = 0;
        // Level 0 gets the big size and every other level the small one; width and height are set
        // equal, so the avatar area is square.
        if (data.getData().getComment_level() == 0) {
            size = context.getResources().getDimensionPixelSize(R.dimen.comment_level_head_big_width);
        } else {
            size = context.getResources().getDimensionPixelSize(R.dimen.comment_level_head_small_width);
        }
        RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
        headLayoutParams.width = size;
        headLayoutParams.height = size;
        headLayout.setLayoutParams(headLayoutParams);
    }

    /**
     * 绑定评论者信息
     */
    private void bindUserInfo(Context context, CommentItemHolder holder, CommentItemBean data) {
        String nickName = data.getNickname();
        if (TextUtils.isEmpty(nickName)) {
            // An empty or null nickname shows the default nickname string.
            holder.nickname.setText(context.getString(R.string.comment_default_nickname));
        } else {
            holder.nickname.setText(nickName);
        }

        String location = data.getData().getIp_from();
        if (TextUtils.isEmpty(location)) {
            // Each optional field is hidden when empty and made visible again otherwise, so a
            // reused view never keeps the visibility or text of an earlier comment.
            holder.location.setVisibility(View.GONE);
        } else {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(location);
        }

        String device = data.getData().getDevice_type();
        if (TextUtils.isEmpty(device)) {
            holder.device.setVisibility(View.GONE);
        } else {
            holder.device.setVisibility(View.VISIBLE);
            holder.device.setText(device);
        }

        String addTime = data.getData().getAdd_time();
        if (TextUtils.isEmpty(addTime)) {
            holder.addTime.setVisibility(View.GONE);
        } else {
            holder.addTime.setVisibility(View.VISIBLE);
            holder.addTime.setText(addTime);
        }
    }

    public void bindLikeHeart(LikeHeartView likeHeart, View convertView, CommentItemBean data) {
        // A new callback bound to this bean and these views replaces the one left from the view's
        // previous use.
        likeHeart.setmLikeCallBack(new LikeCallback(data, convertView, likeHeart));
        String likeNum = "";
        boolean isLiked = false;
        // A null bean or null data leaves an empty count and an unchecked heart.
        if (data != null && data.getData() != null) {
            likeNum = data.getData().getLike_num();
            isLiked = data.getData().isLike();
        }
        setLikeCount(likeHeart, likeNum);
        likeHeart.setChecked(isLiked);
    }

    /**
     * 设置"赞"的数量
     */
    private void setLikeCount(LikeHeartView likeHeart, String num) {
        int count = 0;
        // Empty or non-numeric text counts as 0, so "12a" gives 0; when the formatted count is "0"
        // the label is left empty instead of showing the digit.
        if (!TextUtils.isEmpty(num)) {
            try {
                count = Integer.valueOf(num);
            } catch (Exception e) {
                // nothing
            }
        }
        String formatCount = DeviceInfo.formatCount(count);
        likeHeart.setLikeNumber("0".equals(formatCount) ? "" : formatCount);
    }

    /**
     * Bound per bind to one bean and its row views, so a like toggled on a reused view updates the
     * bean shown at that moment.
     */
    class LikeCallback implements LikeHeartView.LikeCallBack {

        private CommentItemBean item;
        private View view;
        private LikeHeartView likeView;

        LikeCallback(CommentItemBean item, View view, LikeHeartView likeView) {
            this.item = item;
            this.view = view;
            this.likeView = likeView;
        }

        @Override
        public void onLikeChanged(boolean isLiked) {
            // The bean is updated first because setLikeCount below reads the new like_num back
            // from it.
            updateLikeState(isLiked, item.getData());
            // Only a like, not an unlike, is passed on to the adapter listener as a support click.
            if (isLiked && mConvertViewClickListener != null) {
                mConvertViewClickListener.onSupportViewClick(view);
            }
            reportVote(isLiked, item);
            String likeNum = item.getData().getLike_num();
            setLikeCount(likeView, likeNum);
        }
    }

    private void reportVote(boolean isLiked, CommentItemBean data) {
        if (isLiked) {
            // A like sends "ding" and an upvote statistic with the pty value; an unlike sends
            // "cai" and a downvote statistic, both keyed by comment id.
            VoteRequests.vote("ding", data.getData().getComment_id(), data.getGuid(), true);
            new ActionStatistic.Builder()
                    .addId(sourceId)
                    .addSw(data.getData().getComment_id())
                    .addType(StatisticUtil.StatisticRecordAction.upvote)
                    .addXToken(xToken)
                    .addPty(pty)
                    .builder()
                    .runStatistics();
        } else {
            VoteRequests.vote("cai", data.getData().getComment_id(), data.getGuid(), true);
            new ActionStatistic.Builder()
                    .addId(sourceId)
                    .addSw(data.getData().getComment_id())
                    .addType(StatisticUtil.StatisticRecordAction.downvote)
                    .addXToken(xToken)
                    .builder()
                    .runStatistics();
        }

        // After the request, the comment id is marked with markDing or markCai to match the
        // direction.
        if (isLiked) {
            VoteRequests.markDing(data.getData().getComment_id());
        } else {
            VoteRequests.markCai(data.getData().getComment_id());
        }
    }

    /**
     * 更新点赞状态
     */
    private void updateLikeState(boolean isLiked, CommentDataBean data) {
        // Liking parses the count (unparseable text counts as 0), marks liked and adds one, so "7"
        // becomes "8" and "" becomes "1".
        if (isLiked) {
            int count = 0;
            try {
                count = Integer.parseInt(data.getLike_num());
            } catch (Exception e) {
                // nothing
            }
            // handler like
            data.setIsLike(true);
            count += 1;
            data.setLike_num(count + "");
        } else {
            // Unliking subtracts one but clamps at zero, so "0" or unparseable text stays "0"
            // rather than becoming "-1".
            int count = 0;
            try {
                count = Integer.parseInt(data.getLike_num());
            } catch (Exception e) {
                // nothing
            }
            // handler cancel like
            data.setIsLike(false);
            count -= 1;
            if (count < 0) {
                count = 0;
            }
            data.setLike_num(count + "");
        }
    }

    /**
     * 更新点赞状态
     */
    private void syncLikeState(CommentItemBean item) {
        // Only upgrades to liked when getFirstChar returns "1"; a bean already liked is never
        // reset to unliked here.
        if (!item.getData().isLike() && "1".equals(VoteRequests.getFirstChar(item.getData().getComment_id()))) {
            item.getData().setIsLike(true);
        }
    }

    /**
     * 绑定评论内容
     */
    private void bindContent(Context context, final CommentItemHolder holder, CommentItemBean data, int position) {
        String content = data.getData().getComment_contents();
        // Null or empty content becomes an empty string so the span can still be built.
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else {
            // &quot; becomes a double quote and <br> is removed before the text is turned into a
            // span.
            content = content.replace("&quot;", "\"");
            content = content.replace("<br>", "");
        }
        SpannableString spanicon = new SpannableString(content);
        int emojiSize = context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size);
        int verticalAlignment = 1;
        int contentTextSize = context.getResources().getDimensionPixelSize(R.dimen.comment_content_size);
        // Emoji spans are sized by comment_emoji_size and laid out against the content text size.
        Spannable span = EmojiParser.replaceEmojiSpans(context, spanicon, emojiSize, verticalAlignment, contentTextSize);

        // The view has no width until laid out, so the first bind passes 0 and posts a
        // measurement; later binds of this item reuse the stored width.
        if (contentWidth == 0) {
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    contentWidth = holder.content.getWidth();
                }
            });
        }
        holder.content.setExpandListener(this);
        // The position in the tag lets onExpand and onCollapse find which entry of expandStates to
        // update.
        holder.content.setTag(position);
        // Restores the state saved for this position, so a row scrolled away and back keeps its
        // expanded or collapsed state.
        int state = expandStates.get(position);
        holder.content.setContent(span, contentWidth, state);
    }

    @Override
    public void onExpand(CollapsibleTextView view) {
        Object tag = view.getTag();
        // Only Integer tags, as set in bindContent, are saved.
        if (tag instanceof Integer) {
            setExpandState((int) tag, view.getExpandState());
        }
    }

    @Override
    public void onCollapse(CollapsibleTextView view) {
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            setExpandState((int) tag, view.getExpandState());
        }
    }

    private void setExpandState(int position, int state) {
        expandStates.put(position, state);
    }

    private void bindImages(final Context context, final ImageView image, final CommentItemBean data) {
        // Any missing level or an empty image list hides the image view and skips the click
        // handler.
        if (data == null || data.getData() == null || data.getData().getImgs() == null || data.getData().getImgs().size() == 0) {
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        // Only the first image is shown in the row.
        String url = data.getData().getImgs().get(0);
        if (image instanceof GalleryListRecyclingImageView) {
            ((GalleryListRecyclingImageView) image).setImageUrl(url);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(context, DetailPopupLightbox.class);
                // The tap copies every image url into an array and opens the lightbox at index 0;
                // the context is cast to Activity for the transition, so an Activity context is
                // required.
                ArrayList<String> listsUrlStrings = data.getData().getImgs();
                String imgUrl[] = new String[listsUrlStrings.size()];
                for (int m = 0; m < listsUrlStrings.size(); m++) {
                    imgUrl[m] = listsUrlStrings.get(m);
                }
                intent.putExtra("imgUrls", imgUrl);
                intent.putExtra("curerntPosition", 0);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(com.tortemex.news2.R.anim.in_from_right,
                        com.tortemex.news2.R.anim.out_to_left);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void bindLinks(final Context context, final IfengFlowLayout links, final CommentItemBean data) {
        if (data == null || data.getData() == null || data.getData().getLinks() == null || data.getData().getLinks().size() == 0) {
            links.setVisibility(View.GONE);
            return;
        }
        links.setVisibility(View.VISIBLE);
        // Old chips are removed first because a reused layout still holds the links of the comment
        // it showed before.
        links.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // One chip per link; tapping it opens MallDetailActivity with that link's url under "URL".
        for (final CommentDataBean.CommentLinkBean link : data.getData().getLinks()) {
            View linkView = inflater.inflate(R.layout.comment_link_item, null);
            TextView title = (TextView) linkView.findViewById(R.id.comment_link_text);
            title.setText(link.getTitle());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent(context, MallDetailActivity.class);
                    intent.putExtra("URL", link.getUrl());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(com.tortemex.news2.R.anim.in_from_right,
                            com.tortemex.news2.R.anim.out_to_left);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            links.addView(linkView);
        }
    }

    private void openUserPage(View targetView) {
        // Opens the commenter's page by guid, with "reply_" plus sourceId as the source.
        UserMainActivity.startUserMain(targetView.getContext(), getData().getGuid(), "reply_" + sourceId);
    }

    public CommentItemView setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    /**
     * Caches the view lookups of one row; it is stored in the row's tag by renderConvertView.
     */
    class CommentItemHolder {
        CommenterLevelView levelView;
        RelativeLayout headWrap;
        RecyclingImageView head;
        RelativeLayout info;
        TextView nickname;
        CollapsibleTextView content;
        LikeHeartView likeHeart;

        TextView location;
        TextView device;
        TextView addTime;

        GalleryListRecyclingImageView image;
        IfengFlowLayout linkLayout;

        private CommentItemHolder() {}

        public void bindViews(View v) {
            levelView = (CommenterLevelView) v.findViewById(R.id.comment_level);
            headWrap = (RelativeLayout) v.findViewById(R.id.commenter_head_wrap);
            head = (RecyclingImageView) v.findViewById(R.id.commenter_head);
            info = (RelativeLayout) v.findViewById(R.id.commenter_info);
            nickname = (TextView) v.findViewById(R.id.commenter_nickname);
            content = (CollapsibleTextView) v.findViewById(R.id.comment_content);
            likeHeart = (LikeHeartView) v.findViewById(R.id.like_heart_view);

            location = (TextView) v.findViewById(R.id.commenter_location);
            device = (TextView) v.findViewById(R.id.commenter_device);
            addTime = (TextView) v.findViewById(R.id.add_time);

            image = (GalleryListRecyclingImageView) v.findViewById(R.id.comment_image);
            linkLayout = (IfengFlowLayout) v.findViewById(R.id.comment_link);
        }
    }
}
