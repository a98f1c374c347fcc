/*
 * Shows one item from a BeautyItemBean as the header of a comment list: its image, text, support
 * and dislike counts, and quick-share buttons. A bottom toolbar handles back, collection, sharing
 * and opening a comment input panel. The item comes either from the launching intent or, when only
 * a URL is given, from a network fetch that then renders it the same way. Rendering the item calls
 * CommentsManager with this activity as the RequestCallback; onLoadFinish reorders replies and
 * reads locally cached comments, and onLoadSuccess or onLoadFail merge the page into the lists the
 * adapter shares. loadingComments marks whether the next answer is the first page (replace the
 * lists) or a scroll-triggered page (append). requestingComments, noMoreComments and pageNo
 * coordinate the scroll listener with those callbacks.
 */
package com.tortemex.news2.activity;

import android.graphics.drawable.Drawable;

import unnamed.DeviceUtils2;

import unnamed.KeyboardUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AllComments;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.BeautyDetailBean;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.ListViewWithFlingDetector;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CommentDatabase;
import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.CollectionManager;
import unnamed.ClipboardUtil;
import unnamed.VoteManager;
import unnamed.VoteRequests;
import unnamed.ImageUrlUtil;
import unnamed.ActivityLauncher;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;
import unnamed.ToastHelper;
import unnamed.SupportAnimationHelper;
import unnamed.NetworkUtils;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.RetryListener;
import unnamed.CommentPostCallback;
import unnamed.SwipeGestureDetector;
import unnamed.FlingListener2;
import unnamed.DeviceInfo;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.CommentAdapter;

/**
 * class for beauty detail UI presentation of IfengNews App<br>
 * 
 */

public class BeautyDetailAcitivty extends FunctionActivity
		implements AdapterView.OnItemClickListener,
		RequestCallback<CommentsData>, FlingListener2 {

	/**
	 * loading more comments
	 */
	private int pageNo = 1;

	/**
	 * whether is request comments from net
	 */
	private boolean loadingComments = false;

	/**
	 * whether to add footer
	 */
	private boolean footerAdded = false;

	/**
	 * whether current is requesting more comments
	 */
	private boolean requestingComments = false;

	/**
	 * whether there is not any more comments
	 */
	private boolean noMoreComments = false;

	/**
	 * whether direct to comment
	 */
	private boolean directToComment = false;

	/**
	 * whether comment option popup shown
	 */
	private boolean popupShowing = false;

	/**
	 * last touch position Y
	 */
	private int touchY = 0;

	/**
	 * beauty photo's width
	 */
	private int photoWidth = 0;

	/**
	 * beauty photo's height
	 */
	private int photoHeight = 0;

	/**
	 * popup window's offset
	 */
	private int popupOffset = 0;

	/**
	 * selected comment
	 */
	private Comment selectedComment = null;

	/**
	 * list view for comments list
	 */
	private ListViewWithFlingDetector listView;

	/**
	 * comments adapter
	 */
	private CommentAdapter commentAdapter;

	/**
	 * comments manager
	 */
	private CommentsManager commentsManager;

	/**
	 * list view header
	 */
	private View headerView;

	/**
	 * comment module for reply view
	 */
	private View commentModule;

	/**
	 * more view
	 */
	private View loadMoreView;

	/**
	 * loadableWrapper for showing loading, retry and empty view
	 */
	private LoadableViewWrapper loadableWrapper;

	/**
	 * default image view's layout
	 */
	private View defaultImageLayout;

	/**
	 * gesture helper for left move back
	 */
	private SwipeGestureDetector swipeBackHelper;

	/**
	 * beauty item bean
	 */
	private BeautyItemBean beautyItem;

	/**
	 * comments data
	 */
	private CommentsData commentsData;

	/**
	 * newest comments
	 */
	private ArrayList<Comment> newestComments;

	/**
	 * hottest comments
	 */
	private ArrayList<Comment> hottestComments;

	/**
	 * beauty detail content text view
	 */
	private TextView contentView;

	/**
	 * support button(顶 tag)
	 */
	private ImageView supportButton;

	/**
	 * dislike button(踩)
	 */
	private ImageView dislikeButton;

	/**
	 * the text view of count of support(number besides 顶)
	 */
	private TextView supportCountView;

	/**
	 * the text view of count of dislike(number besides 踩)
	 */
	private TextView dislikeCountView;

	/**
	 * share button
	 */
	private ImageView shareWechatView;

	/**
	 * share button
	 */
	private ImageView shareBlotView;

	/**
	 * share button
	 */
	private ImageView shareFriendView;

	/**
	 * beauty image
	 */
	private ImageView beautyImage;

	/**
	 * click listener for quick share
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		// Builds a new ShareDialog on each click and picks the share target from the id of the
		// clicked view, so the same listener can serve all three quick-share buttons in the
		// header.
		@Override
		public void onClick(View view) {
			// The item is null while it is still being fetched by URL, and then a click does
			// nothing.
			if (beautyItem != null) {
				ArrayList<String> picUrlList = new ArrayList<String>();
				// The content image goes first and the static image second; onShare and the popup
				// share action use the thumbnail instead of the content image.
				picUrlList.add(beautyItem.getContentImageUrl());
				picUrlList.add(beautyItem.getStaticImg());
				ShareDialog shareDialog = new ShareDialog(BeautyDetailAcitivty.this,
						new ShareMessageHandler(BeautyDetailAcitivty.this),
						beautyItem.getShareUrl(), beautyItem.getShareTitle(),
						beautyItem.getContent(), picUrlList, beautyItem.getBeautyItemId(),
						channel, StatisticUtil.StatisticPageType.article);
				// shareDialog has just been built with new, so this check always passes.
				if (shareDialog != null) {
					switch (view.getId()) {
					// The wechat button passes true and the friend button passes false to the same
					// shareToWechatFriends method; all three targets tag the share with
					// StatisticUtil.TagId.t13.
					case R.id.img_quick_share_wechat:
						shareDialog.shareToWechatFriends(true,
								new String[] { StatisticUtil.TagId.t13.toString() });
						break;
					case R.id.img_quick_share_friend:
						shareDialog.shareToWechatFriends(false,
								new String[] { StatisticUtil.TagId.t13.toString() });
						break;
					case R.id.img_quick_share_blot:
						shareDialog.shareToWeibo(
								new String[] { StatisticUtil.TagId.t13.toString() });
						break;
					default:
						break;
					}
				}
			}
		}
	};

	/**
	 * bottom share button
	 */
	private View bottomShareButton;

	/**
	 * bottom back view
	 */
	private ImageView bottomBackButton;

	/**
	 * share to weibo CheckBox;
	 */
	private CheckBox shareToWeiboCheck;

	/**
	 * share to pengyou CheckBox
	 */
	private CheckBox shareToFriendsCheck;

	/**
	 * bottom collection view
	 */
	private ImageView collectionButton;

	/**
	 * 跟帖数 container
	 */
	private TextView commentNumView;

	/**
	 * edit field to write comments
	 */
	private EditText commentEditText;

	/**
	 * text view to submit comments
	 */
	private View submitCommentButton;

	/**
	 * text view to close current comment input layer
	 */
	private View closeCommentButton;

	/**
	 * bottom bar to write comment
	 */
	private TextView bottomWriteCommentView;

	/**
	 * tool bars for writing and sharing
	 */
	private IfengBottomToolbar bottomToolbar;

	/**
	 * current beauty showing channel
	 */
	private Channel channel;

	/**
	 * pending comments
	 */
	private ArrayList<Comment> pendingComments;

	/**
	 * last cached comments
	 */
	private ArrayList<Comment> cachedComments;

	/**
	 * page source referrer
	 */
	private String pageRef;

	/**
	 * beauty fetching url
	 */
	private String beautyDetailUrl;

	/**
	 * content that should be sanitized
	 */
	private String sanitizedContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order here matters: the intent extras must be read before initViews, because
		// initViews sizes the placeholder from beautyItem and ends by calling loadBeautyDetail.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_beauty);
		readIntentExtras();
		computeLayoutSizes();
		requestingComments = false;
		// Set before initViews so the first comments answer, which initViews triggers, takes the
		// replace-the-lists branch in onLoadSuccess instead of the append branch.
		setLoadingComments(true);
		initViews();
		// Created after the views, so touches that arrive earlier reach dispatchTouchEvent while
		// swipeBackHelper is still null; that method handles the null case.
		swipeBackHelper = SwipeGestureDetector.newSwipeDetector(this);
	}

	/**
	 * extract bean from intent
	 */
	private void readIntentExtras() {
		// The extra keys must match the sender's strings exactly as written here, spelling
		// included; otherwise the values stay at their defaults.
		Intent intent = getIntent();
		if (null != intent) {
			directToComment = intent.getBooleanExtra(
					"direct.to.beauty.comment", false);
			Serializable serializable = intent
					.getSerializableExtra("beaauty.detail.bean");
			// The instanceof test already rejects null. An extra of any other type leaves
			// beautyItem null, and loadBeautyDetail then falls back to fetching beautyDetailUrl.
			if (null != serializable
					&& serializable instanceof BeautyItemBean) {
				beautyItem = (BeautyItemBean) serializable;
			}
			channel = intent.getParcelableExtra("extra.com.ifeng.news2.channel");
			if (null == channel) {
				// Falls back to Channel.NULL, so later channel.getId() calls have an object
				// to work on.
				channel = Channel.NULL;
			}
		}

		// Read outside the null check on the intent. The value is used only when no bean came with
		// the intent.
		beautyDetailUrl = intent.getStringExtra("beaauty.detail.url");
	}

	/**
	 * send page statistics
	 */
	private void sendPageStatistic() {

		// Besides sending the page statistic, this stores pageRef, which publishComment later
		// sends as comment_verify (or "" when empty). The ref is therefore set only after
		// loadBeautyDetail has rendered an item.
		Intent intent = getIntent();
		if (intent != null) {
			String docId = beautyItem != null ? beautyItem.getBeautyItemId()
					: null;
			pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
			String pageTag = intent.getStringExtra("ifeng.page.attribute.tag");
			StatisticUtil.StatisticPageType pageType = StatisticUtil.StatisticPageType.article;

			new PageStatistic.Builder().addID(docId).addRef(pageRef)
					.addType(pageType).addTag(pageTag).builder()
					.runStatistics();
		}
	}

	private void computeLayoutSizes() {
		// These sizes are used for the comment popup, not for the beauty image. For example, a
		// 1080-pixel-wide screen gives photoWidth 928 (1080 × 0.86 = 928.8, truncated),
		// photoHeight 928 × 92 / 471 = 181, and popupOffset 181 / 5.0 = 36.
		photoWidth = (int) (DeviceUtils2.getScreenWidth(this) * .86);
		photoHeight = photoWidth * 92 / 471;
		popupOffset = (int) (photoHeight / 5.0);
	}

	/**
	 * init main layout
	 */
	private void initViews() {
		// The list is created in code and wrapped by LoadableViewWrapper, which switches between
		// loading, error and content states. A later setSelector call in this method replaces this
		// transparent selector.
		listView = new ListViewWithFlingDetector(this);
		listView.setDividerHeight(0);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		loadableWrapper = new LoadableViewWrapper(this, listView);
		// Retry shows the loading state and then runs the whole item load again. That covers both
		// the bean and the URL paths.
		loadableWrapper.setOnRetryListener(new RetryListener() {

			@Override
			public void onRetry(View triggerView) {
				if (null != loadableWrapper) {
					loadableWrapper.showLoading();
				}
				loadBeautyDetail();
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The layout_wrapper view in activity_detail_beauty must be a LinearLayout for this cast
		// to succeed.
		LinearLayout wrapperLayout = (LinearLayout) findViewById(R.id.layout_wrapper);
		wrapperLayout.addView(loadableWrapper, layoutParams);
		if (AppConfig.isNightMode) {
			listView.setBackgroundColor(getResources().getColor(
					R.color.beauty_detail_bg_night));
		} else {
			listView.setBackgroundColor(Color.WHITE);
		}
		listView.setDividerHeight(0);
		listView.setSelector(R.drawable.subscriptiob_item_transparent_background);
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more,
				null);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.view_detail_beauty, null);
		contentView = (TextView) headerView.findViewById(R.id.txt_content);
		defaultImageLayout = headerView
				.findViewById(R.id.layout_defautl_image);
		// Runs before the image view is looked up and does nothing while beautyItem is null, as on
		// the URL path. That path sizes the placeholder later through loadBeautyDetail.
		adjustPhotoSize();
		beautyImage = (ImageView) headerView.findViewById(R.id.img_beauty);
		dislikeButton = (ImageView) headerView
				.findViewById(R.id.img_tag_dislike);
		supportButton = (ImageView) headerView
				.findViewById(R.id.img_tag_support);
		// One listener instance serves both vote buttons and switches on the clicked view's id.
		VoteClickListener voteClickListener = new VoteClickListener();
		supportButton.setOnClickListener(voteClickListener);
		dislikeButton.setOnClickListener(voteClickListener);

		supportCountView = (TextView) headerView
				.findViewById(R.id.txt_support_cnt);
		dislikeCountView = (TextView) headerView
				.findViewById(R.id.txt_dislike_cnt);
		shareWechatView = (ImageView) headerView
				.findViewById(R.id.img_quick_share_wechat);
		shareFriendView = (ImageView) headerView
				.findViewById(R.id.img_quick_share_friend);
		shareBlotView = (ImageView) headerView
				.findViewById(R.id.img_quick_share_blot);
		shareWechatView.setOnClickListener(shareClickListener);
		shareFriendView.setOnClickListener(shareClickListener);
		shareBlotView.setOnClickListener(shareClickListener);
		// The launcher receives the item and its id, or "" as the id when the item is still null.
		beautyImage.setOnClickListener(new View.OnClickListener() {//图集大图查看

					@Override
					public void onClick(View v) {
						ActivityLauncher.startBeautyImage(BeautyDetailAcitivty.this,
								beautyItem,beautyItem != null ?
								beautyItem.getBeautyItemId():"");
					}
				});

		// The header is added before setAdapter; on older Android releases ListView rejects
		// addHeaderView once an adapter is set.
		listView.addHeaderView(headerView);
		// The adapter keeps references to these same two lists. onLoadSuccess clears and refills
		// them in place and then calls notifyDataSetChanged, so they must never be replaced with
		// new list objects.
		newestComments = new ArrayList<Comment>();
		hottestComments = new ArrayList<Comment>();
		commentsManager = new CommentsManager();
		commentAdapter = new CommentAdapter(this);
		commentAdapter.setNewestComments(newestComments);
		commentAdapter.setHottestComments(hottestComments);
		listView.setAdapter(commentAdapter);

		// comment module
		commentModule = findViewById(R.id.detail_comment_module);
		// The comment input panel and bottomToolbar are shown alternately by
		// setCommentModuleVisible; the panel starts hidden.
		commentModule.setVisibility(View.GONE);
		commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
		submitCommentButton = findViewById(R.id.detail_submit_comment_button);
		closeCommentButton = findViewById(R.id.detail_close_commment_button);
		shareToFriendsCheck = (CheckBox) findViewById(R.id.share_to_pengyou);
		shareToWeiboCheck = (CheckBox) findViewById(R.id.share_to_weibo);
		bottomToolbar = (IfengBottomToolbar) findViewById(R.id.detail_tabbar);
		bottomBackButton = (ImageView) bottomToolbar
				.findViewById(R.id.bottom_back);
		bottomShareButton = bottomToolbar.findViewById(R.id.bottom_share);
		collectionButton = (ImageView) bottomToolbar
				.findViewById(R.id.bottom_collection);
		bottomWriteCommentView = (TextView) bottomToolbar
				.findViewById(R.id.bottom_writer_comment);
		commentNumView = (TextView) findViewById(R.id.comment_num);
		// Stays hidden until a comments answer reports a positive count.
		commentNumView.setVisibility(View.GONE);

		findViewById(R.id.policy_text).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The input panel is closed before the policy screen opens, so the
						// keyboard is hidden on return.
						setCommentModuleVisible(false);
						ActivityLauncher
								.startPolicy(BeautyDetailAcitivty.this);
					}
				});

		// The anonymous listener keeps the last scroll state itself, because onScroll does not
		// receive it.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int scrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A request is sent only when the list is off its first row, moving (not idle),
				// showing its last row, not already requesting, and not marked exhausted.
				if (firstVisibleItem != 0) {
					if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& (firstVisibleItem + visibleItemCount == totalItemCount)
							&& !requestingComments && !noMoreComments) {
						// valid situation for execution of request of comments
						try {
							// The flag is raised before the request so that further onScroll calls
							// cannot start a second request. Switching loadingComments to false
							// routes the answer to the append branch of onLoadSuccess. Both
							// onLoadSuccess and onLoadFail clear requestingComments.
							requestingComments = true;
							loadMoreView.setVisibility(View.VISIBLE);
							setLoadingComments(false);
							// Any exception from building or sending the request is caught and
							// printed here, so scrolling never crashes the screen.
							commentsManager.loadComments(
									beautyItem.getCommentsUrl(), pageNo,
									BeautyDetailAcitivty.this, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (noMoreComments
							&& (firstVisibleItem + visibleItemCount < totalItemCount)) {
						// Once the list is exhausted and the user scrolls back so the last row
						// leaves the screen, the flag is cleared. Reaching the bottom again then
						// asks for pageNo once more.
						noMoreComments = false;
					}
				}
			}
		});

		// ACTION_DOWN closes the input panel and clears the popup state. ACTION_UP records the y
		// that showCommentMenu uses to place the popup. Returning false leaves scrolling and item
		// clicks to the list.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setCommentModuleVisible(false);
					if (popupShowing) {
						touchY = 0;
						popupShowing = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					touchY = (int) event.getY();
					break;
				default:
					break;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(this);
		// The Weibo and friends checkboxes get listeners from BaseFragmentActivity;
		// setCommentModuleVisible restores their checked state from preferences each time the
		// panel opens.
		shareToWeiboCheck
				.setOnCheckedChangeListener(new BaseFragmentActivity.WeiboCheckedListener(shareToWeiboCheck));
		shareToFriendsCheck
				.setOnCheckedChangeListener(new BaseFragmentActivity.NoOpCheckedListener());

		// Runs last, because it writes into the header views and the adapter set up above.
		loadBeautyDetail();

	}

	/**
	 * adjust photo size
	 */
	private void adjustPhotoSize() {
		// Sizes the placeholder to full screen width while keeping the content image's aspect
		// ratio. For example, a 1080-pixel screen and a 600 × 800 image give a height of 1080 ×
		// 800 / 600 = 1440. The 1.0 factor makes the division floating point. A content width of 0
		// makes it infinite, and the int cast turns that into Integer.MAX_VALUE.
		if (null != defaultImageLayout && null != beautyItem) {
			int screenWidth = DeviceUtils2.getScreenWidth(this);
			int photoHeight = (int) ((1.0 * screenWidth
					* beautyItem.getContentImageHeight()) / beautyItem
					.getContentImageWidhth());
			// The cast requires defaultImageLayout's parent to be a RelativeLayout. The local
			// photoHeight hides the field of the same name, which keeps its popup size.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) defaultImageLayout
					.getLayoutParams();
			params.width = screenWidth;
			params.height = photoHeight;
			defaultImageLayout.setLayoutParams(params);
			defaultImageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Compares the clicked view by identity against the views cached in initViews, so each branch
	 * matches only the exact view found there.
	 */
	public void buttonOnClick(View view) {
		if (view == bottomBackButton) {
			onBackPressed();
		} else if (view == collectionButton) {
			if (null != beautyItem) {
				toggleCollection();
			} else {
				showMessage("此功能不可用");
			}
		} else if (view == bottomWriteCommentView) {
			openCommentInput();
		} else if (view == bottomShareButton) {
			onShare();
		} else if (view == commentNumView) {
			// Jumps to adapter position 3; the header view counts as position 0.
			listView.setSelection(3);
		} else if (view == submitCommentButton) {

			// Posting is gated by IfengBottomToolbar.checkLogin for this item id, and beautyItem
			// must be non-null here.
			if (IfengBottomToolbar.checkLogin(this, beautyItem.getBeautyItemId())) {
				if (NetworkUtils.isNetworkConnected()) {
					// Text is trimmed only when non-empty, so whitespace-only input becomes empty
					// and gets the empty-content toast. publishComment repeats the same check.
					String content = commentEditText.getText().toString();
					if (!TextUtils.isEmpty(content)) {
						content = content.trim();
					}
					if (TextUtils.isEmpty(content)) {
						ToastHelper
								.getInstance(this)
								.show(R.drawable.toast_slice_wrong,
										R.string.toast_edit_empty_title,
										R.string.toast_edit_empty_content);
					} else {
						publishComment();
						setCommentModuleVisible(false);
					}
				} else {
					ToastHelper
							.getInstance(this)
							.show(R.drawable.toast_slice_wrong,
									R.string.network_err_title,
									R.string.network_err_message);
				}
			}
		} else if (view == closeCommentButton) {
			setCommentModuleVisible(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include the header and footers, which are not Comment objects, so the
		// instanceof test ignores taps on them. The menu opens only while the input panel is
		// hidden.
		final Object object = parent.getItemAtPosition(position);
		if (object != null && object instanceof Comment) {
			final Comment comment = (Comment) object;
			if (commentModule.getVisibility() == View.GONE) {
				showCommentMenu(view, comment);
			}
		}
	}

	/**
	 * publish comment
	 */
	private void publishComment() {

		// quoteId is "" for a top-level comment. The popup's reply button sets selectedComment to
		// the tapped comment, and openCommentInput clears it.
		String quoteId = (selectedComment != null ? selectedComment
				.getComment_id() : "");
		Comment quoteComment = selectedComment;
		String content = commentEditText.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			content = content.trim();
		}
		if (TextUtils.isEmpty(content)) {
			ToastHelper
					.getInstance(this)
					.show(R.drawable.toast_slice_wrong,
							R.string.toast_edit_empty_title,
							R.string.toast_edit_empty_content);
		} else {
			boolean isQuote = (selectedComment != null);
			StatisticUtil.StatisticRecordAction recordAction = isQuote ? StatisticUtil.StatisticRecordAction.reply
					: StatisticUtil.StatisticRecordAction.follow;
			setCommentModuleVisible(false);
			new ActionStatistic.Builder().addCh(channel.getId())
					.addCh(channel.getId()).addType(recordAction)
					.addId(beautyItem.getBeautyItemId()).builder()
					.runStatistics();

			// The angle brackets are replaced by spaces before sending; the result is also stored
			// in sanitizedContent.
			sanitizedContent = content.replaceAll("<", " ")
					.replaceAll(">", " ");

			// AppConfig.commentTimes is a shared list of timestamps, oldest first. With six or
			// more entries, posting is refused if the oldest one is less than 60 seconds old;
			// otherwise the oldest is dropped and posting goes ahead. For example, with entries
			// from 0 s to 50 s, a post at 55 s is refused (55000 − 0 < 60000), while a post at 61
			// s drops the 0 s entry and proceeds.
			if (AppConfig.commentTimes.size() >= 6) {
				if ((System.currentTimeMillis() - AppConfig.commentTimes.get(0)) < 60 * 1000) {
					ToastHelper
							.getInstance(this)
							.show(R.drawable.toast_slice_wrong,
									R.string.toast_publish_fail_title,
									R.string.toast_publish_frequently);
					return;
				}
				AppConfig.commentTimes.remove(0);

			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("quoteId", quoteId);
			params.put("titleStr", beautyItem.getTitle());
			params.put("docUrl", beautyItem.getCommentsUrl());
			params.put("content", sanitizedContent);
			params.put("docId", beautyItem.getBeautyItemId());
			// The skey value is derived by CommentsManager from the title and comments URL, the
			// same pair sent as titleStr and docUrl.
			params.put("skey",
					commentsManager.getSkey(beautyItem.getTitle(),
							beautyItem.getCommentsUrl()));
			params.put("type", beautyItem.getType());
			params.put("linkUrl", beautyItem.getBeautyDetailUrl());
			params.put("comment_verify", (TextUtils.isEmpty(pageRef) ? ""
					: pageRef));

			// Each send gets its own callback object, so the progress dialog belongs to this post
			// alone. onStart creates it, and every outcome except onProgress dismisses it.
			commentsManager.sendComment(params, new CommentPostCallback() {

				@Override
				public void onStart() {
					showProgress("正在发布，请稍候");
				}

				private ProgressDialog dialog;

				private void showProgress(String message) {
					// The dialog can be cancelled, but cancelling only dismisses it; the request
					// keeps running and its callbacks still fire.
					dialog = ProgressDialog.show(BeautyDetailAcitivty.this, "",
							message, true, true, new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
				}

				private void dismissProgress() {
					if (null != dialog) {
						dialog.dismiss();
					}
				}

				@Override
				public void onFail() {
					dismissProgress();
					ToastHelper
							.getInstance(BeautyDetailAcitivty.this)
							.show(R.drawable.toast_slice_wrong,
									R.string.toast_publish_fail_title,
									R.string.toast_publish_fail_content);
				}

				@Override
				public void onRejected() {
					dismissProgress();
					// Only a rejected post is recorded in commentTimes here, and those entries
					// feed the frequency check above.
					AppConfig.commentTimes.add(System.currentTimeMillis());
					ToastHelper
							.getInstance(BeautyDetailAcitivty.this)
							.show(R.drawable.toast_slice_wrong,
									R.string.toast_publish_fail_title,
									R.string.toast_publish_fail_content_1);
				}

				@Override
				public void onProgress() {
				}

				@Override
				public void onSuccess() {
					dismissProgress();
					// Clears the input so the next openCommentInput starts empty. Credit is added
					// only while the item is known.
					commentEditText.setText("");

					if (beautyItem != null) {
						ArrayList<String> shareImgs = new ArrayList<String>();
						if (!TextUtils.isEmpty(beautyItem.getThumbnailUrl())) {
							shareImgs.add(beautyItem.getThumbnailUrl());
						}

						// 积分统计
						UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByComment,
								beautyItem.getCommentsUrl());

					}
					sendCommentEvent();
				}
			});
		}
	}

	/**
	 * show comment popup menu
	 *
	 * @param anchor
	 *            anchued view
	 * @param comment
	 *            comment
	 */
	private void showCommentMenu(final View anchor, final Comment comment) {
		// Setting popupShowing makes the next ACTION_DOWN reset touchY.
		popupShowing = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int top = anchor.getTop();
		// By default the popup sits photoHeight below the last touch and uses the top layout. A
		// row whose top is below photoHeight − popupOffset uses the bottom layout, placed
		// popupOffset above the row. With photoHeight 181 and popupOffset 36 the threshold is 145:
		// a row at top 400 gives y = 364 with the bottom layout, and a row at top 100 gives y =
		// touchY + 181 with the top layout.
		int y = touchY + photoHeight;

		final View popView;
		if (top > photoHeight - popupOffset) {
			// 显示在bottom
			y = top - popupOffset;
			popView = LayoutInflater.from(this).inflate(
					R.layout.widget_comment_popupwindow_bottom, null);
		} else {
			popView = LayoutInflater.from(this).inflate(
					R.layout.widget_comment_popupwindow_top, null);
		}
		ImageView replyButton = (ImageView) popView
				.findViewById(R.id.comment_reply_ibut);
		ImageView supportButton = (ImageView) popView
				.findViewById(R.id.comment_support_ibut);
		ImageView shareButton = (ImageView) popView
				.findViewById(R.id.comment_share_ibut);
		ImageView copyButton = (ImageView) popView
				.findViewById(R.id.comment_copy_ibut);

		// The popup reuses the computeLayoutSizes dimensions. Its background alpha of 150 out of
		// 255 makes it partly see-through.
		final PopupWindow popupWindow = new PopupWindow(popView, photoWidth,
				photoHeight);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		popupWindow.getBackground().setAlpha(150);
		// A focusable PopupWindow with a background drawable is dismissed by an outside touch or
		// the back key.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);

		Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_findin);
		popView.startAnimation(animation);
		copyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the comment text and closes the popup before confirming with a toast.
				ClipboardUtil.copyToClipboard(context,
						comment.getComment_contents());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				Toast.makeText(context, R.string.copy_comment,
						Toast.LENGTH_SHORT).show();
			}
		});

		replyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showKeyboard(true);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				try {
					// The stored comment becomes the quote target for publishComment. Unlike
					// openCommentInput, this path opens the panel without clearing
					// selectedComment.
					selectedComment = comment;
				} catch (Exception e) {
				}
			}

			private void showKeyboard(boolean focused) {
				// Shows the input panel first and then toggles the soft keyboard. KeyboardUtils is
				// already asked for the keyboard inside setCommentModuleVisible.
				setCommentModuleVisible(true);
				if (focused) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, 0);
				}

			}
		});

		supportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is closed before the vote is sent; the anchor row is passed on for the
				// support animation.
				popupWindow.dismiss();
				supportComment(comment, anchor);
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The share statistic is sent before the network check, so it is also recorded
				// when the share dialog is not shown.
				new ActionStatistic.Builder()
						.addType(StatisticUtil.StatisticRecordAction.share)
						.addCh(channel.getId())
						.addId(beautyItem.getBeautyItemId()).builder()
						.runStatistics();
				popupWindow.dismiss();

				try {
					if (NetworkUtils.isNetworkConnected()) {
						ArrayList<String> picUrlList = new ArrayList<String>();
						picUrlList.add(beautyItem.getThumbnailUrl());
						picUrlList.add(beautyItem.getStaticImg());
						// This constructor takes the comment itself as well as the item data and
						// calls show right away. Any exception is swallowed.
						new ShareDialog(BeautyDetailAcitivty.this, comment,
								new ShareMessageHandler(BeautyDetailAcitivty.this),
								beautyItem.getShareUrl(), beautyItem.getTitle(),
								beautyItem.getContent(), picUrlList, beautyItem
										.getBeautyItemId(), StatisticUtil.StatisticPageType.article, 1,
								channel).show(BeautyDetailAcitivty.this);
					} else {
						showMessage("此功能不可用");
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * open comment input view
	 */
	public void openCommentInput() {
		// Starting a fresh comment clears selectedComment, so the post has no quote. With the
		// network up but no item loaded, nothing happens.
		if (NetworkUtils.isNetworkConnected()) {
			if (beautyItem != null) {
				selectedComment = null;
				setCommentModuleVisible(true);
			}
		} else {
			ToastHelper
					.getInstance(this)
					.show(R.drawable.toast_slice_wrong,
							R.string.network_err_title,
							R.string.network_err_message);
		}
	}

	/**
	 * toggle keyboard visibility
	 *
	 * @param show
	 *            should show keyboard if true
	 */
	private void toggleKeyboard(boolean show) {
		// Focus is requested first so that showSoftInput has a focused editor to target. Hiding
		// uses the editor's window token.
		if (show) {
			commentEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentEditText, 0);
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentEditText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * set comment module visibility
	 *
	 * @param visible
	 *            should visible if true
	 */
	private void setCommentModuleVisible(boolean visible) {
		// The panel and bottomToolbar are shown alternately. Each time the panel opens, the two
		// share checkboxes are reset from the stored isWeiboOpen and isPengyouOpen preferences,
		// and the keyboard follows the visible argument.
		if (visible) {
			commentModule.setVisibility(View.VISIBLE);
			weiboOpen = preferences.getBoolean("isWeiboOpen", false);
			pengyouOpen = preferences.getBoolean("isPengyouOpen", false);
			shareToFriendsCheck.setChecked(pengyouOpen);
			shareToWeiboCheck.setChecked(weiboOpen);
			bottomToolbar.setVisibility(View.GONE);
		} else {
			bottomToolbar.setVisibility(View.VISIBLE);
			commentModule.setVisibility(View.GONE);

		}
		KeyboardUtils.setKeyboardVisible(IfengNewsApp.getInstance(),
				commentEditText, visible);
	}

	/**
	 * support the target comment
	 *
	 * @param comment
	 *            target comment
	 * @param target
	 *            view that click on link {@link Comment}
	 */
	public void supportComment(final Comment comment, final View target) {

		// The support statistic is sent even when the comment was already supported.
		if (comment != null) {
			new ActionStatistic.Builder()
					.addType(StatisticUtil.StatisticRecordAction.support)
					.addCh(channel.getId())
					.addId(beautyItem.getBeautyItemId())
					.addSw(comment.getComment_id()).builder().runStatistics();

			if (comment.isUped()) {
				showMessage(
						getString(R.string.toast_support_already));
				// An already-supported comment only gets a toast and has its clicked flag reset;
				// no request is sent.
				comment.setClicked(false);
			} else {
				SupportAnimationHelper.showSupportAnimation(context, target);
				if (null != commentsManager) {
					commentsManager.supportComment(beautyItem.getCommentsUrl(),
							comment.getComment_id(), new CommentPostCallback() {

								@Override
								public void onStart() {
								}

								@Override
								public void onProgress() {
								}

								@Override
								public void onFail() {
									if (comment != null) {
										comment.setClicked(false);
									}
								}

								@Override
								public void onSuccess() {
									if (comment != null) {
										int count = 0;
										try {
											// A missing or non-numeric uptimes string counts as 0.
											// So "12" becomes "13", and "" becomes "1".
											count = Integer.parseInt(comment
													.getUptimes());
										} catch (Exception e) {
										}
										count++;
										comment.setUptimes(String
												.valueOf(count));
										comment.setUped(true);
										// join_count and the list refresh change only once a
										// comments answer has set commentsData.
										if (commentsData != null) {
											commentsData.setJoin_count(commentsData
													.getJoin_count() + 1);
											commentAdapter
													.notifyDataSetChanged();
											comment.setClicked(false);
										}
									}
								}

								@Override
								public void onRejected() {
								}
							});
				}
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.tortemex.news2.FunctionActivity#onShare()
	 */
	@Override
	protected void onShare() {
		// setShowAll(true) shows the full share dialog here, whereas the header buttons call one
		// share target directly.
		if (beautyItem != null) {
			ArrayList<String> picUrlList = new ArrayList<String>();
			picUrlList.add(beautyItem.getThumbnailUrl());
			picUrlList.add(beautyItem.getStaticImg());

			ShareDialog shareDialog = new ShareDialog(this,new ShareMessageHandler(this),
											beautyItem.getShareUrl(), beautyItem.getShareTitle(),
											beautyItem.getContent(), picUrlList, beautyItem.getBeautyItemId(),
											channel, StatisticUtil.StatisticPageType.article);

					shareDialog.setShowAll(true);
			shareDialog.show(this);
		}
	}

	/*
         * 收藏图集
	 */
	private void toggleCollection() {

		// The network is checked before login, so an offline user sees the network toast and is
		// not asked to log in.
		if (!NetworkUtils.isNetworkConnected()) {
			ToastHelper
					.getInstance(this)
					.show(R.drawable.toast_slice_wrong,
							R.string.network_err_title,
							R.string.network_err_message);
			return;
		}
		if (IfengBottomToolbar.checkLogin(this, beautyItem.getBeautyItemId())) {
			// The button stays disabled until one of the collection callbacks below re-enables it.
			collectionButton.setClickable(false);
            String docId = toSubId(beautyItem.getBeautyItemId());
			if (hasCollected(docId)) {

				// Removal identifies the entry by docid. Adding sends the whole entry as JSON
				// under data. Both send guid and token from UserAccountStore.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("guid", UserAccountStore.getInstance().getString("uid"));
				params.put("token",
						UserAccountStore.getInstance().getString("token"));
				params.put("docid", docId);

				// 取消收藏
				removeCollection(params, true);

			} else {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("guid", UserAccountStore.getInstance().getString("uid"));
				params.put("token",
						UserAccountStore.getInstance().getString("token"));
				params.put("data", buildCollectionJson());
				// 收藏
				addCollection(params);
			}
		}
	}

    private String toSubId(String docId) {
        // Ids starting with imcp_ get a sub_ prefix, so "imcp_123" becomes "sub_imcp_123". Other
        // ids, null and "" are returned unchanged. The same mapping is used for hasCollected, the
        // removal docid, the JSON docid and the CollectionManager marks, so they all agree.
        return !TextUtils.isEmpty(docId) && docId.startsWith("imcp_") ? "sub_" + docId : docId;
    }
	/**
	 * parse the beauty item bean to string as json
	 *
	 * @return string value
	 */
	private String buildCollectionJson() {
		// Builds a one-element list, so the JSON is an array holding a single entry. If Gson
		// throws, "" is returned.
		List<CollectionSyncBean> items = new ArrayList<CollectionSyncBean>();
		CollectionSyncBean bean = new CollectionSyncBean();
		bean.setTitle(beautyItem.getTitle());
		bean.setDocid(toSubId(beautyItem.getBeautyItemId()));
		bean.setType(beautyItem.getType());
		bean.setUrl(beautyItem.getBeautyDetailUrl());
		bean.setThumbnail(beautyItem.getCollectionThumbnail());
		items.add(bean);
		String json = "";
		try {
			Gson js = new Gson();
			json = js.toJson(items);
		} catch (Exception e) {
		}
		return json;

	}

	/**
	 * set collection icon depending on whether is collected
	 *
	 * @param styled
	 *            whether is collected
	 */
	private void setCollectionIcon(boolean styled) {
		// The icon is resolved from a theme attribute, so the collected and uncollected drawables
		// follow the current theme.
		TypedValue typedValue = new TypedValue();
		if (styled) {
			getTheme().resolveAttribute(R.attr.bottom_collectioned_icon_attr,
					typedValue, true);
		} else {
			getTheme().resolveAttribute(R.attr.detail_bottom_collection_icon_attr,
					typedValue, true);
		}
		collectionButton.setImageResource(typedValue.resourceId);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tortemex.news2.FunctionActivity#onCollectSuccess()
	 */
	@Override
	protected void onCollectSuccess() {
		super.onCollectSuccess();
		ToastHelper
				.getInstance(this)
				.show(R.drawable.toast_slice_right,
						R.string.toast_store_success_title,
						R.string.toast_store_success_content);
		setCollectionIcon(true);

		// The local collected mark uses the sub_ form of the id, while the statistic below reports
		// the raw item id.
		CollectionManager.getInstance().markCollected(toSubId(beautyItem.getBeautyItemId()));
		new ActionStatistic.Builder()
				.addType(StatisticUtil.StatisticRecordAction.store)
				.addCh(channel.getId())
				.addId(beautyItem.getBeautyItemId())
				.addPty(StatisticUtil.StatisticPageType.article.toString())
				.addSrc(getIntent().getStringExtra("ifeng.page.attribute.src"))
				.builder().runStatistics();
		collectionButton.setClickable(true);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tortemex.news2.FunctionActivity#onCancelCollectSuccess()
	 */
	@Override
	protected void onCancelCollectSuccess() {
		super.onCancelCollectSuccess();
		ToastHelper
				.getInstance(this)
				.show(R.drawable.toast_slice_collection,
						R.string.toast_store_cancel_title,
						R.string.toast_store_cancel_content);
		setCollectionIcon(false);
		CollectionManager.getInstance().unmarkCollected(toSubId(beautyItem.getBeautyItemId()));
		collectionButton.setClickable(true);
	}

	@Override
	protected void onCollectFail(){
		super.onCollectFail();
		collectionButton.setClickable(true);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.tortemex.news2.FunctionActivity#onRemoveCollectSuccess()
	 */
	@Override
	protected void onRemoveCollectSuccess() {
		super.onRemoveCollectSuccess();
		ToastHelper
				.getInstance(this)
				.show(R.drawable.toast_slice_collection,
						R.string.toast_store_cancel_title,
						R.string.toast_store_cancel_content);
		setCollectionIcon(false);
		CollectionManager.getInstance().unmarkCollected(toSubId(beautyItem.getBeautyItemId()));
		collectionButton.setClickable(true);
	}

	/**
	 * load beauty detail from net
	 */
	private void loadBeautyDetail() {

		// With a bean, the item is rendered and its comments are requested. Without one,
		// beautyDetailUrl is fetched and this method runs again with the parsed bean.
		if (null != beautyItem) {
			if (null != loadableWrapper) {
				loadableWrapper.showContent();
			}
			sendPageStatistic();
			// A stored state of "1" means this item was supported and "2" means it was disliked;
			// any other value shows both buttons unclicked.
			String state = VoteRequests.getFirstChar(beautyItem.getBeautyItemId());
			if (beautyItem != null && "1".equals(state)) {
				// 已顶
				supportButton
						.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_click_night
								: R.drawable.detail_support_click);
				dislikeButton
						.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_unclick_night
								: R.drawable.detail_dislike_unclick);
				// When the local state says supported but the server count is 0 or less, the count
				// is raised to 1, so the displayed number agrees with the highlighted button.
				if (Integer.valueOf(beautyItem.getPraise()).intValue() <= 0) {
					beautyItem.setPraise(1);
				}
			} else if ("2".equals(state)) {
				// 已踩
				supportButton
						.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_unclick_night
								: R.drawable.detail_support_unclick);
				dislikeButton
						.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_click_night
								: R.drawable.detail_dislike_click);
				if (Integer.valueOf(beautyItem.getTread()).intValue() <= 0) {
					beautyItem.setTread(1);
				}
			} else {
				// 未顶，未踩
				supportButton
						.setImageResource(AppConfig.isNightMode ? R.drawable.detail_support_unclick_night
								: R.drawable.detail_support_unclick);
				dislikeButton
						.setImageResource(AppConfig.isNightMode ? R.drawable.detail_dislike_unclick_night
								: R.drawable.detail_dislike_unclick);
			}
			if (!TextUtils.isEmpty(beautyItem.getContent())) {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(beautyItem.getContent());
			} else {
				contentView.setVisibility(View.GONE);
			}
			// Counts of 0 or less are shown as blank text.
			setCountText(supportCountView, beautyItem.getPraise());
			setCountText(dislikeCountView, beautyItem.getTread());

			// Without a content image, both the placeholder and the image view are hidden, and the
			// header shows only text and votes.
			if (TextUtils.isEmpty(beautyItem.getContentImageUrl())) {
				defaultImageLayout.setVisibility(View.GONE);
				beautyImage.setVisibility(View.GONE);
			} else {
				// image content loading mode.
				beautyImage.setVisibility(View.VISIBLE);
				int screenWidth = DeviceUtils2.getScreenWidth(this);
				// Uses the same full-width, aspect-preserving formula as adjustPhotoSize, so the
				// image and the placeholder behind it are the same size.
				int photoHeight = (int) ((1.0 * screenWidth * beautyItem
						.getContentImageHeight()) / beautyItem
						.getContentImageWidhth());
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) beautyImage
						.getLayoutParams();
				params.width = screenWidth;
				params.height = photoHeight;
				beautyImage.setLayoutParams(params);

				// The image is loaded when the photo mode is VISIBLE_PATTERN or ImageUrlUtil
				// allows this URL. In INVISIBLE_PATTERN mode a no-photo drawable is shown.
				// Otherwise only the sized placeholder remains.
				if (PhotoModeUtil.getPhotoMode(this) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
						|| ImageUrlUtil.canLoadImage(
								this, beautyItem.getContentImageUrl())) {

					ImageLoader.ImageLoadCallback<Drawable> callback = new ImageLoader.ImageLoadCallback<Drawable>() {

						@Override
						public void onFail(ImageView view) {
							// On failure the placeholder is sized and kept visible. On success the
							// drawable is set and the placeholder is hidden.
							adjustPhotoSize();
						}

						@Override
						public void onStart(ImageView view) {
						}

						@Override
						public void onSuccess(ImageView view, Drawable result) {
							view.setImageDrawable(result);
							defaultImageLayout.setVisibility(View.GONE);
						}

					};

					ImageRequest<String, ImageView, Drawable> request = new ImageRequest<String, ImageView, Drawable>(
							beautyItem.getContentImageUrl(), beautyImage,
							String.class, 258);
					ImageLoader.getInstance().loadImage(request, callback);
				} else if (PhotoModeUtil.getPhotoMode(this) == PhotoModeUtil.PhotoMode.INVISIBLE_PATTERN) {
					beautyImage
							.setImageResource(R.drawable.channel_list_new_default_normal_nophoto);

				} else {
					adjustPhotoSize();
				}
			}
			// The collection icon is chosen from the sub_ form of the id, the same key the
			// collection callbacks mark.
			if(hasCollected(toSubId(beautyItem.getBeautyItemId()))){
				setCollectionIcon(true);
			}else{
				setCollectionIcon(false);
			}
			// Comments are requested only after the header is filled, and only on this bean path.
			loadComments();
		} else if (!TextUtils.isEmpty(beautyDetailUrl)) {
			if (NetworkUtils.isNetworkConnected()) {

				ImageRequest<String, BeautyDetailAcitivty, BeautyDetailBean> request = new ImageRequest<String, BeautyDetailAcitivty, BeautyDetailBean>(
						UrlBuilder.build(this,beautyDetailUrl),
						new RequestCallback<BeautyDetailBean>() {

							@Override
							public void onLoadFinish(
									ImageRequest<?, ?, BeautyDetailBean> request) {

							}

							@Override
							public void onLoadSuccess(
									ImageRequest<?, ?, BeautyDetailBean> request) {
								// The fetched bean is ignored once the activity is finishing. A
								// non-null bean makes the recursive call take the render branch.
								if (!isFinishing() && request.getResult() != null) {
									beautyItem = request.getResult().getBeautyBean();
									if (null != beautyItem) {
										loadBeautyDetail();
									}
								}
							}

							@Override
							public void onLoadFail(
									ImageRequest<?, ?, BeautyDetailBean> request) {
								// A failed fetch, or no network, shows the wrapper's error view,
								// whose retry listener calls this method again.
								if (!isFinishing() && null != loadableWrapper) {
									loadableWrapper.showError();
								}
							}
						}, BeautyDetailBean.class, ApiUrls.beautyDetailParser(), false, 258);
				IfengNewsApp.getHttpManager().addRequest(request);
			} else {
				if (null != loadableWrapper) {
					loadableWrapper.showError();
				}
			}
		}
	}

	/**
	 * load comments data
	 */
	private void loadComments() {
		// get comments
		if (null != beautyItem && null != commentsManager)
			commentsManager.loadComments(beautyItem.getCommentsUrl(), pageNo, this, false);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		/**
		 * false表示GestureListener没有对该事件处理，需要向下传递 true则代表consume，不再需要后面的操作
		 */
		try {

			// Returns true as soon as swipeBackHelper consumes the event; the && short-circuits,
			// so super.dispatchTouchEvent is not called at all. Otherwise it returns whatever
			// super returns. An IllegalArgumentException from either step turns into false.
			return !(null != swipeBackHelper ? swipeBackHelper
					.onTouchEvent(event) : false)
					&& !super.dispatchTouchEvent(event) ? false : true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// The keyboard is hidden first. If the input panel is open, back only closes it; otherwise
		// the activity finishes with a left-to-right slide.
		toggleKeyboard(false);
		if (commentModule != null && commentModule.getVisibility() == View.VISIBLE) {
			setCommentModuleVisible(false);
		} else {
			finish();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Sets the shared StatisticUtil.detailClosed flag after super.finish.
		StatisticUtil.detailClosed = true;
		// Pending comments are written to CommentDatabase on a new thread and then cleared. This
		// happens only when the list exists and is non-empty.
		if (pendingComments != null && !pendingComments.isEmpty()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					CommentDatabase.getInstance().insertComments(pendingComments);
					pendingComments.clear();
				}
			}).start();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Dropping the drawable here lets the image be released before the activity is destroyed.
		if (beautyImage != null)
			beautyImage.setImageDrawable(null);

		super.onDestroy();
	}

	@Override
	public void onLoadFinish(ImageRequest<?, ?, CommentsData> request) {
		// An answer without comments has its result replaced by null. Otherwise the locally stored
		// comments for this item are read from CommentDatabase, but only while cachedComments is
		// still null, so at most once per activity.
		if (request.getResult().getComments() == null) {
			request.setResult((CommentsData) null);
		} else {
			if (cachedComments == null) {
				cachedComments = CommentDatabase.getInstance().queryByDocId(
						beautyItem.getBeautyItemId());
			}
			// reverse the order of replies
			request.getResult().setComments(reverseReplyOrder(request.getResult().getComments()));
		}

	}

	/**
	 * reverse replies order
	 *
	 * @param allComments all comments
	 * @return allComments in which replies were reversed.
	 */
	private AllComments reverseReplyOrder(AllComments allComments){

		// Reverses, in place, each reply chain in the hottest and newest lists that has more than
		// one entry; for example, a chain [a, b, c] becomes [c, b, a]. Null lists and null
		// comments are skipped, and the same object is returned.
		if (allComments.getHottest() != null) {
			for (Comment comment : allComments.getHottest()) {
				if (comment != null && comment.getParent() != null && comment.getParent().size() > 1) {
					// reverse replies
					Collections.reverse(comment.getParent());
				}
			}
		}

		if (allComments.getNewest() != null) {
			for (Comment comment : allComments.getNewest()) {
				if (comment != null && comment.getParent() != null && comment.getParent().size() > 1) {
					// reverse replies
					Collections.reverse(comment.getParent());
				}
			}
		}

		return allComments;
	}

	@Override
	public void onLoadSuccess(final ImageRequest<?, ?, CommentsData> request) {
		if (!isFinishing()) {
			// The cache check runs only for a result with load source 512 and type 258. If the
			// cache entry for this URL is older than 600000 ms (10 minutes) and the network is up,
			// comments are reloaded from the network and this result is dropped.
			// requestingComments is left unchanged until that reload answers.
			if (request != null
					&& request.getState() == 512
					&& request.getType() == 258
					&& request.getResult() != null) {
                commentsData = request.getResult();
				if (null != commentsData) {
					boolean dataCan2Dispay = IfengNewsApp.getInstance().getDataManager()
							.getCacheManager().isExpired(request.getUrl().toString(), 600000L);
					if (NetworkUtils.isNetworkConnected() && dataCan2Dispay) {
						// load data from net
						commentsManager.reloadComments(request.getUrl().toString(), this);
						return;
					}
				}

			}
			// A null newest list is treated as empty, so the branch tests below can check its
			// size.
			ArrayList<Comment> newestArrayList = request.getResult().getComments()
					.getNewest();
			if (newestArrayList == null) {
				newestArrayList = new ArrayList<Comment>();
			}

			// First-page branch: the shared lists are cleared and refilled in place, because the
			// adapter holds these same list objects.
			if (!isFinishing() && isLoadingComments()) {
                if (newestComments.size() > 0) {
                    newestComments.clear();
                }
                if (hottestComments.size() > 0) {
                    hottestComments.clear();
                }
                commentsData = request.getResult();
                // When the result has no hottest list, adding the just-cleared list adds nothing,
                // so the hottest list stays empty.
                hottestComments.addAll(request.getResult().getComments().getHottest() == null ? hottestComments
                        : request.getResult().getComments().getHottest());
                newestComments.addAll(newestArrayList);

                if (hottestComments != null && newestComments != null) {
                    // Walks every index from the larger size minus one down to 0 and stamps the
                    // item id on the comment at that index in each list that has one. With 3
                    // hottest and 5 newest comments, indices 4 to 0 are visited, and only 2 to 0
                    // touch the hottest list.
                    int maxSize = Math.max(hottestComments.size(),
                            newestComments.size());
                    maxSize--;
                    while (maxSize >= 0) {
                        if (hottestComments.size() > maxSize)
                            hottestComments.get(maxSize).setDocId(
                                    beautyItem.getBeautyItemId());
                        if (newestComments.size() > maxSize)
                            newestComments.get(maxSize).setDocId(
                                    beautyItem.getBeautyItemId());
                        maxSize--;
                    }
                }

                // Cached local comments that compareTo reports as equal to a server comment are
                // removed through the iterator, so each comment is shown once. Each cached comment
                // gets the item id first.
                if (cachedComments.size() > 0 && newestComments.size() > 0) {
                    for (Iterator<Comment> iterator = cachedComments.iterator(); iterator.hasNext(); ) {
                        Comment cachedComment = iterator.next();
                        cachedComment.setDocId(beautyItem.getBeautyItemId());
                        for (int j = 0; j < newestComments.size(); ++j)
                            if (cachedComment.compareTo(newestComments.get(j)) == 0) {
                                iterator.remove();
                                break;
                            }
                    }
                }



                // A blank footer as tall as bottomToolbar is added once per activity, guarded by
                // footerAdded. onLoadFail adds the same spacer when the first load fails.
                if (!footerAdded) {
                    footerAdded = true;
                    LinearLayout temp = new LinearLayout(BeautyDetailAcitivty.this);
                    temp.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.FILL_PARENT,
                            bottomToolbar.getHeight()));
                    listView.addFooterView(temp);
                }

                // A count of 0 hides the number; otherwise join_count is shown. For example, count
                // 5 and join_count 12 show "12".
                int commentNum = request.getResult().getCount() == 0 ? 0 : request
                        .getResult().getJoin_count();

                if (commentNum > 0) {
                    commentNumView.setVisibility(View.VISIBLE);
                    commentNumView.setText(String.valueOf(commentNum));
                }
                // Cached comments, and then pending comments, are inserted at the top, and both
                // counters grow by their size. Because pending comments are inserted at index 0
                // afterwards, they end up above the cached ones.
                if (!cachedComments.isEmpty()) {
                    newestComments.addAll(0, cachedComments);
                    commentsData.setCount(commentsData.getCount()
                            + cachedComments.size());
                    commentsData.setJoin_count(commentsData.getJoin_count()
                            + cachedComments.size());
                }
                if (pendingComments != null && !pendingComments.isEmpty()) {
                    newestComments.addAll(0, pendingComments);
                    commentsData.setCount(commentsData.getCount()
                            + pendingComments.size());
                    commentsData.setJoin_count(commentsData.getJoin_count()
                            + pendingComments.size());
                }
                commentAdapter.notifyDataSetChanged();
                // pageNo advances after each page that is used, so the next scroll request asks
                // for the following page.
                pageNo++;
            } else if (!isFinishing() && !isLoadingComments()
                    && newestArrayList.size() > 0) {
                int commentNum = request.getResult().getCount() == 0 ? 0 : request
                        .getResult().getJoin_count();
                if (commentNum > 0 && commentNumView.getText() != null
                        && TextUtils.isEmpty(commentNumView.getText().toString())) {
                    commentNumView.setVisibility(View.VISIBLE);
                    commentNumView.setText(String.valueOf(commentNum));
                }

                loadMoreView.setVisibility(View.GONE);

                if (newestArrayList.size() > 0) {
                    for (int i = 0; i < newestArrayList.size(); i++) {
                        newestArrayList.get(i).setDocId(
                                beautyItem.getBeautyItemId());
                    }
                }
                // New comments are appended after the existing ones and the adapter is told about
                // them.
                newestComments.addAll(newestArrayList);
                commentAdapter.setNewestComments(newestComments);
                commentAdapter.notifyDataSetChanged();
                pageNo++;
            } else if (!isFinishing() && !isLoadingComments()
                    && newestArrayList.size() == 0) {
                loadMoreView.setVisibility(View.GONE);
                listView.removeFooterView(loadMoreView);
                commentAdapter.notifyDataSetChanged();
                // no more comments
                if (!commentAdapter.isEmpty()) {
                    showMessage("无更多评论");
                }
                noMoreComments = true;
            }
            // Always cleared here, whichever branch ran, so the scroll listener may ask again.
            requestingComments = false;
            // loadingComments stays true until the first scroll request, so the jump to position 2
            // happens on first-page answers when the intent asked to go straight to the comments.
            if (loadingComments && directToComment) {
                listView.setSelection(2);
            }
        }

	}

	@Override
	public void onLoadFail(ImageRequest<?, ?, CommentsData> request) {
		// Failure also adds the bottom spacer when no earlier answer did.
		if (!isFinishing()) {
			if (!footerAdded) {
				footerAdded = true;
				LinearLayout temp = new LinearLayout(BeautyDetailAcitivty.this);
				temp.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						bottomToolbar.getHeight()));
				listView.addFooterView(temp);
			}

			// Only a failed scroll-triggered page gives feedback here: the list returns to the top
			// with a toast. A failed first page is silent.
			if (!isLoadingComments()) {
				listView.removeFooterView(loadMoreView);
				listView.scrollTo(0, 0);
				showMessage("载入失败，请重试");
			}
			requestingComments = false;
		}

	}

	/**
	 * set comments loading status
	 *
	 * @param isloadingcomments
	 *            whether is loading status
	 */
	private void setLoadingComments(boolean isloadingcomments) {
		this.loadingComments = isloadingcomments;
	}

	/**
	 * is loading comments or not?
	 *
	 * @return the value
	 */
	private boolean isLoadingComments() {
		return this.loadingComments;
	}

	@Override
	public void onAction(int actionId) {
		// Only actionId 2 is handled; it acts like the back key.
		if (actionId == 2) {
			onBackPressed();
		}

	}

	/**
	 * set count pair
	 *
	 * @param textView
	 *            text view
	 * @param value
	 *            string valule
	 */
	private void setCountText(TextView textView, String value) {
		// Integer.valueOf throws NumberFormatException for null or non-numeric text, and this
		// method does not catch it.
		setCount(textView, Integer.valueOf(value));
	}

	/**
	 * set count pair
	 *
	 * @param textView
	 *            text view
	 * @param value
	 *            count value
	 */
	private void setCount(TextView textView, int value) {
		// Zero and negative counts show nothing; positive ones go through DeviceInfo.formatCount.
		if (value <= 0) {
			textView.setText("");
		} else {
			textView.setText(DeviceInfo.formatCount(value));
		}
	}

	/**
	 * Toggles the item's vote using the state stored by VoteRequests. Tapping the active button
	 * undoes the vote and only calls VoteManager.clearVote. Tapping the other button moves the
	 * vote: the opposite count drops, this count rises, and a vote is sent and marked.
	 */
	class VoteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Picks the day or night drawable for each button's clicked and unclicked look.
			int defaultImageClickBackground = AppConfig.isNightMode? R.drawable.detail_support_click_night: R.drawable.detail_support_click;
			int defaultImageUnClickBackground = AppConfig.isNightMode? R.drawable.detail_support_unclick_night: R.drawable.detail_support_unclick;
			int defaultCaiClickBackground = AppConfig.isNightMode? R.drawable.detail_dislike_click_night: R.drawable.detail_dislike_click;
			int defaultCaiUnClickBackground = AppConfig.isNightMode? R.drawable.detail_dislike_unclick_night: R.drawable.detail_dislike_unclick;
			// Without a network, a tap changes nothing and shows no message.
			if (NetworkUtils.isNetworkConnected()) {
				String state = VoteRequests.getFirstChar(beautyItem.getBeautyItemId());
				int count = 0;
				switch (view.getId()) {
				case R.id.img_tag_support:
					// ding

					try {
						// A praise value that does not parse counts as 0.
						count = Integer.parseInt(beautyItem.getPraise());
					} catch (Exception e) {
					}

					// Undoing a support never takes the count below 0, so a stored count of 0
					// stays 0.
					if ("1".equals(state)) {
						// 取消顶
						supportButton.setImageResource(defaultImageUnClickBackground);
						dislikeButton.setImageResource(defaultCaiUnClickBackground);
						if (count > 0) {
							count--;
						}
						beautyItem.setPraise(count);
						setCount(supportCountView, count);
						VoteManager.clearVote(beautyItem.getBeautyItemId());

					} else {
						supportButton.setImageResource(defaultImageClickBackground);
						dislikeButton.setImageResource(defaultCaiUnClickBackground);
						// add vote动画
						SupportAnimationHelper.showSupportAnimation(
								context, supportButton);
						// 取消踩
						if ("2".equals(state)) {
							// Switching from dislike to support first lowers the dislike count.
							// For example, praise 10 and tread 3 in state "2" become tread 2 and
							// praise 11.
							beautyItem.setTread(Integer.valueOf(beautyItem
									.getTread()) - 1);
							setCountText(dislikeCountView,
									beautyItem.getTread());
						}
						count++;
						beautyItem.setPraise(count);
						setCount(supportCountView, count);
						// 添加到VoteManager存储文件中
						VoteRequests.sendVote(beautyItem.getBeautyItemId(), "ding",
								beautyItem.getRecomToken(),
								beautyItem.getSimid(), "", "");

						VoteRequests.markDing(beautyItem.getBeautyItemId());
					}
					break;
				case R.id.img_tag_dislike:
					// 踩
					int cai = Integer.valueOf(beautyItem.getTread());
					if ("2".equals(state)) {
						// 取消踩
						supportButton.setImageResource(defaultImageUnClickBackground);
						dislikeButton.setImageResource(defaultCaiUnClickBackground);
						if (cai > 0) {
							cai--;
						}
						beautyItem.setTread(cai);
						setCount(dislikeCountView, cai);
						VoteManager.clearVote(beautyItem.getBeautyItemId());
					} else {
						supportButton.setImageResource(defaultImageUnClickBackground);
						dislikeButton.setImageResource(defaultCaiClickBackground);
						// add vote动画
						SupportAnimationHelper.showSupportAnimation(
								context, dislikeButton);
						// 取消顶
						if ("1".equals(state)) {
							// Switching from support to dislike first lowers the praise count by
							// one, then raises the dislike count.
							beautyItem.setPraise(Integer.valueOf(beautyItem
									.getPraise()) - 1);
							setCountText(supportCountView, beautyItem.getPraise());
						}
						cai++;
						beautyItem.setTread(cai);
						setCount(dislikeCountView, cai);
						// 添加到VoteManager存储文件中
						VoteRequests
								.sendVote(beautyItem.getBeautyItemId(), "cai",
										beautyItem.getRecomToken(),
										beautyItem.getSimid(), "", "");
						VoteRequests.markCai(beautyItem.getBeautyItemId());

					}
					break;
				}
			}

		}

	}

}
