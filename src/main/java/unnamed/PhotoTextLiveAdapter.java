/*
 * Renders a photo-and-text live feed as list rows of three kinds: a live-host row, a chat row and
 * a timeline date row. bindView picks the kind per position. The two user rows fill a header with
 * avatar and name, then bindReplied fills the body blocks shared through BaseHolder: video, quoted
 * reply, title, vote, audio, album and text. Taps go to OnItemClickListener and
 * OnVideoActionListener, or start lightbox and detail activities directly. playingPosition and
 * playingVideoView track the last tapped video, and three static width caches backed by app
 * preferences size video thumbnails for every adapter instance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.PopupLightbox;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.photo_text_live.entity.AudioNew;
import com.tortemex.news2.photo_text_live.entity.PhotoLiveVoteItem;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewBean;
import com.tortemex.news2.photo_text_live.view.AudioView;
import com.tortemex.news2.sport_live_new.entity.VoteBean;
import com.tortemex.news2.sport_live_new.entity.VoteItem;
import com.tortemex.news2.vote.VoteView;
import com.tortemex.news2.widget.LiveAlbumLayout;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.net.URLEncoder;
import java.util.List;

/**
 * Gives the base list adapter a layout id and a bind step for each position; rows of one view type
 * always get the matching holder, because both come from getItemViewType.
 */
public class PhotoTextLiveAdapter extends ListAdapter2<PhotoTextNewBean> {

	/**
	 * Receives a tap anywhere on a live or chat row, with the row view and the bean bound to it at
	 * that time.
	 */
	public interface OnItemClickListener {
		public void onItemClick(View v, PhotoTextNewBean data);
	}

	/**
	 * onVideoClick is raised by both the main video block and the quoted-reply video block, with
	 * the first video's source and the row position; onAudioStart is raised only when a tap starts
	 * audio from the idle state.
	 */
	public interface OnVideoActionListener {
		public void onVideoClick(View video, String src, int position);

		public void onAudioStart();
	}

	/**
	 * Set once in the constructor; "live" selects the live-host layout and the live width caches,
	 * and any other value, null included, falls to the chat layout and the other caches.
	 */
	private String pageType;
	private OnVideoActionListener videoActionListener;
	private OnItemClickListener itemClickListener;
	/**
	 * Only this view has its tag cleared to "" when another video is tapped, so at most one view
	 * tagged through the click path carries the "ancher" marker.
	 */
	private View playingVideoView = null;
	/**
	 * Position of the row whose main video was last tapped, -1 before any tap; bindVideo compares
	 * it with each bound position so the marker follows the position, not a recycled view.
	 */
	private int playingPosition = -1;

	// 分类直播页面 直播缩略图宽度,单位px
	private static int cachedLiveThumbWidth = 0;

	// 分类直播列表(包括聊天室)回复内容直播缩略图宽度,单位px;因为是固定尺寸，因此只需获取一次
	private static int cachedLiveReplyThumbWidth = 0;

	// 聊天室回复内容直播缩略图宽度，单位px
	private static int cachedChatReplyThumbWidth = 0;

	/**
	 * Copy of the constructor context kept in this class; the width caches read and write
	 * preferences through it, and bindReplyVideo checks image loading with it.
	 */
	private Context context2;

	public PhotoTextLiveAdapter(Context context, String pageType) {
		super(context);
		context2 = context;
		this.pageType = pageType;
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// Timeline items take type 2 on every page; otherwise "live" gives 0 and every other
		// pageType gives 1, for example pageType "chat" with a normal item gives 1.
		if (getItem(position).isTimeLine()) {
			return 2;
		} else if ("live".equals(pageType)) {
			return 0;
		} else if ("chat".equals(pageType)) {
			return 1;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover types 0, 1 and 2 returned by getItemViewType, so the count is the largest
		// type plus one.
		return 3;
	}

	@Override
	protected int getLayoutId(int position) {
		// Same type decision as bindView, so a view inflated from one of these layouts is always
		// bound by the matching bind method.
		switch (getItemViewType(position)) {
		case 0:
			return R.layout.live_content_live_user;
		case 1:
			return R.layout.live_content_chat_user;
		case 2:
			return R.layout.item_important_news_date;
		}
		return -1;
	}

	@Override
	protected void bindView(int position, View view) {
		// Each case obtains its own holder type from the view tag, so the dispatch must agree with
		// getLayoutId or the holder's lookups would find no views.
		switch (getItemViewType(position)) {
		case 0:
			bindLiveItem(view, position);
			break;
		case 1:
			bindChatItem(view, position);
			break;
		case 2:
			bindTimelineItem(view, position);
			break;
		}
	}
	
	private void bindLiveItem(View view, int position) {
		LiveUserHolder holder = LiveUserHolder.obtain(view);
		final PhotoTextNewBean data = getItem(position);
		// The row-wide click listener is set first; child blocks set their own listeners
		// afterwards and take taps that land on them.
		setContentClickListener(view, data);
		// 时间和日期以及用户头像
		bindLiveUser(holder, data);
		// Header is bound before the shared body so both row kinds end with the same body steps.
		bindReplied(holder, data, position);
	}
	
	private void bindChatItem(View view, int position) {
		ChatUserHolder holder = ChatUserHolder.obtain(view);
		final PhotoTextNewBean data = getItem(position);
		setContentClickListener(view, data);
		// 时间和日期以及用户头像
		bindChatUser(holder, data);
		bindChatUserContent(holder, data);
		bindReplied(holder, data, position);
	}
	
	
	private void bindTimelineItem(View view, int position) {
		// Repeats the timeline check, so a non-timeline item reaching this method leaves the row
		// untouched.
		if (getItem(position).isTimeLine()) {
			TimelineHolder holder = TimelineHolder.obtain(view);
			holder.timelineText.setText(getItem(position).getTimeLine());
		}
	}
	
	
	private void setContentClickListener(final View target, final PhotoTextNewBean bean){
		target.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enter and exit calls bracket the handler body and are repeated in every click
				// listener of this class.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Read at click time, so a listener set after rows are bound still receives taps;
				// with none set the tap is dropped.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(target, bean);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	
	
	
	private void bindLiveUser(LiveUserHolder holder, PhotoTextNewBean data) {
		// The pair's first element is used as label text and its second as a drawable resource id,
		// as the casts below require.
		Pair type = data.getType();
		// The type icon is set first as the default head; the vote branch then replaces it with
		// the vote icon.
		holder.defaultHead.setImageResource((Integer) type.second);

		// A vote item always shows the vote icon, even when the item also has an avatar URL.
		if (data.getVote() != null) {
			holder.circleHead.setVisibility(View.GONE);
			holder.defaultHead.setVisibility(View.VISIBLE);

			// When AppConfig.isNightMode is set, the _night variant of each drawable and
			// colour is used. The same switch is used throughout this method.
			if(AppConfig.isNightMode){				
				holder.defaultHead.setImageResource(R.drawable.vote_icon_night);
			}else{				
				holder.defaultHead.setImageResource(R.drawable.vote_icon);
			}

		} else if (!TextUtils.isEmpty(data.getHost_avatar()) && ImageUrlUtil.canLoadImage(context, data.getHost_avatar())) {
			// Avatar path: the circle head loads the URL only when it is a NetWorkImageView;
			// another ImageView keeps whatever image it last held.
			holder.circleHead.setVisibility(View.VISIBLE);
			holder.defaultHead.setVisibility(View.GONE);
			ImageLoadUtil.setNightMode(context, holder.circleHead);
			if (holder.circleHead instanceof NetWorkImageView) {
				((NetWorkImageView) holder.circleHead).setImageUrl(data.getHost_avatar());
			}

		} else {
			// INVISIBLE keeps the circle head's space in the layout, whereas the chat row hides it
			// with GONE.
			holder.circleHead.setVisibility(View.INVISIBLE);
			holder.defaultHead.setVisibility(View.VISIBLE);
			ImageLoadUtil.setNightMode(context, holder.defaultHead);
			
		}

		// Vote items show the fixed label "互动" with no nickname or divider; other items show the
		// type label in the read colour with the host name.
		if (data.getVote() != null) {
			if(AppConfig.isNightMode){				
				holder.userType.setTextColor(context.getResources().getColor(R.color.main_red_night));

			}else{				
				holder.userType.setTextColor(context.getResources().getColor(R.color.vote_sp_01));

			}
			holder.nickName.setVisibility(View.GONE);
			holder.userType.setText("互动");
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.userType.setText((CharSequence) data.getType().first);
			holder.userType.setTextColor(context.getResources().getColor(R.color.list_readed_text_color));
			holder.nickName.setVisibility(View.VISIBLE);
			holder.nickName.setText(data.getHost_name());
			// The divider separates label and name, so it appears only when both are non-empty.
			if (TextUtils.isEmpty((CharSequence) data.getType().first) || TextUtils.isEmpty(data.getHost_name())) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		}
		holder.sendTime.setText(data.getCreate_date());
		// 用户角标
		if (data.isTop()) {
			// The top flag wins over host type 4; when neither holds, the drawable is cleared and
			// hidden so a recycled row drops its old mark.
			holder.cornerMark.setVisibility(View.VISIBLE);
			if(AppConfig.isNightMode){				
				holder.cornerMark.setImageDrawable(context.getResources().getDrawable(R.drawable.corner_mark_top_night));
			}else{				
				holder.cornerMark.setImageDrawable(context.getResources().getDrawable(R.drawable.corner_mark_top));
			}
		} else if (data.getHost_type() == 4) {
			holder.cornerMark.setVisibility(View.VISIBLE);
			if(AppConfig.isNightMode){				
				holder.cornerMark.setImageDrawable(context.getResources().getDrawable(R.drawable.corner_mark_wall_night));
			}else{				
				holder.cornerMark.setImageDrawable(context.getResources().getDrawable(R.drawable.corner_mark_wall));
			}
		} else {
			holder.cornerMark.setImageDrawable(null);
			holder.cornerMark.setVisibility(View.GONE);
		}
	}
	
	private void bindChatUser(ChatUserHolder holder, PhotoTextNewBean data) {
		Pair type = data.getType();
		// Same avatar choice as the live row but with no vote case, and the missing circle head is
		// hidden with GONE.
		holder.defaultHead.setImageResource((Integer) type.second);

		if (!TextUtils.isEmpty(data.getHost_avatar()) && ImageUrlUtil.canLoadImage(context, data.getHost_avatar())) {
			holder.circleHead.setVisibility(View.VISIBLE);
			holder.defaultHead.setVisibility(View.GONE);
			ImageLoadUtil.setNightMode(context, holder.circleHead);
			if (holder.circleHead instanceof NetWorkImageView) {
				((NetWorkImageView) holder.circleHead).setImageUrl(data.getHost_avatar());
			}

		} else {
			holder.circleHead.setVisibility(View.GONE);
			holder.defaultHead.setVisibility(View.VISIBLE);
			ImageLoadUtil.setNightMode(context, holder.defaultHead);
		}

	}
	
	private void bindChatUserContent(ChatUserHolder holder, PhotoTextNewBean data) {
		// Null name or date simply empties the text views.
		String name = data.getHost_name();
		holder.nickName.setText(name);
		String date = data.getCreate_date();
		holder.sendTime.setText(date);
	}
	
	private void bindReplied(BaseHolder holder, PhotoTextNewBean data, final int position) {
		// Every step except bindAlbum sets its own block visible or gone for this item, which
		// clears what a recycled row showed for its previous item; bindVote does so only when the
		// row has a vote container.
		bindVideo(context, holder, data, position);
		bindReplyBlock(holder, data, position);
		bindTitle(context, holder, data);
		bindVote(context, holder, data);
		bindAudio(context, holder, data);
		bindAlbum(context, holder, data);
		bindContent(context, holder, data);
	}
	
	private static void bindTitle(final Context context, final BaseHolder holder, final PhotoTextNewBean data) {
		// An empty or null title hides the whole wrapper and leaves its old listener in place,
		// since a hidden wrapper takes no taps.
		if (!TextUtils.isEmpty(data.getTitle())) {
			holder.titleWrapper.setVisibility(View.VISIBLE);
			holder.title.setText(data.getTitle());
			holder.title.setTextColor(data.getTitleColor());
			if (!TextUtils.isEmpty(data.getTitle_link())) {
				holder.titleLinkLeft.setVisibility(View.VISIBLE);
				holder.titleLinkRight.setVisibility(View.VISIBLE);
				// A tap opens the link, marks the item id read and switches the title to the read
				// colour at once instead of waiting for a rebind.
				holder.titleWrapper.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						openAdDetail(context, data);
						ReadTimingBridge.markReaded(data.getId());
						holder.title.setTextColor(context.getResources().getColor(R.color.list_readed_text_color));
						NBSActionInstrumentation.onClickEventExit();
					}
				});
			} else {
				holder.titleLinkLeft.setVisibility(View.GONE);
				holder.titleLinkRight.setVisibility(View.GONE);
				// Removing the listener and the clickable flag stops a recycled row from opening
				// the previous item's link.
				holder.titleWrapper.setOnClickListener(null);
				holder.titleWrapper.setClickable(false);
			}
		} else {
			holder.titleWrapper.setVisibility(View.GONE);
		}
	}
	
	
	private static void bindVote(final Context context, BaseHolder holder, final PhotoTextNewBean data) {
		// ChatUserHolder.obtain never assigns commentVote, so votes are shown only in live rows
		// and chat rows skip this method's work.
		if (data.getVote() != null && holder.commentVote != null) {
			VoteBean bean = data.getVote().convertBean();
			// The converted bean gets its id from the item's rltId.
			bean.setId(data.getRltId());
			VoteView.OnChoosedListener nl = new VoteView.OnChoosedListener() {

				@Override
				public String getResultUrl(String liveId, String itemId) {
					// Fills the adBrandName format string with the item's lr id and the live id
					// passed in.
					return String.format(AppConfig.adBrandName, data.getLr_id(), liveId);
				}

				@Override
				public String getVoteUrl(String state, String result) {
					String userId = "";
					String uname = "";
					// User id and URL-encoded nickname are sent only when logged in; otherwise
					// both stay empty, and a failed encoding also leaves the name empty.
					if (UserAccountStore.getInstance().isLoggedIn()) {
						userId = UserAccountStore.getInstance().getString("uid");
						String unamer = UserAccountStore.getInstance().getString("nickname");
						try {
							uname = URLEncoder.encode(unamer, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
							uname = "";
						}

					}
					return String.format(AppConfig.categoryName, data.getLr_id(), state, result, userId, uname);
				}

				@Override
				public void onSaveData(VoteBean response_data) {
					// Copies vote counts from the server reply onto the item's options by matching
					// item id to reply id; the first match wins and unmatched options keep their
					// count. Example: options a and b with reply [b:5] leaves a alone and sets b
					// to 5.
					List<PhotoLiveVoteItem> listItem = data.getVote().getOptions();
					List<VoteItem> result = response_data.getList();
					int versionSize = listItem.size();
					int loadingSize = result.size();
					for (int i = 0; i < versionSize; i++) {
						for (int j = 0; j < loadingSize; j++) {
							if (listItem.get(i).getItem_id().equals(result.get(j).getId())) {
								listItem.get(i).setCount(result.get(j).getNum());
								break;
							}
						}
					}
				}
			};

			// One VoteView per container: built on the first bind, then reused and refreshed with
			// the new data on later binds.
			if (holder.commentVote.getChildCount() == 0) {
				holder.commentVote.addView(new VoteView(context).setData(bean, nl).setVote(data.getVote()).build());
			} else {
				((VoteView) holder.commentVote.getChildAt(0)).setData(bean, nl).setVote(data.getVote()).refresh(false);
			}
			holder.commentVote.setVisibility(View.VISIBLE);
		} else if (holder.commentVote != null) {
			holder.commentVote.setVisibility(View.GONE);
		}
	}
	
	private void bindVideo(final Context context, BaseHolder holder, final PhotoTextNewBean data, final int position) {
		// videoWrapper的tag记录当前播放的视图
		if (playingPosition == position) {
			holder.videoWrapper.setTag("ancher");
		} else {
			holder.videoWrapper.setTag("");
		}

		if (data.hasVideo()) {
			holder.videoWrapper.setVisibility(View.VISIBLE);
			ImageLoadUtil.setNightMode(context, holder.videoThumbnail);
			// Height is width times 0.641, rounded: a cached width of 600 gives 384.6, so 385. On
			// a first bind with nothing cached both are 0.
			int one =  getVideoThumbWidth(holder.videoWrapper);
			int i = Math.round(one * 0.641f);
			String videoImgUrl = ImageUrlUtil.resizeUrl(data.getVideo().get(0).getImg(), one, i);
			// The load check uses the original image URL while the request uses the resized one;
			// when loading is refused the thumbnail is cleared.
			if(ImageUrlUtil.canLoadImage(context, data.getVideo().get(0).getImg())){
				IfengNewsApp.getNetManager().load(new ImageRequest(videoImgUrl, holder.videoThumbnail, Drawable.class, 258, context));				
			}else{
				holder.videoThumbnail.setImageDrawable(null);
			}
			holder.videoWrapper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Order matters: the old view's marker is cleared before the new one is
					// tagged, then the listener is told.
					playingPosition = position;
					if (playingVideoView != null) {
						playingVideoView.setTag("");
					}
					playingVideoView = v;
					playingVideoView.setTag("ancher");
					notifyVideoClick(v, data, position);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		} else {
			holder.videoWrapper.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取直播视频缩率图控件宽度
	 */
	private int getVideoThumbWidth(final View holderView) {
		// Three-level lookup: static field, then preferences, then a measurement after the next
		// layout. The first bind with nothing stored returns 0, and only later binds get the
		// measured width. On non-live pages this reads the same static and key that
		// getReplyVideoThumbWidth uses on live pages, so either method can fill it for both.
		int ret = 0;
		if ("live".equals(pageType)) {
			if (cachedLiveThumbWidth > 0) {// 缓存有对应该控件宽度值
				ret = cachedLiveThumbWidth;
			} else { // 缓存无该控件宽度值
				cachedLiveThumbWidth = AppPrefs.getInt(context2, "live_video_thumbnail_max_width", 0);
				if (cachedLiveThumbWidth > 0) {// SP中有对应该控件宽度值
					ret = cachedLiveThumbWidth;
				} else {// SP都没有，那么先返回0
					holderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							// The listener removes itself first so it measures once; the remove
							// method was renamed at API 16, so older devices use the old name.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								holderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								holderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
							// Every call that finds nothing cached adds its own listener, so
							// several rows bound before the first layout each measure and store,
							// and the last write wins; a measured 0 is stored too and makes the
							// next call register again.
							cachedLiveThumbWidth = holderView.getMeasuredWidth();
							AppPrefs.putInt(context2, "live_video_thumbnail_max_width", cachedLiveThumbWidth);// 缓存该控件宽度，以后就不用再计算了
						}
					});
				}
			}

		} else {
			if (cachedLiveReplyThumbWidth > 0) {
				ret = cachedLiveReplyThumbWidth;
			} else {
				cachedLiveReplyThumbWidth = AppPrefs.getInt(context2, "live_reply_video_thumbnail_max_width", 0);
				if (cachedLiveReplyThumbWidth > 0) {
					ret = cachedLiveReplyThumbWidth;
				} else {
					holderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								holderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								holderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
							cachedLiveReplyThumbWidth = holderView.getMeasuredWidth();
							AppPrefs.putInt(context2, "live_reply_video_thumbnail_max_width", cachedLiveReplyThumbWidth);
						}
					});
				}
			}
		}
		return ret;
	}
	
	private void bindAudio(final Context context, BaseHolder holder, final PhotoTextNewBean data) {
		// Only the first audio entry is bound; tapping the view toggles playback of that entry.
		if (data.hasAudio()) {
			holder.audioView.setVisibility(View.VISIBLE);
			holder.audioView.setAudio(data.getAudio().get(0));

			holder.audioView.setSizeView(data.getAudio().get(0).getDuration());

			holder.audioView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					toggleAudio(context, v, data);
					NBSActionInstrumentation.onClickEventExit();
				}
			});

		} else {
			holder.audioView.setVisibility(View.GONE);
		}
	}
	
	private static void bindAlbum(final Context context, BaseHolder holder, final PhotoTextNewBean data) {
		// A tap opens the album lightbox with every URL and the tapped index, under the extra keys
		// exactly as spelled here; the cast needs the adapter's context to be an Activity.
		holder.photoAlbum.setAlbum(data.getImg());
		holder.photoAlbum.setOnImageItemClickListener(new LiveAlbumLayout.OnImageItemClickListener() {
			@Override
			public void onImageClick(View parent, String[] urls, int position) {
				Intent intent = new Intent(context, DetailPopupLightbox.class);
				intent.putExtra("imgUrls", urls);
				intent.putExtra("curerntPosition", position);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}
	private static void bindContent(Context context, BaseHolder holder, PhotoTextNewBean data) {
		// Null or empty content hides the text view.
		if (!TextUtils.isEmpty(data.getContent())) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(data.getContent());
		} else {
			holder.content.setVisibility(View.GONE);
		}
	}
	
	private void bindReplyBlock(BaseHolder holder, PhotoTextNewBean data, final int position) {
		// All four reply steps run even after one succeeds, since each also hides its own view;
		// the reply block is shown when at least one of them is visible, and only then is the name
		// set.
		PhotoTextNewBean reply = data.getReply();
		// 返回默认不允许
		boolean isVideoVisible = false;
		boolean isAudioVisible = false;
		boolean isPhotoVisible = false;
		boolean isContentVisible = false;
		if (reply != null) {
			isVideoVisible = bindReplyVideo(holder.repliedVideo, holder.repliedVideoImage, reply, position);
			isAudioVisible = bindReplyAudio(holder.repliedAudio, reply);
			isPhotoVisible = bindReplyImage(holder.repliedPhoto, holder.repliedPhotoImage, reply);
			isContentVisible = bindReplyContent(holder.repliedContent, reply);

			// 当以上全部不可见，则隐藏该区域
			if (!isVideoVisible && !isAudioVisible && !isPhotoVisible && !isContentVisible) {
				holder.repliedModule.setVisibility(View.GONE);
			} else {
				bindReplyName(holder.repliedName, reply);
				holder.repliedModule.setVisibility(View.VISIBLE);
			}

		} else { // 没有回复数据时不显示
			holder.repliedModule.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Writes "" for an empty name so a recycled row does not keep the previous reply's name.
	 */
	private void bindReplyName(TextView holder, PhotoTextNewBean reply) {
		String name = reply.getHost_name();
		if (!TextUtils.isEmpty(name)) {
			holder.setText(name);
		} else {
			holder.setText("");
		}
	}
	
	private boolean bindReplyImage(View holder, ImageView holderImage, final PhotoTextNewBean data) {
		boolean isReturn = false;// 返回默认不允许
		// Needs a non-empty list whose first entry is non-null with a non-empty src; the block
		// counts as visible even when the image cannot be loaded and is cleared.
		if (data.getImg() != null && data.getImg().size() > 0 && data.getImg().get(0) != null && !TextUtils.isEmpty(data.getImg().get(0).getSrc())) {
			holder.setVisibility(View.VISIBLE);
			ImageLoadUtil.setNightMode(context, holderImage);
			String photoUrl = data.getImg().get(0).getSrc();
			if(ImageUrlUtil.canLoadImage(context, photoUrl)){
				
				if (holderImage instanceof NetWorkImageView) {
					((NetWorkImageView) holderImage).setImageUrl((photoUrl));
				}
			}else{
				holderImage.setImageDrawable(null);
			}

			holder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					openImagePreview(context, data);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			isReturn = true;
		} else {
			holder.setVisibility(View.GONE);
		}
		return isReturn;
	}
	
	
	private boolean bindReplyVideo(View holder, ImageView holderImage, final PhotoTextNewBean data, final int position) {
		boolean isReturn = false;// 返回默认不允许
		if (data.getVideo() != null && data.getVideo().size() > 0 && data.getVideo().get(0) != null) {
			holder.setVisibility(View.VISIBLE);
			ImageLoadUtil.setNightMode(context, holderImage);
			int one = getReplyVideoThumbWidth(holder);
			int i = Math.round(one * 0.641f);
			String url = ImageUrlUtil.resizeUrl(data.getVideo().get(0).getImg(), one, i);
			// The old image is cleared before the new URL is set, so a recycled view never shows
			// the previous thumbnail; the load check uses the resized URL.
			ImageLoadUtil.clear(holderImage);
			if(ImageUrlUtil.canLoadImage(context2, url)){				
				if (holderImage instanceof NetWorkImageView) {
					((NetWorkImageView) holderImage).setImageUrl(url);
				}
			}else{
				holderImage.setImageDrawable(null);
			}
			holder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Marks the view under a resource-id key, separate from the plain tag the main
					// video block uses for its marker.
					v.setTag(R.id.live_video_reply_tag, "livereply");
					videoActionListener.onVideoClick(v, data.getVideo().get(0).getSrc(), position);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			isReturn = true;
		} else {
			holder.setVisibility(View.GONE);
		}
		return isReturn;
	}
	
	private boolean bindReplyAudio(AudioView holderAudio, final PhotoTextNewBean data) {
		boolean isReturn = false;// 返回默认不允许
		// Unlike bindAudio, which checks only hasAudio, the reply audio also needs a non-null
		// first entry with a non-empty play URL.
		if (data.getAudio() != null && data.getAudio().size() > 0 && data.getAudio().get(0) != null && !TextUtils.isEmpty(data.getAudio().get(0).getPlayUrl())) {
			holderAudio.setVisibility(View.VISIBLE);
			holderAudio.setAudio(data.getAudio().get(0));
			holderAudio.setSizeView(data.getAudio().get(0).getDuration());
			holderAudio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					toggleAudio(context, v, data);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			isReturn = true;
		} else {
			holderAudio.setVisibility(View.GONE);
		}
		return isReturn;
	}
	
	private int getReplyVideoThumbWidth(final View holderView) {// 获取直播回复内容视频缩率图控件宽度
		// Live pages use the reply-width static shared with getVideoThumbWidth's non-live branch;
		// other pages use the chat reply width with its own preference key.
		int ret = 0;
		if ("live".equals(pageType)) {
			if (cachedLiveReplyThumbWidth > 0) {// 缓存有对应该控件宽度值
				ret = cachedLiveReplyThumbWidth;
			} else {
				cachedLiveReplyThumbWidth = AppPrefs.getInt(context2, "live_reply_video_thumbnail_max_width", 0);
				if (cachedLiveReplyThumbWidth > 0) {
					ret = cachedLiveReplyThumbWidth;
				} else {// SP都没有，那么先返回0
					holderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								holderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								holderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
							cachedLiveReplyThumbWidth = holderView.getMeasuredWidth();
							AppPrefs.putInt(context2, "live_reply_video_thumbnail_max_width", cachedLiveReplyThumbWidth);// 缓存该控件宽度，以后就不用再计算了
						}
					});
				}
			}

		} else {
			if (cachedChatReplyThumbWidth > 0) {
				ret = cachedChatReplyThumbWidth;
			} else {
				cachedChatReplyThumbWidth = AppPrefs.getInt(context2, "chat_reply_video_thumbnail_max_width", 0);
				if (cachedChatReplyThumbWidth > 0) {
					ret = cachedChatReplyThumbWidth;
				} else {// SP都没有，那么先返回0
					holderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								holderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								holderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
							cachedChatReplyThumbWidth = holderView.getMeasuredWidth();
							AppPrefs.putInt(context2, "chat_reply_video_thumbnail_max_width", cachedChatReplyThumbWidth);// 缓存该控件宽度，以后就不用再计算了
						}
					});
				}
			}
		}
		return ret;
	}
	
	private boolean bindReplyContent(TextView holder, PhotoTextNewBean data) {
		boolean isReturn = false;// 返回默认不允许
		// Returns true only when the reply has text, which feeds the block visibility in
		// bindReplyBlock.
		if (!TextUtils.isEmpty(data.getContent())) {
			holder.setVisibility(View.VISIBLE);
			holder.setText(data.getContent());
			isReturn = true;
		} else {
			holder.setVisibility(View.GONE);
		}
		return isReturn;
	}
	
	
	private static void openAdDetail(Context context, PhotoTextNewBean data) {
		// An empty title link opens nothing; otherwise the detail screen gets the URL, the title
		// and a fixed action string.
		String url = data.getTitle_link();
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, MallDetailActivity.class);
			intent.setAction("action.com.ifeng.news2.from_app");
			intent.putExtra("URL", url);
			intent.putExtra("title", data.getTitle());
			context.startActivity(intent);
		}
	}
	
	private void notifyVideoClick(View v, PhotoTextNewBean data, int position) {
		// The "ancher" tag and the callback happen only when a video listener is set.
		if (videoActionListener != null) {
			v.setTag("ancher");
			videoActionListener.onVideoClick(v, data.getVideo().get(0).getSrc(), position);
		}
	}
	
	private void toggleAudio(final Context context, final View v, final PhotoTextNewBean data) {
		// State 0 is idle and starts playback; any other value, 1 for loading or 2 for playing as
		// written by playAudio, stops it.
		int state = data.getAudio().get(0).getState();

		if (state == 0) {
			playAudio(context, v, data);
			if (videoActionListener != null) {
				videoActionListener.onAudioStart();
			}

			// When the sensor reports a mode change, the mode is applied and the same entry is
			// played again so output switches mid-play.
			AudioPlayerManager.getInstance().setSensorListener(new AudioPlayerManager.SensorListener() {

				@Override
				public void onModeChanged(int sensorValue) {
					AudioPlayerManager.getInstance().setAudioMode(sensorValue);
					playAudio(context, v, data);// 播放
				}
			});
		} else {
			((AudioView) v).setPlayState(0);
			data.getAudio().get(0).setState(0);
			AudioPlayerManager.getInstance().stop(true);
			AudioPlayerManager.getInstance().clearSensorListener();
			AudioPlayerManager.getInstance().resetAudioMode();
		}
	}
	
	private static void playAudio(final Context context, final View v, final PhotoTextNewBean data) {
		// Each callback writes the same state to the view and to the entry, so a later rebind
		// through setAudio shows the current state; error and completion also clear the sensor
		// listener and mode, while stop does not.
		AudioPlayerManager.getInstance().play((AudioPlayerManager.Playable) data.getAudio().get(0), new AudioPlayerManager.PlayerListener() {
			@Override
			public void onStart() {
				((AudioView) v).setPlayState(2);
				data.getAudio().get(0).setState(2);
			}

			@Override
			public void onLoadStart() {
				((AudioView) v).setPlayState(1);
				data.getAudio().get(0).setState(1);
			}

			@Override
			public void onError() {
				((AudioView) v).setPlayState(0);
				data.getAudio().get(0).setState(0);
				PromptToast.getInstance(context).showStoreRes(R.drawable.toast_slice_wrong, R.string.audio_playing_err_title, R.string.audio_playing_err_message);
				AudioPlayerManager.getInstance().clearSensorListener();
				AudioPlayerManager.getInstance().resetAudioMode();
			}

			@Override
			public void onStop() {
				((AudioView) v).setPlayState(0);
				data.getAudio().get(0).setState(0);
			}

			@Override
			public void onComplete() {
				((AudioView) v).setPlayState(0);
				data.getAudio().get(0).setState(0);
				AudioPlayerManager.getInstance().clearSensorListener();
				AudioPlayerManager.getInstance().resetAudioMode();
			}
		});
	}
	
	private static void openImagePreview(Context context, PhotoTextNewBean data) {
		// Prefers o_src, sent with a fixed action; falls back to src without the action; when both
		// are empty nothing opens.
		String o_src = data.getImg().get(0).getO_src();
		String src = data.getImg().get(0).getSrc();
		if (!TextUtils.isEmpty(o_src)) {
			Intent intent = new Intent(context, PopupLightbox.class);
			intent.setAction("action.com.ifeng.news2.from_direct_seeding");
			intent.putExtra("imgUrl", o_src);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if (!TextUtils.isEmpty(src)) {
			Intent intent = new Intent(context, PopupLightbox.class);
			intent.putExtra("imgUrl", src);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	/**
	 * Must be set before a reply video is tapped; the reply video click calls it without a null
	 * check.
	 */
	public void setVideoActionListener(OnVideoActionListener videoActionListener) {
		this.videoActionListener = videoActionListener;
	}

	

	
	/**
	 * Body views shared by both user rows; commentVote is assigned only by LiveUserHolder and
	 * stays null in chat rows.
	 */
	public static abstract class BaseHolder {

		View titleWrapper;
		TextView title;
		ImageView titleLinkLeft;
		ImageView titleLinkRight;

		LinearLayout commentVote;

		public View videoWrapper;
		ImageView videoThumbnail;

		AudioView audioView;

		LiveAlbumLayout photoAlbum;

		TextView content;

		View repliedModule;
		TextView repliedName;
		AudioView repliedAudio;
		View repliedVideo;
		ImageView repliedVideoImage;
		View repliedPhoto;
		ImageView repliedPhotoImage;
		TextView repliedContent;

		BaseHolder() {
		}

	}
	
	public static class LiveUserHolder extends BaseHolder {
		ImageView defaultHead;
		ImageView circleHead;
		TextView userType;
		View divider;
		TextView nickName;
		TextView sendTime;
		ImageView cornerMark;

		LiveUserHolder() {
		}

		/**
		 * Reuses the holder stored in the row tag when it is a LiveUserHolder; otherwise finds
		 * every view once and stores the new holder in the tag.
		 */
		public static LiveUserHolder obtain(View view) {
			LiveUserHolder holder;
			if (view.getTag() != null && view.getTag() instanceof LiveUserHolder) {
				holder = (LiveUserHolder) view.getTag();
				return holder;
			}

			holder = new LiveUserHolder();

			holder.defaultHead = (ImageView) view.findViewById(R.id.img_user_default_head);
			holder.circleHead = (ImageView) view.findViewById(R.id.img_user_circle_head);
			holder.userType = (TextView) view.findViewById(R.id.txt_user_type);
			holder.divider = view.findViewById(R.id.txt_user_divide);
			holder.nickName = (TextView) view.findViewById(R.id.txt_user_nick_name);
			holder.sendTime = (TextView) view.findViewById(R.id.txt_user_send_time);
			holder.cornerMark = (ImageView) view.findViewById(R.id.img_corner_mark);

			holder.titleWrapper = view.findViewById(R.id.layout_title_wrapper);
			holder.title = (TextView) view.findViewById(R.id.txt_title);
			holder.titleLinkLeft = (ImageView) view.findViewById(R.id.img_title_link_left);
			holder.titleLinkRight = (ImageView) view.findViewById(R.id.img_title_link_right);

			holder.commentVote = (LinearLayout) view.findViewById(R.id.layout_comment_vote);

			holder.videoWrapper = view.findViewById(R.id.layout_video_wraper);
			holder.videoThumbnail = (ImageView) view.findViewById(R.id.img_video_thumbnail);

			holder.audioView = (AudioView) view.findViewById(R.id.audio_view);

			holder.content = (TextView) view.findViewById(R.id.txt_content);

			holder.photoAlbum = (LiveAlbumLayout) view.findViewById(R.id.layout_photo_album);

			holder.repliedModule = view.findViewById(R.id.layout_replayed_module);
			holder.repliedName = (TextView) view.findViewById(R.id.replayed_name);
			holder.repliedAudio = (AudioView) view.findViewById(R.id.replayed_audio_wrapper);
			holder.repliedVideo = view.findViewById(R.id.replayed_video);
			holder.repliedVideoImage = (ImageView) view.findViewById(R.id.replayed_video_image);
			holder.repliedPhoto = view.findViewById(R.id.replayed_photo);
			holder.repliedPhotoImage = (ImageView) view.findViewById(R.id.replayed_photo_image);
			holder.repliedContent = (TextView) view.findViewById(R.id.replayed_content);
			view.setTag(holder);
			return holder;
		}

	}
	
	/**
	 * Same lookup pattern as LiveUserHolder, with the send time under its own id and no vote
	 * container.
	 */
	static class ChatUserHolder extends BaseHolder {
		ImageView circleHead;
		ImageView defaultHead;
		TextView nickName;
		TextView sendTime;

		public static ChatUserHolder obtain(View view) {
			ChatUserHolder holder;
			if (view.getTag() != null && view.getTag() instanceof ChatUserHolder) {
				holder = (ChatUserHolder) view.getTag();
				return holder;
			}

			holder = new ChatUserHolder();

			holder.circleHead = (ImageView) view.findViewById(R.id.img_user_circle_head);
			holder.defaultHead = (ImageView) view.findViewById(R.id.img_user_default_head);
			holder.nickName = (TextView) view.findViewById(R.id.txt_user_nick_name);
			holder.sendTime = (TextView) view.findViewById(R.id.txt_user_sended_time);

			holder.titleWrapper = view.findViewById(R.id.layout_title_wrapper);
			holder.title = (TextView) view.findViewById(R.id.txt_title);
			holder.titleLinkLeft = (ImageView) view.findViewById(R.id.img_title_link_left);
			holder.titleLinkRight = (ImageView) view.findViewById(R.id.img_title_link_right);

			holder.videoWrapper = view.findViewById(R.id.layout_video_wraper);
			holder.videoThumbnail = (ImageView) view.findViewById(R.id.img_video_thumbnail);

			holder.audioView = (AudioView) view.findViewById(R.id.audio_view);

			holder.content = (TextView) view.findViewById(R.id.txt_content);

			holder.photoAlbum = (LiveAlbumLayout) view.findViewById(R.id.layout_photo_album);

			holder.repliedModule = view.findViewById(R.id.layout_replayed_module);
			holder.repliedName = (TextView) view.findViewById(R.id.replayed_name);
			holder.repliedAudio = (AudioView) view.findViewById(R.id.replayed_audio_wrapper);
			holder.repliedVideo = view.findViewById(R.id.replayed_video);
			holder.repliedVideoImage = (ImageView) view.findViewById(R.id.replayed_video_image);
			holder.repliedPhoto = view.findViewById(R.id.replayed_photo);
			holder.repliedPhotoImage = (ImageView) view.findViewById(R.id.replayed_photo_image);
			holder.repliedContent = (TextView) view.findViewById(R.id.replayed_content);

			view.setTag(holder);
			return holder;
		}
	}
	
	
	/**
	 * Holds only the date text of a timeline row, cached in the view tag like the other holders.
	 */
	static class TimelineHolder {
		TextView timelineText;

		public static TimelineHolder obtain(View view) {
			TimelineHolder holder;

			if (view.getTag() != null && view.getTag() instanceof TimelineHolder) {
				holder = (TimelineHolder) view.getTag();
			} else {
				holder = new TimelineHolder();
				holder.timelineText = (TextView) view.findViewById(R.id.txt_timeline);
				view.setTag(holder);
			}
			return holder;
		}
	}

}
