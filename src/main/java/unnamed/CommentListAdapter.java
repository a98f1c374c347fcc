/*
 * Feeds a ListView of comments laid out as an optional header view, a title row, hot comments, an
 * ad slot, a second title row and then ordinary comments. getCount, getItemViewType and getComment
 * each map a list position onto that layout. getView uses the type to return the header or ad
 * view, or to bind a title or comment row through holders cached in view tags; binding also sends
 * ad exposure and a one-time page statistic. When notifyDataSetChanged sees the comment total
 * change, it collects commenter guids with no user info and requests them in one call.
 * onLoadSuccess stores the replies in userInfoMap and rebinds, so level text appears on rows.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.BeautyDetailAcitivty;
import com.tortemex.news2.activity.CommentsActivity;
import com.tortemex.news2.activity.TopicDetailModuleActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserInfoMSG;
import com.tortemex.news2.bean.UserInfoMsgs;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.FloorView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Also acts as the callback for the user info request built in requestUserInfo.
 */
public class CommentListAdapter extends BaseAdapter implements
		RequestCallback<UserInfoMsgs> {

	private Context context;
	private LayoutInflater inflater;
	private View headerView;
	/**
	 * When set together with a header view, getCount reports only the header row.
	 */
	private boolean headerOnly;
	private boolean offline;

	/**
	 * Ordinary comments, shown after the second title row; setComments swaps the whole list
	 * reference.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private ArrayList<Comment> hotComments = new ArrayList<Comment>();
	/**
	 * Total of hot and ordinary comments at the last user info scan; notifyDataSetChanged compares
	 * against it to decide whether to scan again.
	 */
	private int commentCount = 0;
	/**
	 * User info keyed by commenter guid, filled by onLoadSuccess and read when a comment row
	 * builds its level text.
	 */
	private HashMap<String, UserInfoMSG> userInfoMap = new HashMap<String, UserInfoMSG>();
	/**
	 * Guids still waiting for user info, used as an ordered set: each guid appears once, in
	 * first-seen order.
	 */
	private Map<String, String> pendingGuids = new LinkedHashMap<String, String>();

	private AdMaterial adMaterial;
	private View adView;
	/**
	 * Told when position 1 is bound.
	 */
	private OnPositionListener listener;
	private ChannelItemBean channelItem;
	private String pageId;
	private String refId;
	private String refType;
	/**
	 * Guards the page statistic in getView so it is sent at most once for this adapter.
	 */
	private boolean statisticSent = false;

	public CommentListAdapter(Context context) {
		// No header and not offline.
		this(context, null, false);
	}

	public CommentListAdapter(Context context, View headerView, boolean offline) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.headerView = headerView;
		this.offline = offline;
	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards so counts and the
	 * user info scan update.
	 */
	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public void setHotComments(ArrayList<Comment> hotComments) {
		this.hotComments = hotComments;
	}

	// 评论为网友评论/热门评论 固定标题是否可点
	@Override
	public boolean isEnabled(int position) {
		// Title, header and ad rows yield no comment and are disabled; the user's own sent comment
		// is disabled too.
		return getComment(position) != null
				&& !getComment(position).isSendComment();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// The header is returned as is, before any type lookup, so it is never inflated or rebound
		// here.
		if (headerView != null && position == 0) {
			return headerView;
		}

		// Position 1 is the first row after a header, or the first hot comment when there is none.
		if (position == 1 && listener != null) {
			listener.onPositionReached(position);
		}

		// Type 3 is the ad slot; its exposure statistics are submitted every time that row is
		// bound, not only once.
		if (getItemViewType(position) == 3) {
			if (adMaterial != null) {
				StatisticUtil.submitDefault(adMaterial.getAdId(),
						adMaterial.getPid(),
						adMaterial.getAdAction() == null ? null : adMaterial
								.getAdAction().getPvurl());
				AdExposure.newAdExposure().addDocID(adMaterial.getAdId())
						.addPosition(adMaterial.getPid())
						.addChannelStatistic(this.pageId).start();
				StatisticUtil.submitConditional(adMaterial.getAdId(),
						adMaterial.getPid(), adMaterial.getAdAction()
								.getPvurl(), adMaterial.getAdAction()
								.getAdpvurl(), null);
			}
			if (channelItem != null) {
				AdExposure.newAdExposure().addDocID(channelItem.getAdId())
						.addPosition(channelItem.getPid())
						.addChannelStatistic(this.pageId).start();
				// Error ads report through trackAdExposure; the others submit their pv urls.
				if (channelItem.isErrorAd()) {
					StatisticUtil.trackAdExposure(channelItem.getPid(),
							context);
				} else {
					StatisticUtil.submitConditional(channelItem.getAdId(),
							channelItem.getPid(), channelItem.getPvurls(),
							channelItem.getAdpvurl(), null);
				}
			}

			return adView;
		} else {
			// Only the first bind of position 2 with a non-empty pageId sends the page statistic;
			// statisticSent is set before building it so later binds skip it.
			if (position == 2 && !statisticSent
					&& !TextUtils.isEmpty(this.pageId)) {
				statisticSent = true;
				PageStatistic.Builder pageBuilder = new PageStatistic.Builder();
				pageBuilder.addID(this.pageId).addRef(this.refId);
				pageBuilder.addType(StatisticUtil.StatisticPageType.comment);
				if (!TextUtils.isEmpty(this.refType)) {
					pageBuilder.addRefType(this.refType);
				}
				pageBuilder.builder().runStatistics();
			}
		}

		// Only title and comment rows get here, because the header and ad rows returned earlier,
		// so one of the two layouts is inflated and view is not null.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 0:
				view = inflater.inflate(R.layout.comment_title, null);
				break;
			case 1:
				view = inflater.inflate(R.layout.widget_comment_list_item, null);
				break;

			default:
				break;
			}
		}
		// The night background is used whenever AppConfig.isNightMode is set.
		if (AppConfig.isNightMode) {
			view.setBackgroundResource(R.color.main_night_bg_color);
		} else {
			view.setBackgroundColor(Color.WHITE);
		}
		final View curView = view;
		// Type 0 is a title row; any other type still left here is a comment row.
		switch (getItemViewType(position)) {

		case 0:
			return bindHeaderView(position, view, HeaderHolder.from(view));
		default:
			return bindCommentView(curView, position,
					CommentHolder.from(curView));
		}
	}

	private View bindHeaderView(int position, View view, HeaderHolder holder) {

		// With a header, the first title is at position 1 and becomes 0 here; without one, only
		// position 0 stays 0, so 0 always means the hot title.
		if (position > 0)
			position = position - 1;

		// Both are hidden first and only the branches below show them, so a recycled title row
		// does not carry over its earlier state.
		holder.reportView.setVisibility(View.GONE);
		holder.topView.setVisibility(View.GONE);

		// 网友评论 指无热门评论
		if (comments.size() == 0 && hotComments.size() == 0) {

			// Both lists empty: a single title with the empty prompt.
			holder.titleView.setText("网友评论");
			holder.emptyLayout.setVisibility(View.VISIBLE);
			holder.topView.setVisibility(View.VISIBLE);

		} else if (comments.size() > 0 && hotComments.size() == 0) {

			// Only ordinary comments: one title and no prompt.
			holder.topView.setVisibility(View.VISIBLE);
			holder.titleView.setText("网友评论");
			holder.emptyLayout.setVisibility(View.GONE);

		} else {
			// 热门评论位置
			if (position == 0) {

				// Hot title: shows the report link, and the empty prompt only when there are no
				// hot comments.
				holder.reportView.setVisibility(View.VISIBLE);
				holder.topView.setVisibility(View.VISIBLE);
				holder.titleView.setText("热门评论");
				if (hotComments.size() > 0) {
					holder.emptyLayout.setVisibility(View.GONE);
				} else {
					holder.emptyLayout.setVisibility(View.VISIBLE);
				}

				// Opens MallDetailActivity with AppConfig.draftAudio as the URL, and only when the
				// context is an Activity.
				holder.reportView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						if (context instanceof Activity) {
							Activity activity = (Activity) context;
							Intent intent = new Intent(activity,
									MallDetailActivity.class);
							intent.putExtra("URL", AppConfig.draftAudio);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
						}
						NBSActionInstrumentation.onClickEventExit();
					}
				});

			}
			// 网友评论
			else {
				// Second title above the ordinary comments; the prompt shows when that list is
				// empty.
				holder.titleView.setText("网友评论");
				holder.topView.setVisibility(View.GONE);
				// 网友评论空
				if (comments.size() == 0) {
					holder.emptyLayout.setVisibility(View.VISIBLE);
				} else {
					holder.emptyLayout.setVisibility(View.GONE);
				}

			}
		}
		// 我来说两句 监听
		holder.emptyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Tapping the empty prompt opens comment input in either of these two activities;
				// any other context ignores the tap.
				if (context instanceof CommentsActivity) {
					((CommentsActivity) context).openCommentEditor();
				} else if (context instanceof BeautyDetailAcitivty) {
					((BeautyDetailAcitivty) context).openCommentInput();
				}
				NBSActionInstrumentation.onClickEventExit();
			}

		});

		// Offline mode swaps the prompt image and tip text; the image also follows night mode.
		if (offline) {
			holder.defaultImage
					.setImageResource(AppConfig.isNightMode ? R.drawable.offline_addcomment_night
							: R.drawable.offline_addcomment);
			holder.defaultTipsView.setText("点击加载评论");
		} else {
			holder.defaultImage
					.setImageResource(AppConfig.isNightMode ? R.drawable.comment_default_sofa_night
							: R.drawable.comment_default_sofa);
			holder.defaultTipsView.setText("点赞诚可贵，评论价更高");
		}

		return view;
	}

	private View bindCommentView(final View view, int position, CommentHolder holder) {
		// Null for title or ad positions; such rows are returned without binding.
		final Comment comment = getComment(position);

		if (comment == null)
			return view;

		String fromText;
		final String displayName;
		displayName = CommentTextUtils.getCommentDisplayName(context, comment);
		// 发表评论信息完善
		if (comment.isSendComment()) {
			// An own sent comment with no avatar takes the stored account thumbnail, written into
			// the Comment itself.
			if (TextUtils.isEmpty(comment.getUserFace())) {
				comment.setUserFace(UserAccountStore.getInstance().getString(
						"thumbnails"));
			}
			fromText = context.getString(R.string.comment_default_user);
		} else {
			// Other comments show their origin text with a suffix, or nothing when the origin is
			// empty.
			if (TextUtils.isEmpty(comment.getIp_from())) {
				fromText = "";
			} else {
				fromText = comment.getIp_from() + "凤凰网友";
			}
		}

		String iconUserLevel = "";
		// Level text is LV followed by the stored L and T values, and only once user info for this
		// guid has arrived; until then it stays empty.
		if (comment != null && comment.getGuid() != null
				&& userInfoMap.get(comment.getGuid()) != null) {
			UserInfoMSG userInfoMSG = userInfoMap.get(comment.getGuid());
			iconUserLevel = "LV" + userInfoMSG.getL()
					+ userInfoMSG.getT();
		}
		if (TextUtils.isEmpty(iconUserLevel)) {
			holder.userLevel.setText("");
		} else {
			Spannable span = new SpannableString(iconUserLevel);
			// The whole level text is coloured for the current mode.
			if (AppConfig.isNightMode) {
				span.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(R.color.channel_left_message_night_color)),
						0, iconUserLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				span.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(R.color.channel_left_message_color)), 0,
						iconUserLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.userLevel.setText(span);
		}

		holder.nicknameView.setText(displayName);
		// An empty from text falls back to the default from string.
		holder.fromView
				.setText(TextUtils.isEmpty(fromText) ? context
						.getString(R.string.comment_default_from) : fromText);

		// 此后 fromText 为昵称栏实际显示的文字
		if (TextUtils.isEmpty(displayName)) {
			// With no display name, the from text moves into the nickname slot and the from view
			// is hidden.
			if (TextUtils.isEmpty(fromText)) {
				fromText = context.getString(R.string.comment_default_from);
			}
			holder.nicknameView.setText(fromText);
			holder.fromView.setVisibility(View.GONE);
			holder.nicknameView.setVisibility(View.VISIBLE);
		} else {
			holder.nicknameView.setText(displayName);
			holder.nicknameView.setVisibility(View.VISIBLE);
			holder.fromView.setVisibility(View.VISIBLE);
			fromText = displayName;
		}

		if (TextUtils.isEmpty(iconUserLevel)) {
			// INVISIBLE rather than GONE keeps the dot's space in the layout.
			holder.dotView.setVisibility(View.INVISIBLE);
		} else {
			holder.dotView.setVisibility(View.VISIBLE);
		}
		int displayNameSize = CommentTextUtils.getDisplayWidth(fromText);
		int displayUserLevelSize = CommentTextUtils
				.getDisplayWidth(iconUserLevel);
		displayNameSize = displayNameSize + displayUserLevelSize;
		// The name is truncated when it alone is wider than 16, or when name plus level is wider
		// than 26; for example name 14 and level 14 give 28, so it is truncated even though 14 is
		// under 16.
		if (CommentTextUtils.getDisplayWidth(fromText) > 16
				|| displayNameSize > 26) {
			holder.nicknameView.setText(CommentTextUtils
					.truncateName(fromText));
		}

		// An own sent comment cannot be upvoted; INVISIBLE keeps the row layout unchanged.
		if (comment.isSendComment()) {
			holder.recommendModule.setVisibility(View.INVISIBLE);
			holder.recommendModule.setClickable(false);
		} else {
			holder.recommendModule.setVisibility(View.VISIBLE);
			holder.recommendModule.setClickable(true);
			holder.recommendText.setText(comment.getUptimes());
			if (comment.isUped()) {
				holder.recommendIcon.setImageResource(R.drawable.comment_clicked);
			} else {
				holder.recommendIcon
						.setImageResource(R.drawable.comment_default);
			}
			// 顶
			holder.recommendModule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// isClicked is set before the call so repeated taps send one support per
					// Comment object; only the two listed activities handle it.
					if (!comment.isClicked()) {
						comment.setClicked(true);
						if (context instanceof BeautyDetailAcitivty) {
							BeautyDetailAcitivty activity = (BeautyDetailAcitivty) context;
							activity.supportComment(comment, view);
						} else if (context instanceof TopicDetailModuleActivity) {
							TopicDetailModuleActivity activity = (TopicDetailModuleActivity) context;
							activity.supportComment(comment, view);
						}
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
		String content = comment.getComment_contents();
		if (content == null) {
			content = "";
		}
		// Null content shows as empty; &quot; becomes a quote and <br> is removed.
		holder.contentView.setText(content.replace("&quot;", "\"").replace(
				"<br>", ""));

		String picUrl = ImageUrlUtil.thumbnailUrl(comment.getUserFace());
		// Clearing first stops a recycled icon from showing the previous commenter's avatar while
		// the new one loads.
		ImageLoadUtil.clear(holder.userIcon);
		if (!TextUtils.isEmpty(picUrl)) {
			// Default avatar urls and empty urls both use a local head picked from the guid.
			if (MessageHelper.isDefaultAvatar(picUrl)) {
				Resources resource = context.getResources();
				Drawable draw = resource.getDrawable(AvatarHeadUtil
						.getDefaultHeadRes(comment.getGuid()));
				holder.userIcon.setImageDrawable(draw);
			} else {
				// Remote avatars load through the net manager, with the default photo as the fade
				// placeholder.
				IfengNewsApp.getNetManager().display(
						new ImageRequest(picUrl, holder.userIcon,
								Bitmap.class, 258, context),
						new ImageLoader2.FadeImageTarget(context.getResources().getDrawable(R.drawable.comment_default_photo)));
			}
		} else {
			Resources resource = context.getResources();
			Drawable draw = resource.getDrawable(AvatarHeadUtil
					.getDefaultHeadRes(comment.getGuid()));
			holder.userIcon.setImageDrawable(draw);
		}

		// 楼信息
		holder.floorList.setComment(comment);

		// The divider is hidden under the last hot comment, which is position H without a header
		// and H+1 with one; for example, two hot comments and a header hide it at position 3.
		if (holder.divider != null) {
			if (headerView == null) {
				// 末尾
				if (position == hotComments.size() && hotComments.size() != 0) {
					holder.divider.setVisibility(View.INVISIBLE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
				}

			} else {
				if (position == (hotComments.size() + 1)
						&& hotComments.size() != 0) {
					holder.divider.setVisibility(View.INVISIBLE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
				}
			}

		}

		final String guid = comment.getGuid();
		final String docId = comment.getDocId();
		// The click handlers capture the guid, the name actually shown, the avatar url and the doc
		// id.
		bindUserClicks(holder, guid, fromText, picUrl, docId);

		return view;
	}

	// 方法内部onclick
	private void bindUserClicks(CommentHolder holder, final String guid,
			final String fromText, final String avatarPhotoUrl,
			final String docId) {
		// Avatar and nickname both open the user page with the same arguments, and only when the
		// guid is non-empty.
		holder.userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (!TextUtils.isEmpty(guid)) {
					DeepLinkRouter.openUserMain(context, guid, null, fromText,
							avatarPhotoUrl, docId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		holder.nicknameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (!TextUtils.isEmpty(guid)) {
					DeepLinkRouter.openUserMain(context, guid, null, fromText,
							avatarPhotoUrl, docId);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public int getCount() {
		int count = 0;
		// A header adds one row, and headerOnly stops the count there.
		if (headerView != null) {
			count = 1;
			if (headerOnly) {
				return count;
			}
		}

		// 显示 热门评论--固定标题--普通评论
		if (adMaterial != null) {
			// Only adMaterial adds a slot to the count.
			count++;
		}
		if (comments.size() == 0 && hotComments.size() == 0) {
			// 网友评论 一个标题
			++count;
		} else if (comments.size() > 0 && hotComments.size() == 0) {
			// 网友评论 + 评论数
			count = comments.size() + 1 + count;
		} else {
			// Two title rows plus both lists: with no header, an ad, 2 hot and 3 ordinary comments
			// the count is 1 + 2 + 3 + 2 = 8, laid out as title 0, hot 1-2, ad 3, title 4 and
			// comments 5-7.
			count = hotComments.size() + comments.size() + 2 + count;
		}

		return count;
	}

	public Comment getComment(int position) {
		// The header at 0 has no comment; later positions shift down by one so the rest matches
		// the no-header layout.
		if (headerView != null) {
			if (position == 0) {
				return null;
			}
			position = position - 1;
		}
		// Position 0 is the first title; positions 1 to H index the hot comments.
		if (position == 0) {
			return null;
		} else if (position <= hotComments.size()) {
			return hotComments.get(position - 1);
		} else {
			// With hot comments and an ad, position H+1 is the ad slot and later positions shift
			// down by one.
			if (hotComments.size() > 0 && adMaterial != null) {
				if (position == hotComments.size() + 1) {
					return null;
				}
				position = position - 1;
			}
			// After the shift, H+1 is the second title and ordinary comments start at H+2; with
			// H=2 and an ad, position 5 shifts to 4 and maps to comments[0].
			if (position == (hotComments.size() + 1) && hotComments.size() > 0) {
				return null;
			} else if (hotComments.size() == 0 && position <= comments.size()) {
				return comments.get(position - 1);
			} else {
				return comments.get(position - hotComments.size() - 2);
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 0为空位 或 固定标题 1为评论列表 2为详情页加载
	@Override
	public int getItemViewType(int position) {
		// The header is type 2 at position 0; the remaining positions shift down by one.
		if (headerView != null) {
			if (position == 0)
				return 2;
			position = position - 1;
		}
		// With only ordinary comments, every row after the title is a comment and no ad slot is
		// placed.
		if (hotComments.size() == 0 && comments.size() > 0 && position > 0) {
			return 1;
		} else if (position == 0) {
			return 0;
		} else if (adMaterial != null || channelItem != null) {
			if (position == (hotComments.size() + 1)) {
				return 3;
			}
			position = position - 1;
		}
		if (position == (hotComments.size() + 1)) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four types 0 to 3 returned by getItemViewType.
		return 4;
	}

	static class CommentHolder {

		public TextView fromView;
		public TextView userLevel;
		public TextView nicknameView;
		public TextView dotView;
		public TextView contentView;
		public FloorView floorList;

		public ImageView recommendIcon;
		public TextView recommendText;
		public View recommendModule;

		public RecyclingImageView userIcon;
		public View divider;

		public static CommentHolder from(View view) {
			// The holder is cached in the view tag, so the lookups and the typeface load run once
			// per inflated view.
			CommentHolder holder = (CommentHolder) view.getTag();
			if (holder == null) {
				Typeface face = Typeface.createFromAsset(view.getContext()
						.getAssets(), "GOTHIC_0.TTF");
				holder = new CommentHolder();
				holder.fromView = (TextView) view
						.findViewById(R.id.comment_from);
				holder.fromView.setTypeface(face);
				holder.userLevel = (TextView) view.findViewById(R.id.user_level);
				holder.nicknameView = (TextView) view
						.findViewById(R.id.comment_nickname);
				holder.nicknameView.setTypeface(face);
				holder.dotView = (TextView) view.findViewById(R.id.comment_dot);
				holder.contentView = (TextView) view
						.findViewById(R.id.comment_content);
				holder.floorList = (FloorView) view
						.findViewById(R.id.comment_floor_list);
				// The floor list gets a fixed background colour whatever the night mode.
				holder.floorList.setBackgroundColor(0xfff2f2f2);

				holder.recommendText = (TextView) view
						.findViewById(R.id.recommend);
				holder.recommendIcon = (ImageView) view
						.findViewById(R.id.recommend_icon);
				holder.recommendModule = view.findViewById(R.id.recommend_moudle);
				holder.recommendText.setTypeface(face);

				holder.userIcon = (RecyclingImageView) view
						.findViewById(R.id.userIcon);

				holder.divider = view.findViewById(R.id.deivider);

				view.setTag(holder);
			}
			return holder;
		}
	}

	static class HeaderHolder {

		public TextView titleView;
		public ViewGroup emptyLayout;
		public View topView;
		public TextView defaultTipsView;
		public ImageView defaultImage;
		public TextView reportView;

		public static HeaderHolder from(View view) {
			// Uses the same tag caching as CommentHolder.
			HeaderHolder holder = (HeaderHolder) view.getTag();
			if (holder == null) {
				holder = new HeaderHolder();
				holder.titleView = (TextView) view
						.findViewById(R.id.comment_logo);
				holder.emptyLayout = (ViewGroup) view
						.findViewById(R.id.comments_empty_layout);
				holder.defaultTipsView = (TextView) view
						.findViewById(R.id.comment_default_tips);
				holder.defaultImage = (ImageView) view
						.findViewById(R.id.comment_default_image);
				holder.topView = view.findViewById(R.id.comment_top);
				holder.reportView = (TextView) view
						.findViewById(R.id.comment_report);

				view.setTag(holder);
			}
			return holder;
		}

	}

	public interface OnPositionListener {
		void onPositionReached(int position);
	}

	/**
	 * Nothing is done on finish or on failure; guids left in pendingGuids are sent again with the
	 * next request.
	 */
	@Override
	public void onLoadFinish(ImageRequest<?, ?, UserInfoMsgs> request) {
	}

	@Override
	public void onLoadSuccess(ImageRequest<?, ?, UserInfoMsgs> request) {
		UserInfoMsgs userInfoMsgs = request.getResult();
		// A null or empty result changes nothing.
		if (userInfoMsgs == null || userInfoMsgs.isEmpty()) {
			return;
		}
		for (UserInfoMSG userInfoMSG : userInfoMsgs) {
			// Each returned user leaves the pending set and is stored under its U value, which
			// comment guids are looked up against.
			pendingGuids.remove(userInfoMSG.getU());
			userInfoMap.put(userInfoMSG.getU(), userInfoMSG);
		}
		// Rebinding shows the level text; the comment total is unchanged, so no new request is
		// sent.
		this.notifyDataSetChanged();
	}

	@Override
	public void onLoadFail(ImageRequest<?, ?, UserInfoMsgs> request) {
	}

	@Override
	public boolean isEmpty() {
		// Counts only the two comment lists, ignoring header, title and ad rows.
		return (hotComments == null || hotComments.isEmpty())
				&& (comments == null || comments.isEmpty());
	}

	@Override
	public void notifyDataSetChanged() {
		// Rescans only when the total changes, for example after new lists are set, so the rebind
		// after user info arrives does not start another request.
		if (commentCount != hotComments.size() + comments.size()) {
			commentCount = hotComments.size() + comments.size();
			collectUnknownGuids(hotComments);
			collectUnknownGuids(comments);
			requestUserInfo();
		}
		super.notifyDataSetChanged();
	}

	private void collectUnknownGuids(ArrayList<Comment> comments) {
		if (comments == null || comments.isEmpty()) {
			return;
		}
		for (Comment comment : comments) {
			String guid = comment.getGuid();
			if (TextUtils.isEmpty(guid)) {
				continue;
			}
			// Guids that already have info are skipped, and repeated guids collapse into one key.
			if (userInfoMap.get(guid) == null) {
				pendingGuids.put(guid, guid);
			}
		}
	}

	private void requestUserInfo() {
		// With nothing pending, no request is sent.
		if (pendingGuids == null || pendingGuids.size() == 0) {
			return;
		}
		Iterator<String> iterator = pendingGuids.keySet().iterator();
		// The pending guids are passed to StringUtil.buildURLBySeparator with "-", and the result
		// fills the format slot of AppConfig.urlPrivacyApi.
		String authKey = StringUtil.buildURLBySeparator(iterator, "-");
		String url = String.format(AppConfig.urlPrivacyApi, authKey);
		Map<String, String> heads = new HashMap<String, String>();
		// Asks the server to close the connection after replying.
		heads.put("Connection", "Close");
		// The reply is parsed as UserInfoMsgs, with this adapter as the callback.
		ImageRequest request = new ImageRequest(url, this,
				UserInfoMsgs.class, ApiUrls.userInfoMsgsParser(), false,
				257, false).setHeaders(heads);
		// Pending guids are not cleared here; only those returned to onLoadSuccess are removed.
		IfengNewsApp.getHttpManager().addRequest(request);
	}

}
