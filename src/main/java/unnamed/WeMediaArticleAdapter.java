/*
 * Binds a media-article card in a feed and handles its taps. bindArticle fills the card from a
 * WeMediaItemBean: the article body, exposure counts, praise count and state, and up to two reply
 * previews with their own like views. It also copies the context, channel, position, column type,
 * document id and link into fields. onClick, the reply like listener, sharing and navigation read
 * those fields, so they hold values from the most recent bind. Each view therefore carries its own
 * item in a tag. Taps lead to user pages, item navigation, sharing, voting with animations, and
 * statistics records.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserFeedsDetailActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeedData;
import com.tortemex.news2.bean.ReplyBean;
import com.tortemex.news2.bean.WeMediaItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LikeOrDislikeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.MessageFormat;
import java.util.ArrayList;

@NBSInstrumented
class WeMediaArticleAdapter extends FreshlItemDelegate implements View.OnClickListener{

	/**
	 * Set on each bind and read by click handlers, dialogs and resolveAttrDrawable; it is null
	 * until the first bind.
	 */
	private Context context;
	/**
	 * Only replaced when a non-null channel is passed, so a null argument keeps the previous one;
	 * user pages and statistics call getId on it.
	 */
	private Channel channel;
	/**
	 * Position and column type of the last bound item, passed on to navigation and the feed detail
	 * screen.
	 */
	private int position = 0;
	private int columnType = 2;
	/**
	 * Document id of the last bound item, used as the statistics id for reply votes.
	 */
	private String documentId;
	private Extension extension;
	
	@Override
	protected void bindItem(Context context,View root,BaseViewHolder holder, int position, Object item, int columnType,Channel channel) {
		// The cast needs the holder made by createHolder.
		bindArticle(context,root,(FreshNewsViewHolder)holder,position,item,columnType,channel);
	}

	@Override
    public int getLayoutResId() {
	    return R.layout.we_meida_article_item_layout;
    }

	@Override
    public BaseViewHolder createViewHolder(View root) {
	    return createHolder(root);
    }
	
	public FreshNewsViewHolder createHolder(View root) {
		 return new FreshNewsViewHolder(root);
	 }
	
	protected void bindArticle(Context context, View root,
			FreshNewsViewHolder holder, int position, Object item, int columnType,Channel channel) {
		// A null item binds nothing and leaves the recycled views as they were.
		if (item == null) {
			return;
		}
		this.context = context;
		this.position = position;
		this.columnType = columnType;
		if (channel != null) {
			this.channel = channel;
		}
		// This is set even for non-WeMediaItemBean items; the button's tag is only set in the
		// branch below.
		holder.commentButton.setOnClickListener(this);
		// Both reply like views share one listener, which finds its reply through the view tag set
		// further down.
		holder.likeOrDislike1.setListener(likeListener);
		holder.likeOrDislike2.setListener(likeListener);
		// Items of any other type only get the listeners above; texts and visibility keep what the
		// recycled views held.
		if(item instanceof WeMediaItemBean){
			WeMediaItemBean itemBean = (WeMediaItemBean)item;
			documentId = itemBean.getDocumentId();
			extension = itemBean.getLink();
			if(extension != null){
				extension.setTitle(itemBean.getTitle());
				extension.setThumbnail(itemBean.getThumbnail());
			}
			FreshNewsViews.bindNormal(context, item, channel, position, holder.freshNewsWrapper, args);
			// The tags let onClick recover this card's item for sharing, voting and opening,
			// independent of the adapter fields.
			holder.transButton.setTag(itemBean);
			holder.transButton.setOnClickListener(this);
			holder.exposureWrapper.setVisibility(View.VISIBLE );
			holder.exposureSumNum.setText(MessageFormat.format("浏览量：{0}", DeviceInfo.formatCount(itemBean.getAllTotal())));
			holder.exposureAppNum.setText(MessageFormat.format("新闻客户端：{0}", DeviceInfo.formatCount(itemBean.getAppCount())));
			holder.exposureWapNum.setText(MessageFormat.format("手机星河网：{0}", DeviceInfo.formatCount(itemBean.getMobileCount())));
			// The raw praise text is shown first, then rewritten by updatePraise, which adds one
			// when the document is marked as voted.
			holder.upNum.setText(itemBean.getPraise());
			updatePraise(holder.upNumIcon, holder.upNum, itemBean);
			// The down icon and count are updated even though the down button is hidden below.
			updateUnlike(holder.downNumIcon, holder.downNum, itemBean);
			// The drawable comes from a theme attribute, so each theme can supply its own image.
			holder.upNumIcon.setImageDrawable(resolveAttrDrawable(R.attr.feeds_praise_attr));
			holder.upButton.setOnClickListener(this);
			// handleVote reads the item from the plain tag and the count view from the up_num_icon
			// key.
			holder.upNumIcon.setTag(itemBean);
			holder.upNumIcon.setTag(R.id.up_num_icon, holder.upNum);
			holder.downButton.setVisibility(View.GONE);
			holder.commentButton.setTag(itemBean);
			holder.freshNewsWrapper.setTag(itemBean);
			holder.freshNewsWrapper.setOnClickListener(this);
			// The first reply fills view 1 and a second reply fills view 2; a null or empty list
			// hides both views and the divider.
			if (itemBean.getReply_list() != null && itemBean.getReply_list().size() > 0) {
				ReplyBean replyBean = itemBean.getReply_list().get(0);
				holder.commentView1.setVisibility(View.VISIBLE);
				// bindUserHead stores the guid text on the wrapper so a tap opens that user's
				// page.
				bindUserHead(holder.userInfoWrapper1, holder.userHeadImg1, replyBean.getUserimg(), "" + replyBean.getGuid());
				holder.nickName1.setText(replyBean.getNickname());
				if (replyBean.getCredit() != null) {
					holder.userLevel1.setText(replyBean.getCredit().getUserLevel(context));
				}
				// Cleared first so a recycled view shows no device text when the reply has no
				// data.
				holder.userDevice1.setText("");
				FreshNewsFeedData data = replyBean.getData();
				// Null data returns here, after the card click and the like listeners are set; the
				// second reply view is hidden.
				if (data == null) {
					holder.commentView2.setVisibility(View.GONE);
					return;
				}
				holder.userLocation1.setText(data.getIp_from());
				holder.userDevice1.setText(data.getDevice_type());
				holder.newsTime1.setText(TimeFormatUtil.formatTime(data.getAdd_time()));
				// EmojiParser replaces emoji in the comment with spans sized from the two
				// dimension resources.
				SpannableString ss = new SpannableString(data.getComment_contents());
				Spannable span = EmojiParser.replaceEmojiSpans(context, ss, context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size), 1,
						context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
				holder.commentContent1.setText(span);
				// Opens the detail for this card's item, captured by the listener, not the adapter
				// fields.
				holder.commentContent1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						openDetail(item);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				// likeListener reads this tag to find which reply changed.
				holder.likeOrDislike1.setTag(replyBean);
				holder.userCenterDivider.setVisibility(View.VISIBLE);
				// The flags are refreshed from the stored vote marks before bind draws them; each
				// refresh can only turn a flag on.
				refreshLike(replyBean);
				refreshDislike(replyBean);
				// getData is non-null here because of the check above.
				holder.likeOrDislike1.bind(true, replyBean.isLike(), replyBean.isNot(), replyBean.getData().getLike_num());
				if (itemBean.getReply_list().size() > 1) {
					ReplyBean replyBean1 = itemBean.getReply_list().get(1);
					holder.commentView2.setVisibility(View.VISIBLE);
					bindUserHead(holder.userInfoWrapper2, holder.userHeadImg2, replyBean1.getUserimg(), ""+replyBean1.getGuid());
					holder.nickName2.setText(replyBean1.getNickname());
					if (replyBean1.getCredit() != null) {
						holder.userLevel2.setText(replyBean1.getCredit().getUserLevel(context));
					}
					holder.userDevice2.setText("");
					// A second reply without data hides view 2 and returns, leaving view 1 bound.
					data = replyBean1.getData();
					if (data == null) {
						holder.commentView2.setVisibility(View.GONE);
						return;
					}
					holder.userLocation2.setText(data.getIp_from());
					holder.userDevice2.setText(data.getDevice_type());
					holder.newsTime2.setText(TimeFormatUtil.formatTime(data.getAdd_time()));
					SpannableString ss1 = new SpannableString(data.getComment_contents());
					Spannable span1 = EmojiParser.replaceEmojiSpans(context, ss1, context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size), 1,
							context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
					holder.commentContent2.setText(span1);
					holder.commentContent2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							openDetail(item);
							NBSActionInstrumentation.onClickEventExit();
						}
					});
					// Gives the second like view its own reply, so the shared listener updates the
					// right bean.
					holder.likeOrDislike2.setTag(replyBean1);
					refreshLike(replyBean1);
					refreshDislike(replyBean1);
					holder.likeOrDislike2.bind(true, replyBean1.isLike(), replyBean1.isNot(), replyBean1.getData().getLike_num());
				} else
					holder.commentView2.setVisibility(View.GONE);
			} else {
				holder.userCenterDivider.setVisibility(View.GONE);
				holder.commentView1.setVisibility(View.GONE);
				holder.commentView2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.user_info_wrapper:
			case R.id.comment_user_info_wrapper_1:
				openUserMain((String) v.getTag(R.id.user_head_img));
				break;
			case R.id.fresh_news_wrapper:
				// Passes the tag of the tapped card with the channel and position from the latest
				// bind.
				NewsItemNavigator.openItem(false, v.getTag(), channel, position, context, args);
				break;
			case R.id.img_wemedia_article_share:
				shareIfMedia(v.getTag());
				break;

			case R.id.fresh_news_up:
				// The icon is passed with the key under which bindArticle stored its count view.
				handleVote(v.findViewById(R.id.up_num_icon), R.id.up_num_icon, true);
				break;
			case R.id.fresh_news_down:
				handleVote(v.findViewById(R.id.down_num_icon), R.id.down_num_icon, false);
				break;
			case R.id.fresh_news_comment:
				openDetailOrFeed(v.getTag(), true);
				break;
			case R.id.fresh_news_trans:
				shareIfMedia(v.getTag());
				break;
			default:
				break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	/**
	 * Resolves the theme attribute to its resource id and loads that drawable; it needs context,
	 * so it runs only after bindArticle sets it.
	 */
	private Drawable resolveAttrDrawable(int id) {

		TypedValue tv = new TypedValue();
		context.getTheme().resolveAttribute(id, tv, true);
		return context.getResources().getDrawable(tv.resourceId);

	}
	
	/**
	 * Any stored mark other than "0" counts as liked; e.g. praise "12" with such a mark shows 13
	 * and selects the icon, while mark "0" shows 12.
	 */
	private void updatePraise(ImageView btn, TextView num, WeMediaItemBean itemBean) {
		String result = VoteRequests.getFirstChar(itemBean.getDocumentId());// 查询点赞状态
		int likeNum = parseCount(itemBean.getPraise());
		itemBean.setLike(!result.equals("0"));
		updateCount(btn, num, likeNum, !result.equals("0"));
	}

	/**
	 * Any parse failure, including null or text such as "1.2k", gives 0.
	 */
	private int parseCount(String num) {
		int likeNum = 0;
		try {
			likeNum = Integer.parseInt(num);
		} catch (Exception e) {
			likeNum = 0;
		}
		return likeNum;
	}

	/**
	 * Shows the count plus one when isUp, otherwise the count as given, and matches the icon's
	 * selected state to isUp.
	 */
	private void updateCount(ImageView btn, TextView num, int likeNum, boolean isUp) {
		if (isUp) {
			num.setText(String.valueOf(likeNum + 1));

		} else {
			num.setText(String.valueOf(likeNum));
		}
		btn.setSelected(isUp);
	}

	/**
	 * Uses the same per-document mark and the same non-"0" test as updatePraise, applied to the
	 * unlike count and flag.
	 */
	private void updateUnlike(ImageView btn, TextView num, WeMediaItemBean itemBean) {
		final String result = VoteRequests.getFirstChar(itemBean.getDocumentId());// 查询点赞状态
		int unlikeNum = parseCount(itemBean.getUnlike());
		itemBean.setNot(!result.equals("0"));
		updateCount(btn, num, unlikeNum, !result.equals("0"));
	}
	
	/**
	 * An empty URL shows the default avatar directly; otherwise the URL is loaded with that
	 * default in the fade target. The wrapper keeps the guid under the user_head_img key and sends
	 * taps to onClick.
	 */
	private void bindUserHead(View root, GalleryListRecyclingImageView userHeadImg, String useHeadUrl,String gui) {

		if (!TextUtils.isEmpty(useHeadUrl)) {
			userHeadImg.loadImage(useHeadUrl, new ImageLoader2.FadeImageTarget(context.getResources().getDrawable(R.drawable.user_unlogined_background_1080)));
		} else {
			userHeadImg.setImageResource(R.drawable.user_unlogined_background_1080);
		}
		ChannelItemBinder.loadImageWithMode(context, userHeadImg);
		root.setTag(R.id.user_head_img, gui);
		root.setOnClickListener(this);
	}
	
	private void openDetail(Object tag) {
		openDetailOrFeed(tag, false);
	}

	/**
	 * 跳入文章详情或用户动态详情
	 * @param tag 携带的实体
	 * @param isCommentIconClick 是否点击 评论图标
	 */
	private void openDetailOrFeed(Object tag, boolean isCommentIconClick) {
		// Items of this type open through NewsItemNavigator with true as the first flag; the
		// comment button passes isCommentIconClick as true and openDetail passes false.
		if(tag instanceof WeMediaItemBean) {
			NewsItemNavigator.openItem(true, tag, channel, position, context, args);
		} else {
			String documentId = "";
			String feedId = "";
			if (!TextUtils.isEmpty(documentId) || !TextUtils.isEmpty(feedId)) {
				UserFeedsDetailActivity.start(context, feedId, documentId, channel.getId(), channel, isCommentIconClick, columnType, args);
			}
		}
	}
	
	/**
	 * Only when not already liked, the comment's stored mark is read; "1" sets liked and any other
	 * value leaves it false.
	 */
	private void refreshLike(ReplyBean bean) {
		if (!bean.isLike()) {
			final String result = VoteRequests.getFirstChar(bean.getData().getComment_id());// 查询点赞状态
			bean.setLike("1".equals(result));// 更改点赞状态
		}
	}
	
	/**
	 * Only when not already disliked; "2" in the same per-comment mark sets the dislike flag.
	 */
	private void refreshDislike(ReplyBean bean) {
		if (!bean.isNot()) {
			final String result = VoteRequests.getFirstChar(bean.getData().getComment_id());// 查询踩状态
			bean.setNot("2".equals(result));
		}
	}
	
	/**
	 * Views without a ReplyBean tag give null, so likeListener ignores their changes.
	 */
	private ReplyBean getReplyBean(View view) {
		if (view.getTag() != null && view.getTag() instanceof ReplyBean)
			return (ReplyBean) view.getTag();
		return null;
	}
	
	/**
	 * Needs a channel from an earlier bind, since getId is called on it directly.
	 */
	private void openUserMain(String userId) {
		UserMainActivity.startUserMainWithChannel(context, userId, channel.getId(), channel);
	}
	
	private LikeOrDislikeView.LikeListener likeListener = new LikeOrDislikeView.LikeListener() {

		@Override
		public void onStateChanged(boolean isLike, boolean isNot, String likeNum, View v) {
			ReplyBean bean = getReplyBean(v);
			if (bean != null) {
				bean.setLike(isLike);
				bean.setNot(isNot);
				bean.getData().setLike_num(likeNum);
				if (isLike && !isNot) {// 点赞
					VoteRequests.vote("ding", bean.getData().getComment_id(), bean.getGuid(), true);
					// The record id is the documentId field from the latest bind, and the x-token
					// is empty when args is null.
					new com.tortemex.news2.bean.statistics.ActionStatistic.Builder().addId(documentId).addCh(channel.getId())
					.addSw(bean.getData().getComment_id())
					.addXToken(args == null?"":args.getXToken()).addType(StatisticUtil.StatisticRecordAction.upvote).addTag(StatisticUtil.TagId.t28.toString()).builder().runStatistics();
				}
				if (!isLike && !isNot) {// 取消点赞
					VoteRequests.markShare(bean.getData().getComment_id());
				}
				if (!isLike && isNot) {// 踩
					VoteRequests.vote("cai", bean.getData().getComment_id(), bean.getGuid(), true);
					VoteRequests.markCai(bean.getData().getComment_id());
					new com.tortemex.news2.bean.statistics.ActionStatistic.Builder().addId(documentId).addCh(channel.getId())
					.addXToken(args == null?"":args.getXToken()).addSw(bean.getData().getComment_id()).addType(StatisticUtil.StatisticRecordAction.downvote).addTag(StatisticUtil.TagId.t28.toString()).builder().runStatistics();
				}
			}
		}
	};
	
	/**
	 * Tags of any other type, including null, are ignored.
	 */
	private void shareIfMedia(Object tag){
		if(tag instanceof WeMediaItemBean){
			share((WeMediaItemBean)tag);
		}
	}
	
	/**
	 * A null item shows nothing; otherwise the dialog gets the item's share URL, title, summary, a
	 * one-entry thumbnail list and document id, and its title is set to the x-token or an empty
	 * string.
	 */
	private void share(final WeMediaItemBean itemBean) {
		if(itemBean == null){
			return;
		}
		ArrayList<String> imgUrls = new ArrayList<String>();
		imgUrls.add(itemBean.getThumbnail());
		ShareDialogWithAds dialog = new ShareDialogWithAds(context,
				new ShareMessageHandler(context), itemBean.getShare_url(),
				itemBean.getTitle(), itemBean.getSummary(),
				imgUrls, itemBean.getDocumentId(), StatisticUtil.StatisticPageType.aggregation, BaseShareUtil.ArticleType.other, StatisticUtil.TagId.t28, channel);
		dialog.setTitle(args == null?"":args.getXToken());
		dialog.setScreenShareVisible(true);
		dialog.setScreenShareListener(new ShareDialogWithAds.ScreenShareListener() {

			@Override
			public void onScreenShare() {
				// Screenshot sharing needs an Activity, so with any other context that choice does
				// nothing.
				if (context instanceof Activity) {
					Activity act = (Activity) context;
					ShareLauncher.shareScreenshotPage(itemBean.getShare_url(), itemBean.getTitle(), itemBean.getSummary(), act);
				}
			}
		});
		dialog.showDialog(context);
	}
	
	/**
	 * 投票标记<br>
	 * @param button 按钮
	 * @param tagId 计数用的按钮 tag id
	 * @param up 是否为赞
	 */
	private void handleVote(View button, int tagId, boolean up) {
		// Records the vote in toggleLike, flips the icon's selected state and rewrites the count
		// from the stored praise: selecting shows praise plus one with the popup and scale
		// animations, deselecting shows the praise, e.g. "7" gives 8, then 7.
		String staticId = null;
		int upNum = 0;
		// A tagless icon returns here before any state or record changes; bindArticle gives the
		// down icon no plain tag, so the down path ends here.
		if(button.getTag() != null){
			voteIfMedia(button,button.getTag(), up);
			if(button.getTag() instanceof WeMediaItemBean){
				WeMediaItemBean itemBean = ((WeMediaItemBean)button.getTag());
				upNum = parseCount(itemBean.getPraise());
				staticId = itemBean.getDocumentId();
			}
		}else{
			return;
		}
		// The selected state is flipped after toggleLike has changed the bean, and the count below
		// follows this new state.
		button.setSelected(!button.isSelected());

		TextView textView = (TextView) button.getTag(tagId);
		if (button.isSelected()) {
			// isDown is !up, so a down vote shows "-1" with the delete animation and an up vote
			// plays the support animation.
			showVoteAnimation(button,!up);
			playScaleAnimation(button);
			upNum++;
			textView.setText(String.valueOf(upNum));
		} else {
			textView.setText(String.valueOf(upNum));
		}
		// A record is sent for both selecting and deselecting; staticId stays null when the tag is
		// not a WeMediaItemBean.
		if(up){
			new com.tortemex.news2.bean.statistics.ActionStatistic.Builder()
			.addId(staticId).addCh(channel.getId())
			.addType(StatisticUtil.StatisticRecordAction.upvote).addTag(StatisticUtil.TagId.t28.toString())
			.addXToken(args == null?"":args.getXToken()).builder().runStatistics();
		}else{
			new com.tortemex.news2.bean.statistics.ActionStatistic.Builder()
			.addId(staticId).addCh(channel.getId())
			.addType(StatisticUtil.StatisticRecordAction.downvote).addTag(StatisticUtil.TagId.t28.toString()).addXToken(args == null?"":args.getXToken()).builder().runStatistics();
		}
	}
	
	/**
	 * Only WeMediaItemBean tags reach toggleLike.
	 */
	private void voteIfMedia(View button,Object tag, boolean up){
		if(tag != null && tag instanceof WeMediaItemBean){
			toggleLike(button,(WeMediaItemBean)tag, up);
		}
	}

	/**
	 * Shows a popup at the view's window position that removes itself when its text animation
	 * ends. For a down vote it sits at the view's top-left; otherwise its 100px height ends at the
	 * view's bottom, e.g. a 60px view at y=400 puts it at y=360.
	 */
	public static void showVoteAnimation(View parent,boolean isDown){
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_animation_view, null);
        final PopupWindow popupWindow = new PopupWindow(root);
        TextView text = (TextView) root.findViewById(R.id.img_slace);
        if(isDown){
        	text.setText("-1");
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(100);
        int[] location = new int[2];
        parent.getLocationInWindow(location);

        Animation anim = null;
        if(isDown){
        	popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
        	anim = AnimationUtils.loadAnimation(parent.getContext(), R.anim.animal_support_del);
        }else{
        	popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, location[0], location[1]-100+parent.getHeight());
        	anim = AnimationUtils.loadAnimation(parent.getContext(), R.anim.animal_support);
        }
        text.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                        
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                        
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                        // The dismiss is posted through a Handler on the current thread's looper,
                        // not run inside the animation callback.
                        Handler dismissHandler = new Handler() ;
                        dismissHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                        popupWindow.dismiss();
                                }
                        });
                }
        });
	}
        
    /**
     * Every animator joins one set, and start delays order the stages on both axes: 1 to 1.3 over
     * 0–200 ms, 1.3 to 0.9 over 200–350 ms, 0.9 to 1.1 over 350–500 ms, and back to 1 at 600 ms.
     */
    public static void playScaleAnimation(View v) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(createScaleAnimator(v, "scaleY", 200, 0, 1f, 1.3f));
		set.playTogether(createScaleAnimator(v, "scaleX", 200, 0, 1f, 1.3f));
		set.playTogether(createScaleAnimator(v, "scaleY", 150, 200, 1.3f, 0.9f));
		set.playTogether(createScaleAnimator(v, "scaleX", 150, 200, 1.3f, 0.9f));
		set.playTogether(createScaleAnimator(v, "scaleY", 150, 350, 0.9f, 1.1f));
		set.playTogether(createScaleAnimator(v, "scaleX", 150, 350, 0.9f, 1.1f));
		set.playTogether(createScaleAnimator(v, "scaleY", 100, 500, 1.1f, 1f));
		set.playTogether(createScaleAnimator(v, "scaleX", 100, 500, 1.1f, 1f));
		
		set.start();
	}
	/**
	 * The float values are the keyframes of the named property; duration and delay are in
	 * milliseconds.
	 */
	public static ObjectAnimator createScaleAnimator(View v,String name,int duration,int delay,float... values) {
		ObjectAnimator a = ObjectAnimator.ofFloat(v, name, values);
		a.setDuration(duration);
		a.setStartDelay(delay);
		return a;
	}
	/**
	 * Only up votes change state. A liked item calls markShare for its document. Otherwise a
	 * "ding" vote is sent with the static id, or the document id when that is empty, and the
	 * document is marked. The like flag then flips.
	 */
	private void toggleLike(View button,WeMediaItemBean itembean,boolean isUp){
		if (isUp) {
			if (itembean.isLike()) {
				VoteRequests.markShare(itembean.getDocumentId());
			} else {
				String voteDocId = itembean.getStaticId();
				if (TextUtils.isEmpty(voteDocId)) {
					voteDocId = itembean.getDocumentId();
				}
				VoteRequests.sendVote(itembean.getDocumentId(), "ding", itembean.getRecomToken(), itembean.getSimId(), voteDocId, itembean.getXtoken());
				VoteRequests.markDing(itembean.getDocumentId());

			}
			itembean.setLike(!itembean.isLike());
		}
	}
}
