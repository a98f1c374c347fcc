/*
 * Binds one theme-channel comment item into a recycled view holder. It fills the author header,
 * the comment text with emoji spans, a tappable line of theme tags and a source link, a row of
 * liker avatars, like/dislike controls, and up to two reply previews. bindView is the entry point:
 * it overwrites the fields (context, channel, list type, position, comment id, guid, link
 * extension, share bean) that later taps read, so handlers that use fields instead of view tags
 * act on the item bound most recently. The binder is itself the click listener for several views,
 * and onClick routes each tap by view id. A vote updates the bean, sends a vote request and
 * records a statistic; a like also grows the praise row with the current user's avatar.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.ForwardActivity;
import com.tortemex.news2.activity.UserFeedsDetailActivity;
import com.tortemex.news2.activity.UserFeedsPraiseAcitivty;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FeedsPraise;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.FreshNewsFeedData;
import com.tortemex.news2.bean.ReplyBean;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.bean.ThemeDataListItem;
import com.tortemex.news2.bean.ThemeDataListItemData;
import com.tortemex.news2.bean.ThemesBean;
import com.tortemex.news2.bean.WeMediaItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeOrDislikeView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves many rows, because every field is replaced on each bindView call. It also
 * acts as the screen-share callback for the dialog opened by shareCurrent.
 */
public class ThemeCommentBinder implements ShareDialogWithAds.ScreenShareListener, View.OnClickListener {
    /**
     * Set on every bind. It is used for dialogs, resources and activity starts, and it is cast to
     * Activity where a result or a transition is needed.
     */
    private Context context;
    /**
     * Replaced only when bindView gets a non-null channel, so a null argument keeps the previous
     * one. recordAction, openUserCenter and openVideoOrArticle dereference it without a check.
     */
    private Channel channel;
    /**
     * Rebuilt at the end of each bindView from the bound item. The tv_share tap shows an error
     * toast when it is still null.
     */
    private ShareBean shareBean;
    /**
     * Holds the row type passed to bindView. It is forwarded to the detail screen, the more-menu
     * popup and vote requests.
     */
    private int listType = 1;
    /**
     * The bound item's link object, with the document title and thumbnail copied onto it. It is
     * null when the item has no link, and openVideoOrArticle then does nothing.
     */
    private Extension extension;
    /**
     * Adapter position of the last bound row. It is only forwarded in the extras for the non-video
     * route.
     */
    private int position = 0;
    /**
     * Guid of the last bound item, handed to the forward screen.
     */
    private String guid;
    /**
     * Given to the more-menu popup as its feed action listener in showMoreMenu.
     */
    private ForwardReportPopup.FeedActionListener menuAnchor;
    /**
     * Comment id of the last bound top-level item. The reply like listener records its statistics
     * against this id.
     */
    private String commentId;

    /**
     * Shared by both reply like views. Each view carries its own ReplyBean as tag, so one listener
     * can serve both.
     */
    private LikeOrDislikeView.LikeListener likeListener = new LikeOrDislikeView.LikeListener() {

        @Override
        public void onStateChanged(boolean isLike, boolean isNot, String numText, View likeOrDislike) {
            // A missing tag, or one that is not a ReplyBean, makes the callback do nothing.
            ReplyBean bean = getReplyFromTag(likeOrDislike);
            if (bean != null) {
                // The new state is written into the bean first, so a rebind of the same item shows
                // it without a reload.
                bean.setLike(isLike);
                bean.setNot(isNot);
                bean.getData().setLike_num(numText);
                // Three flag combinations are handled. Like alone sends an up vote, neither flag
                // clears the mark, and dislike alone sends a down vote. Both flags true matches no
                // branch.
                if (isLike && !isNot) {
                    VoteRequests
                            .vote("ding", bean.getData().getComment_id(), bean.getGuid(), true);
                    // Recorded under the commentId field, which holds the parent item's id, not
                    // the reply's id.
                    recordAction(commentId, StatisticUtil.StatisticRecordAction.upvote);
                }
                if (!isLike && !isNot) {
                    // Both flags false means the user undid a vote, so the comment is marked this
                    // way and nothing is sent.
                    VoteRequests.markShare(bean.getData().getComment_id());
                }
                if (!isLike && isNot) {
                    VoteRequests
                            .vote("cai", bean.getData().getComment_id(), bean.getGuid(), true);
                    recordAction(commentId, StatisticUtil.StatisticRecordAction.downvote);
                }
            }
        }
    };

    /**
     * Runs when the user likes a top-level item, and acts only for types 1 and 3. It adds the
     * logged-in user's avatar to the item's full like list unless the user is already listed or
     * the list is too long. Then it either appends one icon or rebuilds the row, and finally
     * slides the row open if it was hidden.
     */
    private void expandPraiseRow(int type, final ThemeDataListItem item, final ThemeChannelAdapter.ThemeItemHolder holder) {
        if (type == 1 || type == 3) {

            // An empty uid means no signed-in user, so nothing is added and nothing animates.
            String uid = UserAccountStore.getInstance().getString("uid");
            if (TextUtils.isEmpty(uid)) {
                return;

            }

            if (item == null || item.getLike_list() == null) {
                return;
            }
            String photoUrl = UserAccountStore.getInstance().getString("thumbnails");

            // The duplicate check keeps repeated likes from adding the same avatar twice.
            if (!containsUser(item.getLike_list().getFullList(), uid)) {
                // With more than 20 entries (for example 21) the method returns here, which also
                // skips the open animation.
                if (item.getLike_list().getFullList().size() > 20) {
                    return;
                }
                FeedsPraise opraise = new FeedsPraise();
                opraise.setGuid(uid);
                opraise.setImgurl(photoUrl);
                // The model list itself is changed, so later binds of this item include the user's
                // avatar.
                item.getLike_list().getFullList().add(opraise);
                LinearLayout row = (LinearLayout) holder.praiseList.findViewById(R.id.fresh_news_praise_icon_list);
                LayoutInflater inflater = LayoutInflater.from(holder.praiseList.getContext());
                // The fit test counts the entry just added, because that entry is already in the
                // full list.
                if (hasRoomForPraiseIcons(holder.praiseList, item)) {
                    ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.praise_user_layout_small, null);
                    GalleryListRecyclingImageView icon = (GalleryListRecyclingImageView) frame.findViewById(R.id.user_head_img);
                    icon.setImageUrl(photoUrl);
                    row.addView(frame);
                } else {
                    // When the row no longer fits, it is cleared and rebuilt in the truncated
                    // layout with the dots separator.
                    row.removeAllViews();
                    fillPraiseIcons(holder.praiseList, item);
                }
            }
            // The row is hidden when the item had no likers at bind time, so the first like has to
            // reveal it.
            if (holder.praiseList.getVisibility() != View.VISIBLE) {
                // Marks the like view as busy during the animation; the end callback clears the
                // flag.
                holder.likeChooser.setClicked(true);
                // measure(0, 0) uses unspecified specs for both sides, giving the row's natural
                // height as the animation target.
                holder.praiseList.measure(0, 0);
                final Animation tmpAnim = new ExpandCollapseAnimation(holder.praiseList, holder.praiseList.getMeasuredHeight(), true);
                tmpAnim.setDuration(250);
                tmpAnim.setInterpolator(new DecelerateInterpolator());
                tmpAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holder.praiseList.clearAnimation();
                        holder.likeChooser.setClicked(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                holder.praiseList.startAnimation(tmpAnim);
            }
        }
    }

    /**
     * Scans the whole list and returns true when any entry's guid equals id. It does not stop at
     * the first match, and a null list gives false.
     */
    private boolean containsUser(List<FeedsPraise> list, String id) {
        if (list == null)
            return false;
        boolean flag = false;
        for (FeedsPraise bean : list) {
            flag = bean.getGuid() != null && bean.getGuid().equals(id) ? true : flag;
        }
        return flag;
    }

    /**
     * Builds the truncated avatar layout: seven avatars, then a dots separator, then as many more
     * avatars as fit in the leftover screen width at 20dp each. For example, with a 1080px screen,
     * 700px measured for the hint plus row, and 20dp equal to 60px, (1080-700)/60 = 6.33 truncates
     * to 6, so indices 7 to 12 are added. It reads the full like list by index, so that list must
     * hold at least 7 + extra entries.
     */
    private void fillPraiseIcons(LinearLayout linearLayout, ThemeDataListItem item) {
        LinearLayout row = (LinearLayout) linearLayout.findViewById(R.id.fresh_news_praise_icon_list);
        LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
        int i = 0;
        for (; i < 7; i++) {
            ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.praise_user_layout_small, null);
            GalleryListRecyclingImageView icon = (GalleryListRecyclingImageView) frame.findViewById(R.id.user_head_img);
            icon.setImageUrl(item.getLike_list().getFullList().get(i).getImgurl());
            row.addView(frame);
        }
        TextView hint = (TextView) linearLayout.findViewById(R.id.fresh_news_praise_hint);
        TextView dot = new TextView(linearLayout.getContext());
        // Middle dots padded with spaces sit between the first seven avatars and any extra ones.
        dot.setText("   \u00b7\u00b7\u00b7   ");
        dot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The separator colour follows the global night-mode flag.
        dot.setTextColor(linearLayout.getContext().getResources().getColor(AppConfig.isNightMode ? R.color.channel_left_message_night_color : R.color.channel_left_message_color));
        row.addView(dot);
        // Measured after the dots are added, so the row width includes the seven icons and the
        // separator.
        linearLayout.measure(0, 0);
        int dotsLength = hint.getMeasuredWidth() + row.getMeasuredWidth();
        int width = DisplayUtil.getScreenWidth(linearLayout.getContext()) - dotsLength;
        // The float division is truncated by the int cast, so a partial icon slot is dropped.
        int extraIconsCount = (int) ((float) width / DisplayUtil.dpToPx(linearLayout.getContext(), 20));
        for (; i < 7 + extraIconsCount; i++) {
            ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.praise_user_layout_small, null);
            GalleryListRecyclingImageView icon = (GalleryListRecyclingImageView) frame.findViewById(R.id.user_head_img);
            icon.setImageUrl(item.getLike_list().getFullList().get(i).getImgurl());
            row.addView(frame);
        }
    }

    /**
     * Runs on every bind. It tags the row with the item for openPraiseList and rebuilds the
     * avatars. The row is hidden when the preview list is empty or the type is 2 or 4. Otherwise
     * it shows every preview avatar, or the truncated layout when the full list is too wide.
     */
    private void refreshPraiseRow(int type, final ThemeDataListItem item, final ThemeChannelAdapter.ThemeItemHolder holder) {
        holder.praiseList.setTag(item);
        holder.praiseList.setOnClickListener(this);
        LinearLayout row = (LinearLayout) holder.praiseList.findViewById(R.id.fresh_news_praise_icon_list);
        // Holders are recycled, so icons left from a previously bound item must be removed first.
        row.removeAllViews();
        if (item.getLike_list() == null || item.getLike_list().getList() == null || item.getLike_list().getList().size() == 0) {
            holder.praiseList.setVisibility(View.GONE);
            return;
        }
        // Types 2 and 4 never show the praise row; expandPraiseRow likewise acts only for 1 and 3.
        if (2 == type || 4 == type) {
            holder.praiseList.setVisibility(View.GONE);
            return;
        }
        holder.praiseList.setVisibility(View.VISIBLE);
        if (item.getLike_list().getList() != null) {
            LayoutInflater inflater = LayoutInflater.from(holder.praiseList.getContext());
            // measure LinearLayout before icon nums have been added
            if (false == hasRoomForPraiseIcons(holder.praiseList, item)) {
                fillPraiseIcons(holder.praiseList, item);
            } else {
                // Null entries in the preview list are skipped, so they leave no empty slot.
                for (FeedsPraise bean : item.getLike_list().getList()) {
                    if (null != bean) {
                        ViewGroup frame = (ViewGroup) inflater.inflate(
                                R.layout.praise_user_layout_small, null);
                        GalleryListRecyclingImageView icon = (GalleryListRecyclingImageView) frame
                                .findViewById(R.id.user_head_img);
                        icon.setImageUrl(bean.getImgurl());
                        row.addView(frame);
                    }
                }
            }
        }
    }

    /**
     * Estimates the row width as the hint's measured width plus 20dp for each entry in the full
     * like list. It returns false when less than 10px of screen width remains. On a 1080px screen
     * with a 200px hint and 60px per icon, 14 entries leave 40px (true), and 15 entries leave
     * -20px (false).
     */
    private boolean
            hasRoomForPraiseIcons(LinearLayout linearLayout, ThemeDataListItem item) {
        TextView hint = (TextView) linearLayout.findViewById(R.id.fresh_news_praise_hint);

        // Measuring first gives the hint a measured width; unmeasured, that width would be 0.
        linearLayout.measure(0, 0);

        int dotsLength = hint.getMeasuredWidth()
                + item.getLike_list().getFullList().size() * DisplayUtil.dpToPx(linearLayout.getContext(), 20);
        int width = DisplayUtil.getScreenWidth(linearLayout.getContext()) - dotsLength;
        if ((float) width < 10) {
            return false;
        }
        return true;
    }

    /**
     * Sends one action statistic for a comment. The channel reference is the channel name prefixed
     * through UrlUtils, and the tag is t30. channel must be non-null here.
     */
    private void recordAction(String commentId, StatisticUtil.StatisticRecordAction action) {
        String refer = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
        new ActionStatistic.Builder().addId(commentId).addCh(refer)//加refer
                .addType(action).addTag(StatisticUtil.TagId.t30.toString()).builder().runStatistics();
    }

    /**
     * Routes taps by view id. Each branch reads what it needs from the view's tag, set in bindView
     * or loadUserAvatar. shareBean is the exception: it comes from the field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_wrapper:
            case R.id.comment_user_info_wrapper_1:
                // The uid is stored under the R.id.user_head_img key by loadUserAvatar, not in the
                // plain tag.
                String data = (String) v.getTag(R.id.user_head_img);
                openUserCenter(data);
                break;
            case R.id.fresh_news_wrapper:
                // Opens the linked content without jumping straight to its comments.
                openVideoOrArticle(false, v.getTag());
                break;
            case R.id.fresh_news_praise_list:
                openPraiseList(v);
                break;
            case R.id.share_btn:
                // The button's tag is the whole item, which the more menu needs for forward and
                // report.
                showMoreMenu(v);
                break;
            case R.id.tv_share:
                if (shareBean != null) {
                    // Uses the share bean of the last bound item, not anything read from the
                    // tapped view.
                    shareCurrent();
                } else {
                    Toast.makeText(context, "分享出错，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_wemedia_article_share:
                // The tag may be a WeMediaItemBean (opens the share dialog) or item data
                // (forwards, or asks for login).
                replyOrLogin(v.getTag());
                break;
            case R.id.comment_num:
                // true makes the detail screen open at its comments.
                openCommentList(v.getTag(), true);
                break;
        }
    }

    /**
     * Opens the list of users who liked the comment. A tag that is not a ThemeDataListItem is
     * ignored.
     */
    private void openPraiseList(View v) {
        Object obj = v.getTag();
        if (!(obj instanceof ThemeDataListItem)) {
            return;
        }
        ThemeDataListItem item = (ThemeDataListItem) obj;
        if (item == null) {
            return;
        }
        // The liker list is keyed by the item's comment id and comments URL.
        UserFeedsPraiseAcitivty.start(v.getContext(), item.getData().getComment_id(), item.getData().getComments_url());
    }

    /**
     * Routes by the object's type. A WeMediaItemBean opens its content directly at the comments, a
     * ThemeDataListItem opens the comment detail screen, and anything else does nothing. toComment
     * tells the detail screen whether to start at the comments.
     */
    private void openCommentList(Object object, boolean toComment) {
        if (!(object instanceof ThemeDataListItem)) {
            if (object instanceof WeMediaItemBean) {
                openVideoOrArticle(true, object);
            }
            return;
        }
        ThemeDataListItem commentItem = (ThemeDataListItem) object;
        if (commentItem.getData() == null) {
            return;
        }
        String commentId = commentItem.getData().getComment_id();
        String commentUrl = commentItem.getData().getComments_url();
        // Either a comment id or a comments URL is enough for the detail screen; with neither, the
        // tap does nothing.
        if (!TextUtils.isEmpty(commentId) || !TextUtils.isEmpty(commentUrl)) {
            // Built the same way as the channel reference in recordAction, so both carry the same
            // channel key.
            String route = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
            UserFeedsDetailActivity.start(context, commentId, commentUrl, route, channel, toComment, listType);
        }
    }

    /**
     * Used by the row itself and by reply text taps: they open the detail screen at the top, not
     * at the comments.
     */
    private void openCommentDetail(Object object) {
        openCommentList(object, false);
    }

    /**
     * Opens the target held in the extension field of the last bound item; the object argument is
     * not read. A "phvideo" link opens the video detail screen with the id, comments URL and title
     * in a bundle. Any other link goes through DeepLinkRouter with the row position and channel
     * id. comment asks the target to open at its comments.
     */
    private void openVideoOrArticle(boolean comment, Object object) {
        if (extension == null)
            return;
        if (TextUtils.equals(extension.getType(), "phvideo")) {
            Bundle bundle = new Bundle();
            String path = extension.getOpenType();
            String id = extension.getUrl();
            // A video link without an id opens nothing.
            if (null != id) {
                bundle.putString("extra.com.ifeng.news2.video.id", id);
                bundle.putString("extra.com.ifeng.news2.video.comments_url", extension.getmCommentURL());
                bundle.putString("extra.com.ifeng.news2.video.title", extension.getTitle());
                bundle.putString("extra.com.ifeng.news2.video.column", "columnName");
                bundle.putString("extra.com.ifeng.news2.video.id.type", "video");
                bundle.putBoolean("extra.com.ifeng.news2.from_share_to_comment", comment);
                bundle.putString("extra.com.ifeng.news2.video.id.from", "channellist");
                ActivityLauncher.startVideoDetailWithBundle(context, bundle, null,
                        "action.com.ifeng.news2.from_user_center", path);
            }
        } else {
            // The jump-to-comments flag is set on the shared link object itself, so it stays set
            // for later uses of the same extension.
            extension.setDirectToComment(comment);
            Bundle extras = new Bundle();
            extras.putInt("extra.com.ifeng.news.position", position);
            extras.putString("ifeng.page.attribute.ref", channel.getId());
            DeepLinkRouter.startExtension(context, extension, 1, channel, extras);
        }
    }

    /**
     * A WeMediaItemBean always opens the share dialog, logged in or not. A logged-in user with
     * item data goes to the forward screen with request code 102. A logged-out user is sent to
     * login with request code 101, and only when the context is an Activity.
     */
    private void replyOrLogin(Object object) {
        if (object instanceof WeMediaItemBean) {
            shareWeMedia((WeMediaItemBean) object);
        } else if (UserAccountStore.getInstance().isLoggedIn()) {
            if (object instanceof ThemeDataListItemData) {
                ThemeDataListItemData itemData = (ThemeDataListItemData) object;
                // The static share bean must be set before the forward screen starts, since that
                // screen reads it from the class.
                ForwardActivity.shareBean = shareBean;
                String referer = "";
                // The referer is an encoded channel-name key for theme channels and the channel id
                // otherwise. It stays empty when no channel is set.
                if (channel != null) {
                    if ("theme".equals(channel.getType())) {
                        referer = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_",
                                "#");
                    } else {
                        referer = channel.getId();
                    }
                }
                // context must be an Activity on this path, since the forward screen is started
                // for a result.
                ForwardActivity.start((Activity) context, guid, itemData, 102, referer);
            }
        } else {
            if (context instanceof Activity) {
                Intent intent = new Intent(context,
                        AccountLoginActivity.class);
                // Tells the login screen it was not opened from the user center.
                intent.putExtra("UserCenter", false);
                ((Activity) context).startActivityForResult(intent, 101);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        }
    }

    /**
     * Shows the share dialog for a WeMediaItemBean, with its thumbnail as the only image. Theme
     * channels tag the share t30 and others t28. The screen-share option builds a screenshot share
     * page, which requires an Activity context. A null argument shows nothing.
     */
    private void shareWeMedia(final WeMediaItemBean data) {
        if (data != null) {
            ArrayList<String> imgs = new ArrayList<String>();
            imgs.add(data.getThumbnail());
            StatisticUtil.TagId tagId = StatisticUtil.TagId.t28;
            if (channel != null && "theme".equals(channel.getType())) {
                tagId = StatisticUtil.TagId.t30;
            }
            ShareDialogWithAds dialog = new ShareDialogWithAds(context, new ShareMessageHandler(context),
                    data.getShare_url(), data.getTitle(), data.getSummary(), imgs,
                    data.getDocumentId(), StatisticUtil.StatisticPageType.other, BaseShareUtil.ArticleType.other, tagId, channel);
            dialog.setScreenShareVisible(true);
            dialog.setScreenShareListener(new ShareDialogWithAds.ScreenShareListener() {
                @Override
                public void onScreenShare() {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        ShareLauncher.shareScreenshotPage(data.getShare_url(), data.getTitle(), data.getSummary(), activity);
                    }
                }
            });
            dialog.showDialog(context);
        }
    }

    /**
     * Opens the profile of the given user id; channel must already be set by a bind.
     */
    private void openUserCenter(String uid) {
        UserMainActivity.startUserMainWithChannel(context, uid, channel.getId(), channel);
    }

    /**
     * Opens the forward/report menu for the item tagged on the view. The popup gets a feed bean
     * carrying the item's guid. Forward goes through replyOrLogin with the item data. Report opens
     * the report page. Both dismiss the popup afterwards.
     */
    private void showMoreMenu(final View view) {
        final ThemeDataListItem item = (ThemeDataListItem) view.getTag();
        FreshNewsFeed tmpBean = new FreshNewsFeed();
        if (null != item) {
            tmpBean.setGuid(item.getGuid());
            FreshNewsFeedData dataBean = new FreshNewsFeedData();
            if (item.getData() != null) {
                dataBean.setComment_id(item.getData().getComment_id());
            }
        }
        final ForwardReportPopup popup = new ForwardReportPopup(context, listType, tmpBean, channel);
        popup.setForwardReportListener(new ForwardReportPopup.ForwardReportListener() {
            @Override
            public void onForward() {
                if (null != item) {
                    replyOrLogin(item.getData());
                }
                popup.dismiss();
            }

            @Override
            public void onReport() {
                // The tag is read again when Report is tapped, so a row rebound in the meantime
                // reports the item it now shows.
                if (null != view.getTag() && view.getTag() instanceof ThemeDataListItem) {
                    ThemeDataListItem o = (ThemeDataListItem) view.getTag();
                    openAdDetail(o);
                } else {
                    Toast.makeText(context, "举报暂时无法使用，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                popup.dismiss();
            }
        });
        popup.setFeedActionListener(menuAnchor);
    }

    /**
     * Opens the report page in MallDetailActivity. Its URL is AppConfig.draftLocation formatted
     * with the comment id, the URL-encoded comment text and the user's nickname, which is empty
     * when logged out. context must be an Activity, because it is cast before the start and the
     * slide transition.
     */
    private void openAdDetail(ThemeDataListItem item) {
        if (null != item && item.getData() != null) {
            ThemeDataListItemData data = item.getData();
            Intent it = new Intent(context, MallDetailActivity.class);
            // Uri.encode escapes spaces and reserved characters, so the comment text stays one
            // value inside the URL.
            it.putExtra("URL", String.format(AppConfig.draftLocation, data.getComment_id(), Uri.encode(data.getComment_contents()),
                            UserAccountStore.getInstance().isLoggedIn() ?
                                    UserAccountStore.getInstance().getString("nickname") : ""));
            it.putExtra("USE_AD_PARAMETER", false);
            Activity activity = (Activity) context;
            activity.startActivity(it);
            activity.overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }


    /**
     * Shows the share dialog for shareBean, the bean of the last bound item, as an aggregation
     * page with tag t28. This binder is the screen-share listener, so that option ends up in
     * onScreenShare. shareBean must be non-null; onClick checks this first.
     */
    private void shareCurrent() {
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(shareBean.getThumbnail());
        ShareDialogWithAds dialog = new ShareDialogWithAds(context, new ShareMessageHandler(
                context), shareBean.getShareUrl(), shareBean.getTitle(),
                shareBean.getContent(), imgs, shareBean.getDocumentId(),
                StatisticUtil.StatisticPageType.aggregation, BaseShareUtil.ArticleType.other, StatisticUtil.TagId.t28, channel);
        dialog.setScreenShareVisible(true);
        dialog.setScreenShareListener(this);
        dialog.showDialog(context);
    }

    /**
     * Builds a screenshot share page from the current share bean. It does nothing without a bean
     * or when the context is not an Activity.
     */
    @Override
    public void onScreenShare() {
        if (null != shareBean && context instanceof Activity) {
            Activity activity = (Activity) context;
            ShareLauncher.shareScreenshotPage(shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(), activity);
        }
    }

    /**
     * Returns the view's tag when it is a ReplyBean, or null otherwise. instanceof is already
     * false for a null tag.
     */
    private ReplyBean getReplyFromTag(View view) {
        if (view.getTag() != null && view.getTag() instanceof ReplyBean) {
            return (ReplyBean) view.getTag();
        }
        return null;
    }

    /**
     * Restores a stored like for a reply. The flag is set when VoteRequests.getFirstChar for the
     * comment id returns "1". A flag that is already true is never cleared.
     */
    private void fillReplyLikeState(ReplyBean itemData) {
        if (!itemData.isLike()) {
            itemData.setLike("1".equals(VoteRequests.getFirstChar(itemData.getData().getComment_id())));
        }
    }

    /**
     * Fills the like value only while it is 0, parsing VoteRequests.getFirstChar for the comment
     * id with Integer.parseInt.
     */
    private void fillLikeState(ThemeDataListItemData itemData) {
        if (itemData.getLike() == 0) {
            itemData.setLike(Integer.parseInt(VoteRequests.getFirstChar(itemData.getComment_id())));
        }
    }

    /**
     * Sets the dislike flag when the stored first character is "2". Like the other fill methods,
     * it only adds a flag and never clears one.
     */
    private void fillNotState(ThemeDataListItemData itemData) {
        if (!itemData.isNot()) {
            itemData.setNot("2".equals(VoteRequests.getFirstChar(itemData.getComment_id())));
        }
    }

    /**
     * Same rule as fillNotState, applied to a reply's comment id.
     */
    private void fillReplyNotState(ReplyBean itemData) {
        if (!itemData.isNot()) {
            itemData.setNot("2".equals(VoteRequests.getFirstChar(itemData.getData().getComment_id())));
        }
    }

    /**
     * Shows the avatar from url with a fade, using the logged-out placeholder while loading, or
     * just the placeholder when url is empty. The user id is stored on the wrapper under the
     * R.id.user_head_img key, and this binder is set as its click listener, so onClick can open
     * that user's profile.
     */
    private void loadUserAvatar(View wrapper, GalleryListRecyclingImageView headImg, String url, String id) {
        if (!TextUtils.isEmpty(url)) {
            headImg.loadImage(url, new ImageLoader2.FadeImageTarget(context.getResources().getDrawable(R.drawable.user_unlogined_background_1080)));
        } else {
            headImg.setImageResource(R.drawable.user_unlogined_background_1080);
        }
        ChannelItemBinder.loadImageWithMode(context, headImg);
        wrapper.setTag(R.id.user_head_img, id);
        wrapper.setOnClickListener(this);
    }

    /**
     * Sets the comment text, with emoji replaced by image spans, or hides it when empty. It then
     * builds the theme link line. Each theme with an id becomes a blue "#name#" that subscribes to
     * that channel when tapped. Then a "#" drawn as a link icon follows, and " sub:doc" opens the
     * item's link. Themes A and B with sub S and doc D give "#A##B### S:D", whose last "#" is the
     * icon.
     */
    private void bindContent(final Context context, ThemeChannelAdapter.ThemeItemHolder holder, ThemeDataListItem item) {
        ThemeDataListItemData data = item.getData();
        if (data != null) {
            String info = data.getComment_contents();
            if (TextUtils.isEmpty(info)) {
                holder.freshNewsExtraText.setVisibility(View.GONE);
            } else {
                // Emoji become baseline-aligned image spans, sized from the comment emoji and text
                // dimensions.
                Spannable ss = EmojiParser.replaceEmojiSpans(context, new SpannableString(info),
                        context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                        ImageSpan.ALIGN_BASELINE,
                        context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
                holder.freshNewsExtraText.setVisibility(View.VISIBLE);
                holder.freshNewsExtraText.setText(ss);
            }
            SpannableStringBuilder content = new SpannableStringBuilder();
            int color = this.context.getResources().getColor(R.color.at_blue);
            ThemeDataListItemData data2 = item.getData();
            if (data2 != null) {
                if (data2.getThemes() != null) {
                    for (final ThemesBean entity : data2.getThemes()) {
                        // Themes without an id get no tag, since tapping one could not subscribe
                        // to anything.
                        if (entity != null && entity.getId() != null) {
                            ClickableSpan includeSpan = new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View view) {
                                    ChannelFragmentFactory.subscribeChannel(ThemeCommentBinder.this.context, entity.getName(), entity.getId());
                                }
                            };
                            String tag = "#" + entity.getName() + "#";
                            int begin = content.length();
                            int end = content.append(tag).length();
                            // Exclusive-exclusive spans do not grow when more text is appended
                            // right after them, so each tag stays tappable only on its own text.
                            content.setSpan(includeSpan, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            content.setSpan(new ForegroundColorSpan(color), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                CenteredImageSpan imageSpan = new CenteredImageSpan(this.context, R.drawable.ic_page_link, DynamicDrawableSpan.ALIGN_BASELINE);
                int begin = content.length();
                // The "#" only reserves one character; the image span draws the link icon in its
                // place.
                int end = content.append("#").length();
                content.setSpan(imageSpan, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final String url = data2.getSub_name() + ":" + data2.getDoc_name();
                begin = content.length();
                end = content.append(" " + url).length();
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 删除下划线
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                        // Reads the extension field when tapped, so it opens the link of the item
                        // bound last, not necessarily this row's.
                        DeepLinkRouter.startExtension(ThemeCommentBinder.this.context, extension, 1, channel, null);
                    }
                };
                content.setSpan(span, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new ForegroundColorSpan(color), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Without a movement method, the TextView would not pass taps to the ClickableSpans.
            holder.themeLink.setMovementMethod(ClickableLinkMovementMethod.getInstance());
            holder.themeLink.setText(content);
        }
    }

    /**
     * Entry point for each row. It stores this item's state in the fields, then fills the header,
     * content, praise row, vote controls, comment count, both reply previews and the share bean,
     * and sets the click listeners. It returns early, leaving the holder as last bound, when the
     * item or its data is null. An item whose data is null still updates context, type and
     * position, and channel too when ch is non-null.
     */
    public void bindView(final Context context, View view, final ThemeChannelAdapter.ThemeItemHolder holder, int position, final ThemeDataListItem item, final int type, Channel ch) {
        if (item == null) {
            return;
        }
        this.context = context;
        listType = type;
        this.position = position;

        // A null channel argument keeps the channel from an earlier bind.
        if (ch != null) {
            channel = ch;
        }

        if (item.getData() == null) {
            return;
        }

        // Tapping the row body opens the comment detail screen at its top.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openCommentDetail(item);
            }
        });

        commentId = item.getData().getComment_id();
        guid = item.getGuid();
        // Title and thumbnail are written onto the link object itself, so the video bundle and the
        // share bean can read them from there.
        extension = item.getData().getLink();
        if (extension != null) {
            extension.setTitle(item.getData().getDoc_name());
            extension.setThumbnail(item.getData().getDoc_thumbnail());
        }

        // 用户信息，昵称/等级/头像/ + 用户地理位置+ip等
        holder.userInfoWrapper.setVisibility(View.VISIBLE);
        loadUserAvatar(holder.userInfoWrapper, holder.userHeadImg, item.getUserimg(), item.getGuid());
        holder.userNickName.setText(item.getNickname());

        if (item.getCredit() != null) {
            holder.userLevel.setText(item.getCredit().getUserLevel(context));
        }

        // The location and device lines are hidden when empty, so a recycled holder does not keep
        // the previous item's values.
        String ip = item.getData().getIp_from();
        if (!TextUtils.isEmpty(ip)) {
            holder.userLocation.setVisibility(View.VISIBLE);
            holder.userLocation.setText(ip);
        } else {
            holder.userLocation.setVisibility(View.GONE);
        }
        String deviceType = item.getData().getDevice_type();
        if (!TextUtils.isEmpty(deviceType)) {
            holder.userDevice.setVisibility(View.VISIBLE);
            holder.userDevice.setText(deviceType);
        } else {
            holder.userDevice.setVisibility(View.GONE);
        }
        holder.refreshTime.setText(TimeFormatUtil.formatTime(item.getData().getAdd_time()));

        bindContent(context, holder, item);

        // The praise row is rebuilt before the vote state is bound; a later like then expands this
        // freshly built row.
        refreshPraiseRow(type, item, holder);

        // Stored votes are applied to the data before binding, so the control shows them.
        fillLikeState(item.getData());
        fillNotState(item.getData());
        holder.likeChooser.bind(true, item.getData().isLike(), item.getData().isNot(), Integer.toString(item.getData().getLike_num()));
        // The listener below reads the item from this tag, not from the bound variable.
        holder.likeChooser.setTag(item);
        // A new listener is set on each bind so that it captures this row's type and holder for
        // expandPraiseRow.
        holder.likeChooser.setListener(new LikeOrDislikeView.LikeListener() {
            @Override
            public void onStateChanged(boolean isLike, boolean isNot, String numText, View likeOrDislike) {
                if (null == likeOrDislike.getTag()) {
                    return;
                }
                if (!(likeOrDislike.getTag() instanceof ThemeDataListItem)) {
                    return;
                }
                ThemeDataListItem tmp = (ThemeDataListItem) likeOrDislike.getTag();
                tmp.getData().setIsLike(isLike);
                tmp.getData().setNot(isNot);
                // The control reports its count as text, which is parsed back into the int field.
                tmp.getData().setLike_num(Integer.parseInt(numText));
                String cid = tmp.getData().getComment_id();
                // A like grows the praise row, sends the up vote with the list type, marks the
                // comment locally and records the statistic. A dislike mirrors this without
                // touching the row.
                if (isLike && !isNot) {
                    expandPraiseRow(type, tmp, holder);
                    VoteRequests.sendVote(likeOrDislike.getContext(), "ding", tmp.getGuid(), tmp.getData()
                            .getComment_id(), tmp.getData().getComments_url(), listType, true);
                    VoteRequests.markDing(tmp.getData().getComment_id());
                    recordAction(cid, StatisticUtil.StatisticRecordAction.upvote);
                }
                if (!isLike && !isNot) {
                    VoteRequests.markShare(tmp.getData().getComment_id());
                }
                if (!isLike && isNot) {
                    VoteRequests.sendVote(likeOrDislike.getContext(), "cai", tmp.getGuid(), tmp.getData()
                            .getComment_id(), tmp.getData().getComments_url(), listType, true);
                    VoteRequests.markCai(tmp.getData().getComment_id());
                    recordAction(cid, StatisticUtil.StatisticRecordAction.downvote);
                }

            }
        });

        // A count of 0 shows the word label instead of a number.
        String commentNum = item.getData().getComment_num() == 0 ? "评论" : item.getData().getComment_num() + "";
        holder.commentNum.setText(String.valueOf(commentNum));
        // onClick reads this tag to open the comment detail screen at its comments.
        holder.commentNum.setTag(item);
        holder.shareText.setOnClickListener(this);
        // replyOrLogin only forwards when the tag is ThemeDataListItemData, which is why the data
        // object is stored here and not the item.
        holder.shareText.setTag(item.getData());

        // The first reply preview is shown only when that reply and its data exist; otherwise its
        // view is hidden so a recycled holder shows nothing stale.
        if (item.getReply_list() != null && item.getReply_list().size() > 0 && item.getReply_list().get(0) != null
                && item.getReply_list().get(0).getData() != null) {
            ReplyBean replyBean1 = item.getReply_list().get(0);
            // 赋值评论
            holder.commentView1.setVisibility(View.VISIBLE);
            // 用户信息，昵称/等级/头像/ + 用户地理位置+ip等
            loadUserAvatar(holder.commentUserInfoWrapper1, holder.commentUserHeadImg1, replyBean1.getUserimg(), replyBean1.getGuid());
            holder.commentNickName1.setText(replyBean1.getNickname());
            if (replyBean1.getCredit() != null) {
                holder.commentLevel1.setText(replyBean1.getCredit().getUserLevel(context));
            }
            String ip1 = replyBean1.getData().getIp_from();
            if (!TextUtils.isEmpty(ip1)) {
                holder.commentLocation1.setVisibility(View.VISIBLE);
                holder.commentLocation1.setText(ip1);
            } else {
                holder.commentLocation1.setVisibility(View.GONE);
            }

            String deviceType1 = replyBean1.getData().getDevice_type();
            if (!TextUtils.isEmpty(deviceType1)) {
                holder.commentDevice1.setVisibility(View.VISIBLE);
                holder.commentDevice1.setText(deviceType1);
            } else {
                holder.commentDevice1.setVisibility(View.GONE);
            }
            holder.commentTimeRefresh1.setText(TimeFormatUtil.formatTime(replyBean1.getData().getAdd_time()));

            String content1 = replyBean1.getData().getComment_contents();
            // Reply text gets the same emoji spans and sizes as the main comment.
            Spannable ss = EmojiParser.replaceEmojiSpans(context, new SpannableString(content1),
                    context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                    ImageSpan.ALIGN_BASELINE,
                    context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
            holder.commentContent1.setText(ss);

            // Tapping reply text opens the parent item's detail screen, not a screen for the
            // reply.
            holder.commentContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentDetail(item);
                }
            });

            // likeListener finds this reply through the tag, so the tag must be set before any
            // tap.
            holder.commentLikeView1.setTag(replyBean1);
            fillReplyLikeState(replyBean1);
            fillReplyNotState(replyBean1);
            // The reply's like count goes to the control as the data's own value, without the
            // Integer.toString used for the main item.
            holder.commentLikeView1.bind(true, replyBean1.isLike(), replyBean1.isNot(), replyBean1.getData().getLike_num());
        } else {
            holder.commentView1.setVisibility(View.GONE);
        }
        // The second preview follows the same rules as the first, using index 1 of the reply list.
        if (item.getReply_list() != null && item.getReply_list().size() > 1 && item.getReply_list().get(1) != null
                && item.getReply_list().get(1).getData() != null) {
            final ReplyBean replyBean2 = item.getReply_list().get(1);
            // 赋值评论
            holder.commentView2.setVisibility(View.VISIBLE);
            // 用户信息，昵称/等级/头像/ + 用户地理位置+ip等
            loadUserAvatar(holder.commentUserInfoWrapper2, holder.commentUserHeadImg2, replyBean2.getUserimg(), replyBean2.getGuid());
            holder.commentNickName2.setText(replyBean2.getNickname());
            if (replyBean2.getCredit() != null) {
                holder.commentLevel2.setText(replyBean2.getCredit().getUserLevel(context));
            }
            String ip2 = replyBean2.getData().getIp_from();
            if (!TextUtils.isEmpty(ip2)) {
                holder.commentLocation2.setVisibility(View.VISIBLE);
                holder.commentLocation2.setText(ip2);
            } else {
                holder.commentLocation2.setVisibility(View.GONE);
            }
            String deviceType2 = replyBean2.getData().getDevice_type();
            if (!TextUtils.isEmpty(deviceType2)) {
                holder.commentDevice2.setVisibility(View.VISIBLE);
                holder.commentDevice2.setText(deviceType2);
            } else {
                holder.commentDevice2.setVisibility(View.GONE);
            }
            holder.commentTimeRefresh2.setText(TimeFormatUtil.formatTime(replyBean2.getData().getAdd_time()));

            String content2 = replyBean2.getData().getComment_contents();
            Spannable ss = EmojiParser.replaceEmojiSpans(context, new SpannableString(content2),
                    context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                    ImageSpan.ALIGN_BASELINE,
                    context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
            holder.commentContent2.setText(ss);

            holder.commentContent2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentDetail(item);
                }
            });

            holder.commentLikeView2.setTag(replyBean2);
            fillReplyLikeState(replyBean2);
            fillReplyNotState(replyBean2);
            holder.commentLikeView2.bind(true, replyBean2.isLike(), replyBean2.isNot(), replyBean2.getData().getLike_num());
        } else {
            holder.commentView2.setVisibility(View.GONE);
        }

        // The share title combines a fixed phrase with the author's nickname; the last argument is
        // the link URL, or null when there is no link.
        shareBean = new ShareBean(item.getShare_url(), "分享" + item.getNickname() + "的每日快讯", item.getData().getDoc_name(), item.getUserimg(), extension != null ? extension.getUrl() : null);
        holder.shareBtn.setOnClickListener(this);
        holder.shareBtn.setTag(item);
        holder.commentNum.setOnClickListener(this);

        // Both reply like views share one listener, which tells them apart by their ReplyBean tags
        // set above.
        holder.commentLikeView1.setListener(likeListener);
        holder.commentLikeView2.setListener(likeListener);
    }

}
