/*
 * Binds one feed post (author header, text with topic tags, location, avatars of users who liked
 * it, like heart, comment and forward counts, and up to two replies) into a FreshNewsHolder and
 * handles taps on it. bindItem hands each row to bindFeed, which stores context, position,
 * pageType, channel, commentId, guid, extension and shareBean in fields that later click handlers
 * read, so those handlers see the values of the most recently bound row. Taps reach onClick, which
 * dispatches by view id to detail, forward-or-login, share popup, liked-by list or user page. Like
 * taps go through LikeHeartCallback for the post and likeListener for replies; both update the
 * bean, send a vote and record a statistic.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.tortemex.news2.bean.ThemesBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeHeartView;
import com.tortemex.news2.widget.LikeOrDislikeView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FreshNewsItemAdapter extends FreshlItemDelegate implements ShareDialogWithAds.ScreenShareListener, View.OnClickListener {

	/**
	 * Starts at 1 and is overwritten on every bindFeed; the values 1, 3, 4 and 5 show the author
	 * header, and only 1 and 3 let addSelfPraise add the user's own avatar.
	 */
	private int pageType = 1;

	/**
	 * Taken from the feed data's link in bindFeed, with its title and thumbnail copied from the
	 * doc name and doc thumbnail.
	 */
	private Extension extension;

	/**
	 * Set from outside through setShareListener and handed to each SharePopupWindow that
	 * showShareMenu creates.
	 */
	private SharePopupWindow.FeedActionListener shareMenuListener;

	/**
	 * Built at the end of bindFeed for a FreshNewsFeed; shareFeed, onScreenShare and
	 * forwardOrLogin use whatever value the last bound row left here.
	 */
	private ShareBean shareBean;
	private String guid;
	private String commentId;
	private Channel channel;
	private Context context;
	private int position = 0;

	@Override
	public BaseViewHolder createViewHolder(View itemView) {
		// Delegates to createViewHolder4 so that bindItem can cast the holder to FreshNewsHolder.
		return createViewHolder4(itemView);
	}

	@Override
	protected void bindItem(Context context, final View item, BaseViewHolder holder, int position, final Object itemBean, int pageType, Channel channel) {
		// The holder is always the FreshNewsHolder made by createViewHolder4, so this cast holds.
		bindFeed(context, item, (FreshNewsHolder)holder, position, itemBean, pageType, channel);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fresh_news_item_layout;
	}

	public FreshNewsHolder createViewHolder4(View view) {
		return new FreshNewsHolder(view);
	}

	/**
	 * Returns early on a null bean, and also on a FreshNewsFeed without data; the shared listener
	 * setup at the end runs for any other non-null bean. The order matters: bindLocation runs
	 * before setupPraiseList because the latter reads freshLocation's visibility to choose
	 * padding.
	 */
	protected void bindFeed(Context context, final View item, final FreshNewsHolder holder, final int position, final Object itemBean, int pageType, Channel channel) {
		if (null == itemBean) {
			return;
		}
		this.context = context;
		this.position = position;
		this.pageType = pageType;
		// A null channel keeps the previous row's channel rather than clearing it.
		if (null != channel) {
			this.channel = channel;
		}
		if (itemBean instanceof FreshNewsFeed) {
			final FreshNewsFeed feed = (FreshNewsFeed)itemBean;
			if (feed.getData() == null) {
				return;
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openFeed(itemBean);
				}
			});
			commentId = feed.getData().getComment_id();
			guid = feed.getGuid();
			extension = feed.getData().getLink();
			if (extension != null) {
				extension.setTitle(feed.getData().getDoc_name());
				extension.setThumbnail(feed.getData().getDoc_thumbnail());
			}
			// The author header, with avatar, nickname, level, IP location, device, time, text,
			// age and gender, is shown only for page types 1, 3, 4 and 5.
			if (1 == pageType || 4 == pageType || 3 == pageType || 5 == pageType) {
				holder.userInfoWrapper.setVisibility(View.VISIBLE);
				loadUserHead(holder.userInfoWrapper, holder.userHeadImage, feed.getUserimg(), feed.getGuid());
				holder.userNickName.setText(feed.getNickname());
				if (null != feed.getCredit()) {
					holder.userLevel.setText(feed.getCredit().getUserLevel(context));
				}
				String location = feed.getData().getIp_from();
				if (!TextUtils.isEmpty(location)) {
					holder.userLocation.setVisibility(View.VISIBLE);
					holder.userLocation.setText(location);
				} else {
					holder.userLocation.setVisibility(View.GONE);
				}
				String device = feed.getData().getDevice_type();
				if (!TextUtils.isEmpty(device)) {
					holder.userDevice.setVisibility(View.VISIBLE);
					holder.userDevice.setText(device);
				} else {
					holder.userDevice.setVisibility(View.GONE);
				}
                holder.refreshTime.setText(TimeFormatUtil.formatTime(feed.getData().getAdd_time()));

                // Starts from the comment text as spans and then appends one topic span per
                // non-null theme, so an empty result means neither text nor topics.
                SpannableStringBuilder spanText = feed.getData().getSpanComments(this.context, this.channel.getId());
                List<ThemesBean> themes = feed.getData().getThemes();
                if (themes != null && !themes.isEmpty()) {
                    for (ThemesBean themesBean : themes) {
                        if (themesBean != null) {
                            // An empty or null channel id becomes "", and a null channel leaves it
                            // as "".
                            String channelId = "";
                            if (null != channel) {
                                channelId = TextUtils.isEmpty(channel.getId()) ? "" : channel.getId();
                            }
                            spanText.append(feed.getData().getSpanTopic(this.context, themesBean.getName(), channelId));
                        }
                    }
                }

                // With no text and no topics the text view is hidden entirely instead of showing
                // an empty line.
                if (0 == spanText.length()) {
                    holder.freshExtraText.setVisibility(View.GONE);
                } else {
                    holder.freshExtraText.setVisibility(View.VISIBLE);
                    // Emoji markers in the span text are swapped for image spans sized from the
                    // comment emoji and content dimensions.
                    Spannable emojiSpantext = EmojiParser.replaceEmojiSpans(context, spanText,
                            context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size), 1,
                            context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
                    holder.freshExtraText.setText(emojiSpantext);
                    // This movement method lets the topic spans receive taps; the separate click
                    // listener opens the detail page for taps elsewhere on the text.
                    holder.freshExtraText.setMovementMethod(ClickableLinkMovementMethod.getInstance());
                    holder.freshExtraText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFeed(itemBean);
                        }
                    });
                }

                String user_age = feed.getUsing_age();
				if (!TextUtils.isEmpty(user_age)) {
					holder.userAge.setVisibility(View.VISIBLE);
					holder.userAge.setText(user_age);
				} else {
					holder.userAge.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(feed.getGender())) {
					holder.genderIcon.setVisibility(View.GONE);
				} else {
					int attrResId;
					// Only the exact string "男" picks the man icon; any other non-empty gender
					// picks the women icon.
					if (feed.getGender().equals("男")) {
						attrResId = R.attr.comment_user_gender_man_attr;
					} else {
						attrResId = R.attr.comment_user_gender_women_attr;
					}
					TypedValue typedValue = new TypedValue();
					// Resolving the attribute through the theme lets the current theme decide
					// which drawable the gender icon uses.
					context.getTheme().resolveAttribute(attrResId, typedValue, true);
					holder.genderIcon.setVisibility(View.VISIBLE);
					holder.genderIcon.setImageResource(typedValue.resourceId);
				}
			} else {
				holder.userInfoWrapper.setVisibility(View.GONE);
			}

			bindAction(holder, itemBean, context, position);

			bindLocation(feed.getData().getLocation(), feed.getData().getDistance(), holder.freshLocation);

			setupPraiseList(pageType, feed, holder);

			// Exposure info is shown only for page types outside 1, 3, 4 and 5, the reverse of the
			// author header.
			if (1 == pageType || 4 == pageType || 3 == pageType || 5 == pageType) {
				holder.exposureWrapper.setVisibility(View.GONE);
			} else {
				holder.exposureWrapper.setVisibility(View.VISIBLE);
			}

			// Must run before bindLikeHeart so the heart's checked state includes a like recorded
			// locally for this comment id.
			syncFeedLike(feed);
			bindLikeHeart(holder.likeHeartView, feed, pageType, holder);

			// A count of "0" is shown as the label "评论"; any other value is shown as given.
			holder.commentNum.setText(pickCount(feed.getData().getComment_num(), "评论"));
			holder.commentNum.setTag(feed);
			holder.transpondNum.setOnClickListener(this);
			// The forward button's tag is the feed data, not the feed, because forwardOrLogin only
			// acts on a FreshNewsFeedData.
			holder.transpondNum.setTag(feed.getData());
			// The first reply row appears only for page types 1, 3 and 4, and only when the reply
			// list has a non-null first entry with data; every other case hides the row and the
			// divider.
			if ((1 == pageType || 4 == pageType || 3 == pageType) && null != feed.getReply_list() && feed.getReply_list().size() > 0 && null != feed.getReply_list().get(0) && null != feed.getReply_list().get(0).getData()) {
				ReplyBean replyBean = feed.getReply_list().get(0);
				holder.commentView1.setVisibility(View.VISIBLE);
				loadUserHead(holder.commentUserInfoWrapper1, holder.commentHeadImage1, replyBean.getUserimg(), replyBean.getGuid());
				holder.commentNickName1.setText(replyBean.getNickname());
                if (null != replyBean.getCredit()) {
                    holder.commentLevel1.setText(replyBean.getCredit().getUserLevel(context));
                }
				String commentLocation = replyBean.getData().getIp_from();
				if (!TextUtils.isEmpty(commentLocation)) {
					holder.commentLocation1.setVisibility(View.VISIBLE);
					holder.commentLocation1.setText(commentLocation);
				} else {
					holder.commentLocation1.setVisibility(View.GONE);
				}
				String commentDevice = replyBean.getData().getDevice_type();
				if (!TextUtils.isEmpty(commentDevice)) {
					holder.commentDevice1.setVisibility(View.VISIBLE);
					holder.commentDevice1.setText(commentDevice);
				} else {
					holder.commentDevice1.setVisibility(View.GONE);
				}
				holder.commentTime1.setText(TimeFormatUtil.formatTime(replyBean.getData().getAdd_time()));
				Spannable spannable = EmojiParser.replaceEmojiSpans(context, new SpannableString(replyBean.getData().getComment_contents()),
						context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size), 1,
						context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
				holder.commentContent1.setText(spannable);
				holder.commentContent1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openFeed(itemBean);
					}
				});
				// The reply bean is stored as the tag so likeListener can find it through
				// getReplyBean when the like or dislike state changes.
				holder.commentLikeOrDislike1.setTag(replyBean);
				holder.userCenterDivider.setVisibility(View.VISIBLE);
				// Local vote markers are applied to the reply before binding, so a like or dislike
				// made earlier shows even if the bean says otherwise.
				syncReplyLike(replyBean);
				syncReplyDislike(replyBean);
				holder.commentLikeOrDislike1.bind(true, replyBean.isLike(), replyBean.isNot(), replyBean.getData().getLike_num());
			} else {
				holder.userCenterDivider.setVisibility(View.GONE);
				holder.commentView1.setVisibility(View.GONE);
			}
			// The second reply row needs at least two replies and also allows page type 5, unlike
			// the first row.
			if ((1 == pageType || 4 == pageType || 3 == pageType || 5 == pageType) && null != feed.getReply_list() && feed.getReply_list().size() > 1 && null != feed.getReply_list().get(1) && null != feed.getReply_list().get(1).getData()) {
				ReplyBean replyBean = feed.getReply_list().get(1);
				holder.commentView2.setVisibility(View.VISIBLE);
				loadUserHead(holder.commentUserInfoWrapper2, holder.commentHeadImage2, replyBean.getUserimg(), replyBean.getGuid());
				holder.commentNickName2.setText(replyBean.getNickname());
                if (null != replyBean.getCredit()) {
                    holder.commentLevel2.setText(replyBean.getCredit().getUserLevel(context));
                }

				String commentLocation = replyBean.getData().getIp_from();
				if (!TextUtils.isEmpty(commentLocation)) {
					holder.commentLocation2.setVisibility(View.VISIBLE);
					holder.commentLocation2.setText(commentLocation);
				} else {
					holder.commentLocation2.setVisibility(View.GONE);
				}
				String commentDevice = replyBean.getData().getDevice_type();
				if (!TextUtils.isEmpty(commentDevice)) {
					holder.commentDevice2.setVisibility(View.VISIBLE);
					holder.commentDevice2.setText(commentDevice);
				} else {
					holder.commentDevice2.setVisibility(View.GONE);
				}
				holder.commentTime2.setText(TimeFormatUtil.formatTime(replyBean.getData().getAdd_time()));
				Spannable spannable = EmojiParser.replaceEmojiSpans(context, new SpannableString(replyBean.getData().getComment_contents()),
						context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size), 1,
						context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
				holder.commentContent2.setText(spannable);
				holder.commentContent2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openFeed(itemBean);
					}
				});
				holder.commentLikeOrDislike2.setTag(replyBean);
				syncReplyLike(replyBean);
				syncReplyDislike(replyBean);
				holder.commentLikeOrDislike2.bind(true, replyBean.isLike(), replyBean.isNot(), replyBean.getData().getLike_num());
			} else {
				holder.commentView2.setVisibility(View.GONE);
			}

			holder.shareButton.setTag(feed);
			holder.shareButton.setOnClickListener(this);
			holder.freshWrapper.setTag(feed);
			holder.freshWrapper.setOnClickListener(this);
			// The share title is "分享" plus the nickname plus a fixed suffix, and the document id
			// is "freshl_" plus the comment id taken from this feed.
			shareBean = new ShareBean(feed.getShare_url(), "分享" + feed.getNickname() + "的快头条", feed.getData().getDoc_name(), feed.getUserimg(), "freshl_" + commentId);
		}
		// Runs for every non-null bean, so the share and comment buttons and both reply like views
		// always get listeners even when the bean is not a FreshNewsFeed.
		holder.shareButton.setOnClickListener(this);
		holder.commentNum.setOnClickListener(this);
		holder.commentLikeOrDislike1.setListener(likeListener);
		holder.commentLikeOrDislike2.setListener(likeListener);
	}

	/**
	 * 添加自己的点赞数据，方便用户看到即时反馈。
	 *
	 * @param pageType
	 * @param feed
	 * @param itemHolder
	 */
	private void addSelfPraise(int pageType, final FreshNewsFeed feed, final FreshNewsHolder itemHolder) {

		// 不支持
		if (!(1 == pageType || 3 == pageType)) {
			// Only page types 1 and 3 receive the local avatar; all others return before anything
			// changes.
			return;
		}

		// Without a logged-in uid there is no avatar to add, so nothing changes.
		final String uid = UserAccountStore.getInstance().getString("uid");
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		final String thumbnails = UserAccountStore.getInstance().getString("thumbnails");

		if (!feed.isInLikeList(uid)) {
			// Once the full list has more than 20 entries the user is not added; at exactly 20 the
			// entry is still appended, making 21.
			if (feed.getLike_list().getFullList().size() > 20) {
				return;
			}
			// The avatar entry is added locally with the user's uid and thumbnail so the liked-by
			// row updates at once, before any server response.
			FeedsPraise fakePraise = new FeedsPraise();
			fakePraise.setGuid(uid);
			fakePraise.setImgurl(thumbnails);
			feed.getLike_list().getFullList().add(fakePraise);
			LinearLayout iconList = (LinearLayout) itemHolder.praiseList.findViewById(R.id.fresh_news_praise_icon_list);
			LayoutInflater inflater = LayoutInflater.from(itemHolder.praiseList.getContext());
			// If one more avatar still fits on screen it is appended to the row; otherwise the row
			// is cleared and rebuilt by fillPraiseIcons with an ellipsis.
			if (hasRoomForPraise(itemHolder.praiseList, feed)) {
				ViewGroup userLayout = (ViewGroup) inflater.inflate(R.layout.praise_user_layout_small, null);
				GalleryListRecyclingImageView userHeadImg = (GalleryListRecyclingImageView) userLayout.findViewById(R.id.user_head_img);
				userHeadImg.setImageUrl(thumbnails);
				iconList.addView(userLayout);
			} else {
				iconList.removeAllViews();
				fillPraiseIcons(itemHolder.praiseList, feed);
			}
		}

		// Runs even when the user was already in the list, so a hidden liked-by row is revealed
		// whenever a like is added.
		if (itemHolder.praiseList.getVisibility() != View.VISIBLE) {
			// measure(0, 0) measures with unspecified size, giving the full height the expand
			// animation grows to.
			itemHolder.praiseList.measure(0, 0);
			Animation animation = new ExpandCollapseAnimation(itemHolder.praiseList, itemHolder.praiseList.getMeasuredHeight(), true);
			animation.setDuration(250l);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the finished animation leaves the row at its final expanded layout.
					itemHolder.praiseList.clearAnimation();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			itemHolder.praiseList.startAnimation(animation);
		}
	}

	/**
	 * Adds the first seven avatars from the full list, then a "···" marker, then as many more
	 * avatars as fit in the space left. It reads full-list entries 0 through 6 plus count, so that
	 * list needs at least 7 plus count entries.
	 */
	private void fillPraiseIcons(LinearLayout praiseListRoot, FreshNewsFeed feed) {
		LinearLayout iconList = (LinearLayout) praiseListRoot.findViewById(R.id.fresh_news_praise_icon_list);
		LayoutInflater inflater = LayoutInflater.from(praiseListRoot.getContext());
		int i = 0;
		for (; i < 7; i++) {
			ViewGroup userLayout = (ViewGroup) inflater.inflate(R.layout.praise_user_layout_small, null);
			GalleryListRecyclingImageView userHeadImg = (GalleryListRecyclingImageView) userLayout.findViewById(R.id.user_head_img);
			userHeadImg.setImageUrl(feed.getLike_list().getFullList().get(i).getImgurl());
			iconList.addView(userLayout);
		}
		TextView hint = (TextView) praiseListRoot.findViewById(R.id.fresh_news_praise_hint);
		TextView point = new TextView(praiseListRoot.getContext());
		point.setText("   ···   ");
		point.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		// The marker color follows night mode so it matches the surrounding hint text.
		int textColorId = AppConfig.isNightMode ? R.color.channel_left_message_night_color : R.color.channel_left_message_color;
		point.setTextColor(praiseListRoot.getContext().getResources().getColor(textColorId));
		iconList.addView(point);
		// Measures after the first seven avatars and the marker are added, so the icon list width
		// includes them.
		praiseListRoot.measure(0, 0);
		int wrapContentUsedWidth = hint.getMeasuredWidth() + iconList.getMeasuredWidth();
		int remainSpace = DisplayUtil.getScreenWidth(praiseListRoot.getContext()) - wrapContentUsedWidth;
		int margin = DisplayUtil.dpToPx(praiseListRoot.getContext(), 20);
		// Each extra avatar takes 20 dp. Example: a 1080 px screen at density 3 with hint plus
		// icons measuring 600 px leaves 480 px; 20 dp is 60 px, so count is 8 and entries 7
		// through 14 are added.
		int count = (int) ((float) remainSpace / (float) margin);
		for (int j = 0; j < count; j++) {
			ViewGroup userLayout = (ViewGroup) inflater.inflate(R.layout.praise_user_layout_small, null);
			GalleryListRecyclingImageView userHeadImg = (GalleryListRecyclingImageView) userLayout.findViewById(R.id.user_head_img);
			userHeadImg.setImageUrl(feed.getLike_list().getFullList().get(j + 7).getImgurl());
			iconList.addView(userLayout);
		}
	}

	/**
	 * The tag and click listener are set before the checks, so the row opens the liked-by list
	 * whenever it is visible.
	 */
	private void setupPraiseList(int pageType, FreshNewsFeed feed, FreshNewsHolder holder) {
		holder.praiseList.setTag(feed);
		holder.praiseList.setOnClickListener(this);
		LinearLayout iconList = (LinearLayout) holder.praiseList.findViewById(R.id.fresh_news_praise_icon_list);
		iconList.removeAllViews();
        // The row is hidden when there are no likes or for page types 2 and 4.
        if (feed.getLike_list() == null || feed.getLike_list().getList() == null || feed.getLike_list().getList().size() == 0 || 2 == pageType || 4 == pageType) {
            holder.praiseList.setVisibility(View.GONE);
            // When both the location and liked-by rows are hidden, the area above gets 8, 12, 8
            // and 7 dp padding; this relies on bindLocation having already run for this row.
            if (holder.freshLocation.getVisibility() == View.GONE) {
                holder.upWrapper.setPadding(
                        DisplayUtil.dpToPx(holder.upWrapper.getContext(), 8),
                        DisplayUtil.dpToPx(holder.upWrapper.getContext(), 12),
                        DisplayUtil.dpToPx(holder.upWrapper.getContext(), 8),
                        DisplayUtil.dpToPx(holder.upWrapper.getContext(), 7)
                );
            }
        } else {
            holder.praiseList.setVisibility(View.VISIBLE);
			if (feed.getLike_list().getList() != null) {
				LayoutInflater inflater = LayoutInflater.from(holder.praiseList.getContext());
				// The room check counts the full list, but the fit case draws only the entries of
				// getList(), skipping null ones.
				if (!hasRoomForPraise(holder.praiseList, feed)) {
					fillPraiseIcons(holder.praiseList, feed);
				} else {
					for (FeedsPraise praiseBean : feed.getLike_list().getList()) {
						if (praiseBean != null) {
							ViewGroup userLayout = (ViewGroup) inflater.inflate(R.layout.praise_user_layout_small, null);
							GalleryListRecyclingImageView userHeadImg = (GalleryListRecyclingImageView) userLayout.findViewById(R.id.user_head_img);
							userHeadImg.setImageUrl(praiseBean.getImgurl());
							iconList.addView(userLayout);
						}
					}
				}
			}
        }
	}

	/**
	 * Estimates the row width as the hint width plus 20 dp per full-list entry and reports room
	 * only if at least 10 px of screen width remain. Example: 1080 px screen, 200 px hint, 10
	 * entries at 60 px gives 800 px and leaves 280, so true; with 40 entries it is 2600 px and the
	 * result is false.
	 */
	private boolean hasRoomForPraise(LinearLayout praiseListRoot, FreshNewsFeed feed) {
		TextView hint = (TextView) praiseListRoot.findViewById(R.id.fresh_news_praise_hint);
		praiseListRoot.measure(0, 0);
		int measuredWidth = hint.getMeasuredWidth() + feed.getLike_list().getFullList().size() * DisplayUtil.dpToPx(praiseListRoot.getContext(), 20);
		float remainSpace = (float)DisplayUtil.getScreenWidth(praiseListRoot.getContext()) - measuredWidth;
		if (remainSpace < 10) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each case reads the tag set on that view during bindFeed or loadUserHead, so the tag
		// types must stay in step with those setters.
		switch (v.getId()) {
			case R.id.transpond_num:
				Object feed = v.getTag();
				forwardOrLogin(feed);
				break;
			case R.id.share_btn:
				showShareMenu(v);
				break;
			case R.id.fresh_news_wrapper:
				// Opens the item through the navigator using the position and channel fields,
				// which hold the values of the last bound row.
				NewsItemNavigator.openItem(false, v.getTag(), channel, position, context, args);
				break;
			case R.id.comment_num:
				// Tapping the comment count opens the detail page with needScroll true; other taps
				// on the post pass false through openFeed.
				openDetail(v.getTag(), true);
				break;
			case R.id.img_wemedia_article_share:
				forwardOrLogin(v.getTag());
				break;
			case R.id.fresh_news_praise_list:
				openPraiseList(v);
				break;
			case R.id.user_info_wrapper:
			case R.id.comment_user_info_wrapper_1:
				// The author or first-reply header stores the user guid under the
				// R.id.user_head_img key; loadUserHead sets it.
				String userId = (String) v.getTag(R.id.user_head_img);
				openUserMain(userId);
				break;
            default:
                break;
		}
	}

	private void openPraiseList(View v) {
		Object feed_ = v.getTag();
		// Any tag that is not a FreshNewsFeed is ignored.
		if (feed_ instanceof FreshNewsFeed) {
			FreshNewsFeed feed = (FreshNewsFeed) feed_;
			if (feed != null) {
				UserFeedsPraiseAcitivty.start(v.getContext(), feed.getData().getComment_id(), feed.getData().getComments_url());
			}
		}
	}

	/**
	 * Opens the detail page only when the feed has a non-empty comment id or comment URL; beans of
	 * other types leave both empty, so nothing opens.
	 */
	private void openDetail(Object itemBean, boolean needScroll) {
		String commentId = "";
		String commentUrl = "";
		if (itemBean instanceof FreshNewsFeed) {
			if (((FreshNewsFeed) itemBean).getData() == null) {
				return;
			}
			commentId = ((FreshNewsFeed) itemBean).getData().getComment_id();
			commentUrl = ((FreshNewsFeed) itemBean).getData().getComments_url();
		}
		if (!TextUtils.isEmpty(commentId) || !TextUtils.isEmpty(commentUrl)) {
			UserFeedsDetailActivity.start(context, commentId, commentUrl, channel.getId(), channel, needScroll, pageType, args);
		}
	}

	private void openFeed(Object itemBean) {
		openDetail(itemBean, false);
	}

	private void forwardOrLogin(Object object) {
		// A logged-in user goes to ForwardActivity with request code 102; anyone else goes to the
		// login page with request code 101 and a slide transition, and only when the context is an
		// Activity.
		if (UserAccountStore.getInstance().isLoggedIn()) {
			if (object instanceof FreshNewsFeedData) {
				Serializable internalData = (Serializable) object;
				// shareBean is placed in a static field of ForwardActivity before start, so it
				// must be set first; it holds the last bound row's share data.
				ForwardActivity.shareBean = shareBean;
				// Unlike the login branch, this branch casts the context to Activity without
				// checking.
				ForwardActivity.start((Activity) context, guid, internalData, 102, (channel == null) ? "" : channel.getId());
			}
		} else {
			if (context instanceof Activity) {
				Intent intent = new Intent(context, AccountLoginActivity.class);
				intent.putExtra("UserCenter", false);
				((Activity) context).startActivityForResult(intent, 101);
				((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}

	private void openUserMain(String userId) {
		UserMainActivity.startUserMainWithChannel(context, userId, channel.getId(), channel);
	}

    /**
     * Must be called before a share popup is opened for the listener to reach it; later calls
     * affect only popups created afterwards.
     */
    public void setShareListener(SharePopupWindow.FeedActionListener listener) {
        shareMenuListener = listener;
    }

	private void showShareMenu(final View view) {
		// The popup receives the tapped button's tag, which bindFeed sets to the feed.
		final SharePopupWindow popupWindow = new SharePopupWindow(context, pageType, view.getTag());
		popupWindow.setShareListener(new SharePopupWindow.ShareActionListener() {

			@Override
			public void onShareClicked() {
				// With no shareBean, a short toast "分享出错，请稍后再试" is shown instead of the share
				// dialog; the popup is dismissed either way.
				if (shareBean != null) {
					shareFeed();
				} else {
					Toast.makeText(context, "分享出错，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}

			@Override
			public void onReportClicked() {
				// Reporting needs the button's tag to be a FreshNewsFeed; otherwise a toast is
				// shown and the popup is still dismissed.
				if (view.getTag() == null || !(view.getTag() instanceof FreshNewsFeed)) {
					Toast.makeText(context, "举报暂时无法使用，请稍后再试", Toast.LENGTH_SHORT).show();
				} else {
					FreshNewsFeed feed = (FreshNewsFeed) view.getTag();
					openAdDetail(feed);
				}
				popupWindow.dismiss();
			}
		});
        popupWindow.setFeedActionListener(shareMenuListener);
	}

	/**
	 * Opens a web page built from AppConfig.draftLocation with the comment id, the URI-encoded
	 * comment text and, when logged in, the user's nickname or "" otherwise.
	 */
	private void openAdDetail(FreshNewsFeed newsFeed) {
		if (newsFeed == null || null == newsFeed.getData()) {
			return;
		}
		FreshNewsFeedData data = newsFeed.getData();
		Intent intent = new Intent(context, MallDetailActivity.class);
        intent.putExtra("URL", String
                .format(AppConfig.draftLocation,
                		data.getComment_id(),
                        Uri.encode(data.getComment_contents()),
                        UserAccountStore.getInstance().isLoggedIn() ? UserAccountStore.getInstance().getString("nickname") : ""));
		intent.putExtra("USE_AD_PARAMETER", false);
		// The x-token extra is added only when a channel is known and args yields a non-empty
		// token.
		if (null != channel
				&& !TextUtils.isEmpty(((args == null) ? "" : args.getXToken()))) {
			intent.putExtra("extra.com.ifeng.news2.xtoken", ((args == null) ? "" : args.getXToken()));
		}
		// Assumes the context is an Activity; the cast throws otherwise.
		Activity activity = (Activity) context;
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void shareFeed() {
		// The share dialog gets a one-element thumbnail list holding the share bean's thumbnail.
		ArrayList<String> thumbnails = new ArrayList<String>();
        thumbnails.add(shareBean.getThumbnail());
		ShareDialogWithAds dialog = new ShareDialogWithAds(context, new ShareMessageHandler(context), shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(), thumbnails, shareBean.getDocumentId(), StatisticUtil.StatisticPageType.aggregation, BaseShareUtil.ArticleType.other, StatisticUtil.TagId.t28, channel);
		// setTitle receives the x-token from args, or "" when args is null.
		dialog.setTitle((args == null) ? "" : args.getXToken());
		dialog.setScreenShareVisible(true);
		// Registering this adapter routes the dialog's screenshot option back to onScreenShare.
		dialog.setScreenShareListener(this);
		dialog.showDialog(context);
	}

	@Override
	public void onScreenShare() {
		// Screenshot sharing needs both a share bean and an Activity context and does nothing
		// otherwise.
		if (null != shareBean && context instanceof Activity) {
			Activity activity = (Activity) context;
			ShareLauncher.shareScreenshotPage(shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(), activity);
		}
	}

	/**
	 * Returns the reply bean tagged on a reply like view, or null for any other tag.
	 */
	private ReplyBean getReplyBean(View v) {
		if (null != v.getTag() && v.getTag() instanceof ReplyBean) {
			return (ReplyBean) v.getTag();
		}
		return null;
	}

	/**
	 * Shared by both reply rows. The new state is written into the reply bean first, then
	 * like-only sends a "ding" vote and an upvote statistic, dislike-only sends a "cai" vote and a
	 * downvote statistic, and neither marks the comment through markShare. When both flags are
	 * true, only the bean is updated.
	 */
	private LikeOrDislikeView.LikeListener likeListener = new LikeOrDislikeView.LikeListener() {
		@Override
		public void onStateChanged(boolean like, boolean dislike, String count, View view) {
			ReplyBean replyBean = getReplyBean(view);
			if (null != replyBean) {
				replyBean.setLike(like);
				replyBean.setNot(dislike);
				replyBean.getData().setLike_num(count);
				if (like && !dislike) {
					VoteRequests.vote("ding", replyBean.getData().getComment_id(), replyBean.getGuid(), true);
					new ActionStatistic.Builder()
							.addId(commentId)
							.addCh(channel.getId())
							.addSw(replyBean.getData().getComment_id())
							.addType(StatisticUtil.StatisticRecordAction.upvote)
							.addTag(StatisticUtil.TagId.t28.toString())
							.addXToken(null == args ? "" : args.getXToken())
							.addPty(StatisticUtil.getPageType())
							.builder().runStatistics();
				}
				if (!like && !dislike) {
					VoteRequests.markShare(replyBean.getData().getComment_id());
				}
				if (!like && dislike) {
					VoteRequests.vote("cai", replyBean.getData().getComment_id(), replyBean.getGuid(), true);
					new ActionStatistic.Builder()
							.addId(commentId)
							.addCh(channel.getId())
							.addSw(replyBean.getData().getComment_id())
							.addType(StatisticUtil.StatisticRecordAction.downvote)
							.addTag(StatisticUtil.TagId.t28.toString())
							.addXToken(null == args ? "" : args.getXToken())
							.addPty(StatisticUtil.getPageType())
							.builder().runStatistics();
				}
			}
		}
	};

	/**
	 * Only turns a like on: when the local marker for the comment id starts with "1" the data is
	 * set to liked, and a liked post is never switched off here.
	 */
	private void syncFeedLike(FreshNewsFeed feed) {
		if (!feed.getData().isLike()
				&& "1".equals(VoteRequests.getFirstChar(feed.getData().getComment_id()))) {
			feed.getData().setIsLike(true);
		}
	}

	/**
	 * Leaves a liked reply unchanged; otherwise liked becomes true only when the local marker is
	 * "1".
	 */
	private void syncReplyLike(ReplyBean replyBean) {
		if (!replyBean.isLike()) {
			replyBean.setLike("1".equals(VoteRequests.getFirstChar(replyBean.getData().getComment_id())));
		}
	}

	/**
	 * Like syncReplyLike, but the marker "2" sets the dislike flag.
	 */
	private void syncReplyDislike(ReplyBean replyBean) {
		if (!replyBean.isNot()) {
			replyBean.setNot("2".equals(VoteRequests.getFirstChar(replyBean.getData().getComment_id())));
		}
	}

	/**
	 * The view is made visible only for a non-empty location and is hidden otherwise. A positive
	 * distance is appended after two spaces.
	 */
	private void bindLocation(String loc, int distance, TextView locView) {
		if (!TextUtils.isEmpty(loc)) {
			locView.setVisibility(View.VISIBLE);
		} else {
			locView.setVisibility(View.GONE);
		}
		if (distance <= 0) {
			locView.setText(loc);
		} else {
			// Example: location "A" and distance 1500 gives "A" plus two spaces plus the kilometer
			// text formatted from 1.5.
			locView.setText(loc + "  " + formatDistance(distance, locView.getContext()));
		}
	}

	/**
	 * Negative values give "> 9999km". From 1000 up the value is shown in kilometers: 2000 is
	 * exactly 2.0 and uses the integer format with 2, while 1500 is 1.5 and uses the decimal
	 * format. Below 1000 the meter format is used with the raw number.
	 */
	private String formatDistance(int distance, Context context) {
		String distanceInfo = "";
		if (distance < 0) {
			distanceInfo = "> 9999km";
		} else if (distance >= 1000) {
			float dis_ = distance / 1000f;
			if (dis_ != (int) dis_) {
				distanceInfo = String.format(
						context.getResources().getString(R.string.fresh_distance_kilometer_format), dis_);
			} else {
				distanceInfo = String.format(context.getResources().getString(
						R.string.fresh_distance_integer_kilometer_format), (int) dis_);
			}
		} else {
			distanceInfo = String.format(context.getResources().getString(R.string.fresh_distance_meter_format), distance);
		}
		return distanceInfo;
	}

	/**
	 * Loads the avatar with a placeholder, or shows the placeholder when the URL is empty, then
	 * stores the guid under the R.id.user_head_img key so onClick can open that user's page.
	 */
	private void loadUserHead(View userInfoWrapper, GalleryListRecyclingImageView head_img, String thumburl, String guid) {
		if (!TextUtils.isEmpty(thumburl)) {
			head_img.loadImage(thumburl, new ImageLoader2.FadeImageTarget(context.getResources().getDrawable(R.drawable.user_unlogined_background_1080)));
		} else {
			head_img.setImageResource(R.drawable.user_unlogined_background_1080);
		}
		// Called after the image is set, so the image mode setting applies to whichever image was
		// chosen.
		ChannelItemBinder.loadImageWithMode(context, head_img);
		userInfoWrapper.setTag(R.id.user_head_img, guid);
		userInfoWrapper.setOnClickListener(this);
	}

	/**
	 * Delegates the click handling and binding of freshWrapper to FreshNewsViews, but only for a
	 * FreshNewsFeed with data.
	 */
	private void bindAction(FreshNewsHolder holder, Object feed, Context context, int position) {
		if (feed instanceof FreshNewsFeed) {
			FreshNewsFeed newsItem = (FreshNewsFeed) feed;
			if (newsItem.getData() != null) {
				FreshNewsViews.bindItem(context, (FreshNewsFeed) feed, channel, position, holder.freshWrapper, args);
			}
		}
	}

    private String pickCount(String num, String defaultStr) {
        return "0".equals(num) ? defaultStr : num;
    }

	/**
	 * Holds the feed and holder for one heart. Its position field receives the pageType passed to
	 * bindLikeHeart, and onLikeChanged hands that value to onLikeClicked as the page type.
	 */
	class LikeHeartCallback implements LikeHeartView.LikeCallBack {
		private FreshNewsFeed feed;
		private LikeHeartView likeView;
		private int position;
		private FreshNewsHolder itemHolder;

		LikeHeartCallback(FreshNewsFeed feed, LikeHeartView likeView, int position, FreshNewsHolder itemHolder) {
			this.feed = feed;
			this.likeView = likeView;
			this.position = position;
			this.itemHolder = itemHolder;
		}

		@Override
		public void onLikeChanged(boolean isChecked) {
			// Updates the count and flag first, so the number shown afterwards already includes
			// this tap.
			updateLikeData(isChecked, feed.getData());
			onLikeClicked(isChecked, feed, position, itemHolder, likeView.getContext());
			String like = feed.getData().getLike_num();
			showLikeNumber(likeView, like);
		}
	}

	public void bindLikeHeart(final LikeHeartView view, final FreshNewsFeed feed, final int pageType,
			final FreshNewsHolder itemModelHolder) {
		// A new callback is set on every bind, so a recycled heart acts on the feed currently
		// bound to it.
		view.setmLikeCallBack(new LikeHeartCallback(feed, view, pageType, itemModelHolder));
		String like = "";
		boolean isLike = false;
		if (null != feed && null != feed.getData()) {
			like = feed.getData().getLike_num();
			isLike = feed.getData().isLike();
		}
		// A null feed or data shows the "赞" label and an unchecked heart.
		showLikeNumber(view, like);
		view.setChecked(isLike);
	}

	/**
	 * Text that is empty or not a number counts as 0, and a formatted "0" is shown as the label
	 * "赞".
	 */
	private void showLikeNumber(LikeHeartView view, String like) {
		int likeValue = 0;
		if (!TextUtils.isEmpty(like)) {
			try {
				likeValue = Integer.valueOf(like);
			} catch (Exception e) {
			}
		}
		String likeNumber = DeviceInfo.formatCount(likeValue);
		if ("0".equals(likeNumber)) {
			likeNumber = "赞";
		}
		view.setLikeNumber(likeNumber);
	}

	/**
	 * Checking adds one and unchecking removes one, never going below zero. Example: "5" becomes
	 * "6" when checked; "0" becomes "0" when unchecked; text that is not a number counts as 0, so
	 * checking gives "1".
	 */
	private void updateLikeData(boolean isChecked, FreshNewsFeedData data) {
		int value = 0;
		if (isChecked) {
			try {
				value = Integer.parseInt(data.getLike_num());
			} catch (Exception e) {
			}
			data.setIsLike(true);
			value++;
			data.setLike_num("" + value);
		} else {
			try {
				value = Integer.parseInt(data.getLike_num());
			} catch (Exception e) {
			}
			value--;
			if (value < 0) {
				value = 0;
			}
			data.setIsLike(false);
			data.setLike_num("" + value);
		}
	}

	/**
	 * A like also adds the user's avatar to the liked-by row before sending the "ding" vote; an
	 * unlike sends "cai". Both record the vote locally for the comment id, which the sync methods
	 * read on later binds, and log a statistic whose id carries the freshl prefix.
	 */
	private void onLikeClicked(boolean isLike, FreshNewsFeed feed, int pageType, FreshNewsHolder itemHolder,
			Context context) {
		String id = feed.getData().getComment_id();
		if (isLike) {
			addSelfPraise(pageType, feed, itemHolder);
			VoteRequests.sendVote(context, "ding", feed.getGuid(), feed.getData().getComment_id(),
					feed.getData().getComments_url(), this.pageType, true);
			VoteRequests.markDing(feed.getData().getComment_id());
			new ActionStatistic.Builder()
					.addId(addFreshlPrefix(id))
					.addCh(this.channel.getId())
					.addXToken((args == null) ? "" : args.getXToken())
					.addType(StatisticUtil.StatisticRecordAction.upvote)
					.addTag(StatisticUtil.TagId.t28.toString())
					.addPty(StatisticUtil.getPageType())
					.builder().runStatistics();
		} else {
			VoteRequests.sendVote(context, "cai", feed.getGuid(), feed.getData().getComment_id(),
					feed.getData().getComments_url(), this.pageType, true);
			VoteRequests.markCai(feed.getData().getComment_id());
			new ActionStatistic.Builder()
					.addId(addFreshlPrefix(id))
					.addCh(this.channel.getId())
					.addXToken((args == null) ? "" : args.getXToken())
					.addType(StatisticUtil.StatisticRecordAction.downvote)
					.addTag(StatisticUtil.TagId.t28.toString())
					.addPty(StatisticUtil.getPageType())
					.builder().runStatistics();
		}
		if (isLike) {
			VoteRequests.markDing(feed.getData().getComment_id());
		} else {
			VoteRequests.markCai(feed.getData().getComment_id());
		}
	}
}
