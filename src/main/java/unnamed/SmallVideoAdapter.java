/*
 * Binds short-video items to full-page detail views. Each holder gets a player configured from the
 * item's VideoInfo, a thumbnail, an author avatar and name that open the author's page, counts for
 * comments, likes and shares, and a share button that opens a share dialog with a report action.
 * Items come from setItems. The three listener setters should run before binding, because each
 * bind passes the listener values current at that moment. currentHolder and followed are
 * overwritten on every bind, so they reflect only the most recently bound position.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SmallVideoAdapter extends RecyclerView.Adapter {

	public final String tag = getClass().getSimpleName();

	/**
	 * Replaced by reference in setItems, and getItemCount reads its size directly.
	 */
	private ArrayList<ChannelItemBean> items = new ArrayList<>();
	protected ViewHolderListener itemClickListener;
	private Context context;
	private Channel channel;
	protected BaseMediaController.OnVideoControllerListener controllerListener;
	protected VideoPlayerView.PlayerCallback stateChangedListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createHolder is the only source of holders for this adapter.
		this.bindHolder((ViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// The view type is ignored, and every item inflates small_video_detail_item.
		return this.createHolder(parent, type);
	}

	public SmallVideoAdapter(Context context, Channel channel) {
		this.context = context;
		this.channel = channel;
	}

	public void setItemClickListener(ViewHolderListener listener) {
		this.itemClickListener = listener;
	}

	public void setControllerListener(BaseMediaController.OnVideoControllerListener listener) {
		this.controllerListener = listener;
	}

	public void setStateChangedListener(VideoPlayerView.PlayerCallback listener) {
		this.stateChangedListener = listener;
	}

	/**
	 * Set from SubscribeManager on every bind, so it holds the follow state of the last bound
	 * item's author.
	 */
	private boolean followed;

	public ViewHolder createHolder(ViewGroup parent, int type) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.small_video_detail_item, parent, false));
	}

	private ViewHolder currentHolder;

	public void bindHolder(final ViewHolder holder, final int position) {
		currentHolder = holder;
		// A position at or beyond the list size leaves the holder with whatever content it was
		// last bound to.
		if (this.items.size() > position) {
			final ChannelItemBean item = this.items.get(position);
			VideoInfo info = VideoUtils.buildVideoInfo(item);
			info.setVideoType("video_small");
			holder.player.setOriginVideoInfo(info);
			holder.player.setOnControllerListener(controllerListener);
			holder.player.setOnStateChangedListener(stateChangedListener);
			// The player receives the adapter position so callbacks from it can be matched back to
			// a list entry.
			holder.player.setPosition(position);
			holder.player.setRatioType(4);
			holder.thumb.setImageUrl(info.getThumbnail());
			holder.maskLayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (itemClickListener != null) {
						// A tap on the mask calls the item listener's onViewDetached with this
						// holder, and does nothing when no listener is set.
						itemClickListener.onViewDetached(holder);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			// Without subscribe info, all four values are empty strings, so isSubscribed is asked
			// about "" and the avatar load gets an empty logo.
			final String cateId = item.getSubscribe() != null ? item.getSubscribe().getCateid() : "";
			final String type = item.getSubscribe() != null ? item.getSubscribe().getType() : "";
			final String cateName = item.getSubscribe() != null ? item.getSubscribe().getCatename() : "";
			final String logo = item.getSubscribe() != null ? item.getSubscribe().getLogo() : "";
			followed = SubscribeManager.isSubscribed(cateId);
			if (followed) {
				holder.followIcon.setImageResource(R.drawable.short_video_follow21);
			} else {
				holder.followIcon.setImageResource(R.drawable.short_video_follow1);
			}

			ImageLoader.loadImage(context,logo,R.drawable.user_unlogined_background_1080, R.drawable.user_unlogined_background_1080, holder.userIcon);
			holder.userIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// The avatar passes the t50 tag, while the name below goes through
					// openMediaPageDefault, which passes a null tag. That is the only difference
					// between the two taps.
					SmallVideoUtil.openMediaPage(context, type, cateId, cateName, item, channel, "video", StatisticUtil.TagId.t50.toString());
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			// Java string concatenation turns a null cateName into "@null".
			holder.userName.setText("@" + cateName);
			holder.userName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					SmallVideoUtil.openMediaPageDefault(context, type, cateId, cateName, item, channel, "video");
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			holder.title.setText(item.getTitle());
			SmallVideoUtil.setCountText(holder.commentNum, item.getComments());
			// Without phvideo, the like count defaults to "0", and setCountText then shows empty
			// text for it.
			String likeCount = "0";
			if (item.getPhvideo() != null) {
				likeCount = item.getPhvideo().getPraise();
			}
			SmallVideoUtil.setCountText(holder.likeText, likeCount);
			// The filled like icon is used only when VoteRequests reports "1" as the first
			// character for this item id. TextUtils.equals returns false for a null result rather
			// than throwing.
			if (TextUtils.equals("1", VoteRequests.getFirstChar(item.getId()))) {
				SmallVideoUtil.setThemeImage(holder.likeIcon, R.drawable.small_video_detail_like, R.drawable.small_video_detail_like_night, context);
			} else {
				SmallVideoUtil.setThemeImage(holder.likeIcon, R.drawable.small_video_detail_dislike, R.drawable.small_video_detail_dislike_night, context);
			}
			SmallVideoUtil.setCountText(holder.shareText, item.getPhvideo() != null ? item.getPhvideo().getShareNum() : "0");
			holder.shareText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					ArrayList<String> thumbnails = new ArrayList<>();
					thumbnails.add(item.getThumbnail());
					// The dialog gets the item's web URL, title, a one-entry thumbnail list and
					// the id "video_" + item id. getLink() is dereferenced without a null check.
					ShareDialogWithAds dialog = new ShareDialogWithAds(context, new ShareMessageHandler(context),
							item.getLink().getWeburl(), item.getTitle(), null, thumbnails,
							"video_" + item.getId(), StatisticUtil.StatisticPageType.sv, BaseShareUtil.ArticleType.other,
							null, channel, item.getRecomToken(), item.getSimId(), item.getXtoken(),item);
					dialog.setReportListener(new ShareDialogWithAds.ReportListener() {
						@Override
						public void onReportClick() {
							// The dialog's report action opens the report page for this same item.
							openAdDetail(item);
						}
					});
					dialog.showDialog(context);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public void setItems(ArrayList<ChannelItemBean> items) {
		// A null argument is ignored and the previous list is kept. The list is stored by
		// reference, and this method does not notify observers, so the caller must trigger the
		// refresh.
		if (items != null) {
			this.items = items;
		}
	}

	/**
	 * Opens the report page in MallDetailActivity with the URL built from AppConfig.draftLink.
	 */
	private void openAdDetail(ChannelItemBean data) {
		Intent intent = new Intent(context, MallDetailActivity.class);
		String uid = "";
		String draftLink = AppConfig.draftLink;
		String guideTitle = "";
		try {
			// If encoding throws, guideTitle stays "" and the link is built with an empty title.
			guideTitle = URLEncoder.encode(data.getTitle(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Read before formatting, because uid is the third argument for draftLink.
		uid = UserAccountStore.getInstance().getString("uid");
		// draftLink is a format string filled in order with cate id, encoded title and uid. The
		// cate id is empty when the item has no subscribe info.
		String cateId = data.getSubscribe() != null ? data.getSubscribe().getCateid() : "";
		draftLink = String.format(draftLink, cateId, guideTitle, uid);
		intent.putExtra("URL", draftLink);
		intent.putExtra("USE_AD_PARAMETER", false);
		context.startActivity(intent);
	}

	/**
	 * The bind code reads these fields directly, and initViews fills them by id from the inflated
	 * small_video_detail_item view.
	 */
	public static class ViewHolder extends BaseViewHolder {

		public MediaPlayerFrameLayout player;
		public View maskLayer;
		public GalleryListRecyclingImageView thumb;
		public ImageView startIcon;
		public ImageView userIcon;
		public TextView userName;
		public ImageView followIcon;
		public ImageView followAnimIcon;
		public TextView title;
		public TextView commentNum;
		public TextView likeText;
		public ImageView likeIcon;
		public ImageView animationIcon;
		public LinearLayout likeLayout;
		public LinearLayout followLayout;
		public TextView shareText;

		public ViewHolder(View view) {
			super(view);
		}

		@Override
		protected void initViews(View view) {
			player = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
			maskLayer = itemView.findViewById(R.id.video_mask_layer);
			thumb = (GalleryListRecyclingImageView) itemView.findViewById(R.id.thumb);
			startIcon = (ImageView) itemView.findViewById(R.id.start);
			this.userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
			this.userName = (TextView) itemView.findViewById(R.id.user_name);
			this.followIcon = (ImageView) itemView.findViewById(R.id.follow);
			this.followAnimIcon = (ImageView) itemView.findViewById(R.id.follow_anim);
			this.title = (TextView) itemView.findViewById(R.id.video_title);
			this.commentNum = (TextView) itemView.findViewById(R.id.comment_num);
			this.likeText = (TextView) itemView.findViewById(R.id.like_text);
			this.likeIcon = (ImageView) itemView.findViewById(R.id.like_img);
			this.animationIcon = (ImageView) itemView.findViewById(R.id.animation_img);
			this.likeLayout = (LinearLayout) itemView.findViewById(R.id.like_layout);
			this.followLayout = (LinearLayout) itemView.findViewById(R.id.follow_layout);
			shareText = (TextView) itemView.findViewById(R.id.share);
		}
	}
}
