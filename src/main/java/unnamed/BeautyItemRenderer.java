/*
 * Renders a beauty list item. bindBeauty hands image, content, comment, share and click wiring to
 * ChannelItemBinder, then sets the vote and collect controls itself. Vote state comes from
 * VoteRequests.getFirstChar on the item id; by the icons it sets, "1" is a support vote, "2" a
 * dislike and "0" neither. countedBeans makes sure the user's own stored vote is added to a bean's
 * counts only once, however often the bean is rebound. The collect button adds or removes a
 * CollectionManager entry keyed by the id from mapSubId.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class BeautyItemRenderer extends ChannelItemRenderer {

	/**
	 * Backed by a WeakHashMap, so a bean drops out once nothing else references it; membership
	 * follows the bean's equals and hashCode.
	 */
	private final Set<BeautyItemBean> countedBeans = Collections.newSetFromMap(new WeakHashMap<BeautyItemBean, Boolean>());

	@Override
	public void bindView(Context context, View view, BaseViewHolder holder, int position, Object data, Channel channel) {
		bindBeauty(context, view, (BeautyViewHolder) holder, position, data, channel);
	}

	@Override
	public BaseViewHolder createViewHolder(View inflate) {
		return createHolder(inflate);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.channel_list_beauty;
	}

	public BeautyViewHolder createHolder(View inflate) {
		return new BeautyViewHolder(inflate);
	}

	public void bindBeauty(Context context, final View view, final BeautyViewHolder hd, int position, final Object data,
			final Channel channel) {
		ChannelItemBinder.bindClickOpenItemDefault(context, data, null, channel, view, position);
		ChannelItemBinder.bindBeautyImage(context, data, hd, channel);
		ChannelItemBinder.bindBeautyImageClick(context, data, hd.beautyThumbnail, hd.storyThumbnail, channel, hd);
		ChannelItemBinder.bindBeautyContent(context, data, hd.content, hd.episodeContent, channel);
		ChannelItemBinder.bindClickOpenItem(context, data, null, channel, view, position, hd.commentLayout);
		ChannelItemBinder.bindBeautyComment(context, data, hd.commentCount, hd.commentLayout, channel);
		bindVoteState(context, data, hd);
		ChannelItemBinder.bindBeautyShare(context, data, hd.shareLayout, channel);

		bindCollectButton(context, data, hd.collectIcon, channel);
	}

	/**
	 * When data is not a BeautyItemBean, the method returns before touching the icon, so the view
	 * keeps whatever icon and click listener it had before.
	 */
	private void bindCollectButton(final Context context, final Object data, final ImageView collectIcon, final Channel channel) {
		if (data == null || !(data instanceof BeautyItemBean)) {
			return;
		}

		// The initial icon and a click both decide through CollectionManager.contains on the
		// stored (mapped) id.
		if (CollectionManager.getInstance().contains(mapSubId(((BeautyItemBean) data).getBeautyItemId()))) {
			setCollectedIcon(true, collectIcon);
		} else {
			setCollectedIcon(false, collectIcon);
		}

		collectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先判断网络是否连接，否则直接返回
				if (!NetworkUtils.isNetworkConnected()) {
					ToastHelper.getInstance(v.getContext()).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
							R.string.network_err_message);
					return;
				}

				// The id is mapped the same way as in the initial contains check, so the two
				// lookups agree; for example "imcp_7" is looked up as "sub_imcp_7".
				final String beautyItemId = mapSubId(((BeautyItemBean) data).getBeautyItemId());
				if (CollectionManager.getInstance().contains(beautyItemId)) {
					// Already collected, so the entry is removed. The icon flips and the toast
					// shows only in onSuccess; a failure leaves the icon unchanged.
					CollectionManager.newIdBuilder()
							.addId(beautyItemId)
							.setCallback(new CollectionManager.Callback2() {
								@Override
								public void onSuccess() {
									setCollectedIcon(false, (ImageView) v);
									ToastHelper.getInstance(v.getContext()).show(R.drawable.toast_slice_collection,
											R.string.toast_store_cancel_title, R.string.toast_store_cancel_content);
								}

								@Override
								public void onFailure() {
								}
							})
							.submit();
				} else {
					// Not collected, so a sync bean with the mapped id is written. A null channel
					// is sent as an empty channel id.
					CollectionManager.newSyncBuilder(context, channel != null ? channel.getId() : "")
							.addBean(
									CollectionSyncBean.writeCollectItem()
											.id(mapSubId(((BeautyItemBean) data).getBeautyItemId())).type(((BeautyItemBean) data).getType())
											.url(((BeautyItemBean) data).getBeautyDetailUrl()).title(((BeautyItemBean) data).getTitle())
											.thumbnail(((BeautyItemBean) data).getThumbnailUrl()).write())
							.setCallback(new CollectionManager.Callback2() {
								@Override
								public void onSuccess() {
									setCollectedIcon(true, (ImageView) v);
									ToastHelper.getInstance(v.getContext()).show(R.drawable.toast_slice_right,
											R.string.toast_store_success_title, R.string.toast_store_success_content);

									// The statistic records the raw item id, not the mapped id
									// used for the collection entry.
									String channelId = channel != null ? channel.getId() : null;
									ActionStatistic.newActionStatistic()
											.addType(StatisticUtil.StatisticRecordAction.store)
											.addId(((BeautyItemBean) data).getBeautyItemId())
											.addCh(channelId)
											.addPty(StatisticUtil.StatisticPageType.article.toString())
											.addSrc(channelId).start();
								}

								@Override
								public void onFailure() {
								}
							})
							.submit();
				}
			}
		});
	}

	/**
	 * Chooses between the collected and uncollected drawables, using the night variant when
	 * AppConfig.isNightMode is set.
	 */
	private void setCollectedIcon(boolean isCollected, ImageView collectIcon) {
		if (isCollected) {
			collectIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_beauty_collected_night
					: R.drawable.tag_beauty_collected);
		} else {
			collectIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_beauty_collect_night
					: R.drawable.tag_beauty_collect);
		}
	}

	/**
	 * Only ids starting with "imcp_" get the "sub_" prefix, for example "imcp_42" becomes
	 * "sub_imcp_42"; null, empty and other ids are returned unchanged.
	 */
	private String mapSubId(String id) {
		if (!TextUtils.isEmpty(id) && id.startsWith("imcp_")) {
			return "sub_" + id;
		} else {
			return id;
		}
	}

	public void bindVoteState(final Context context, final Object data, final BeautyViewHolder hd) {
		if (data == null || !(data instanceof BeautyItemBean)) {
			return;
		}

		BeautyItemBean beautyData = (BeautyItemBean) data;
		// add returns true only the first time this bean is seen, which guards the count
		// increments below.
		boolean firstBind = countedBeans.add(beautyData);
		// A value other than "0", "1" or "2" matches no branch, so the icons keep whatever they
		// showed from an earlier binding.
		String voteResult = VoteRequests.getFirstChar(beautyData.getBeautyItemId());
		if ("2".equals(voteResult)) {
			hd.supportIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
			hd.dislikeIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_unsupport_click_night
					: R.drawable.tag_unsupport_click);
			// Adds the user's own vote to the count held in the bean, once per bean. The bean itself is modified.
			if (firstBind) {
				// Example: a stored tread of "5" becomes 6 on the first bind and stays 6 on later
				// binds of the same bean.
				beautyData.setTread(Integer.valueOf(beautyData.getTread()) + 1);
			}
		} else if ("0".equals(voteResult)) {
			hd.supportIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
			hd.dislikeIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_unsupport_unclick_night
					: R.drawable.tag_unsupport_unclick);
		} else if ("1".equals(voteResult)) {
			hd.supportIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_support_click_night : R.drawable.tag_support_click);
			hd.dislikeIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_unsupport_unclick_night
					: R.drawable.tag_unsupport_unclick);
			if (firstBind) {
				beautyData.setPraise(Integer.valueOf(beautyData.getPraise()) + 1);
			}
		}

		// Both counts are read back from the bean, so they include any increment made just above.
		setCountText(hd.supportCount, beautyData.getPraise());
		setCountText(hd.dislikeCount, beautyData.getTread());

		// A new listener is created on each bind so it captures this holder and bean, and is
		// shared by both layouts.
		BeautyVoteClickListener listener = new BeautyVoteClickListener();
		listener.bind(context, hd, beautyData);
		hd.supportLayout.setOnClickListener(listener);
		hd.dislikeLayout.setOnClickListener(listener);
	}

	/**
	 * Null, empty or unparsable text is treated as 0, which the int overload shows as blank.
	 */
	private void setCountText(TextView textView, String number) {
		int count = 0;
		if (!TextUtils.isEmpty(number)) {
			try {
				count = Integer.valueOf(number);
			} catch (Exception e) {
				// ignore
			}
		}
		setCountText(textView, count);
	}

	private void setCountText(TextView countTv, int count) {
		// Zero and negative counts show as empty text rather than "0"; positive counts go through
		// DeviceInfo.formatCount.
		if (count <= 0) {
			countTv.setText("");
		} else {
			countTv.setText(DeviceInfo.formatCount(count));
		}
	}

	@NBSInstrumented
	class BeautyVoteClickListener implements View.OnClickListener {
		private BeautyViewHolder holder;
		private BeautyItemBean item;
		private Context context;

		private BeautyVoteClickListener() {
		}

		public void bind(Context context, BeautyViewHolder holder, BeautyItemBean item) {
			this.context = context;
			this.holder = holder;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Without a network connection the tap is silently ignored, with no toast, unlike the
			// collect button.
			if (!NetworkUtils.isNetworkConnected()) {
				return;
			}

			// The stored vote decides the outcome: tapping the side already chosen undoes that
			// vote, and tapping the other side moves the vote over.
			String voteResult = VoteRequests.getFirstChar(item.getBeautyItemId());
			int id = v.getId();
			if (R.id.layout_support == id) {
				int ding;
				try {
					ding = Integer.parseInt(item.getPraise());
				} catch (Exception e) {
					ding = 0;
				}
				// A second tap on support lowers the count without going below zero (praise "0"
				// stays 0), calls VoteRequests.markShare and returns without sending a vote
				// request.
				if ("1".equals(voteResult)) {
					holder.supportIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_support_unclick_night
							: R.drawable.tag_support_unclick);
					holder.dislikeIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_unsupport_unclick_night
							: R.drawable.tag_unsupport_unclick);
					if (ding > 0) {
						ding--;
					}
					item.setPraise(ding);
					setCountText(holder.supportCount, ding);
					VoteRequests.markShare(item.getBeautyItemId());
					return;
				}
				holder.supportIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_support_click_night : R.drawable.tag_support_click);
				holder.dislikeIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_unsupport_unclick_night
						: R.drawable.tag_unsupport_unclick);
				SupportAnimationHelper.showSupportAnimation(context, holder.supportIcon);
				// Switching from a dislike first lowers tread by one. For example, praise 3 and
				// tread 2 become praise 4 and tread 1.
				if ("2".equals(voteResult)) {
					item.setTread(Integer.valueOf(item.getTread()) - 1);
					setCountText(holder.dislikeCount, item.getTread());
				}
				ding++;
				item.setPraise(ding);
				setCountText(holder.supportCount, ding);
				// Falls back to the item id when getStaticId is null or empty.
				String statisticsId = item.getStaticId();
				if (TextUtils.isEmpty(statisticsId)) {
					statisticsId = item.getBeautyItemId();
				}
				VoteRequests.sendVote(item.getBeautyItemId(), "ding", item.getRecomToken(), item.getSimid(), statisticsId, "",
						item.getXtoken(), StatisticUtil.getPageType(), "");
				VoteRequests.markDing(item.getBeautyItemId());
			} else if (R.id.layout_dislike == id) {
				// An unparsable tread stays at the initial 0.
				int cai = 0;
				try {
					cai = Integer.parseInt(item.getTread());
				} catch (Exception e) {
					// ignore if parse error
				}

				// Mirror of the support undo: the dislike count is lowered without going below
				// zero, markShare is called and no request is sent.
				if ("2".equals(voteResult)) {
					holder.supportIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_support_unclick_night
							: R.drawable.tag_support_unclick);
					holder.dislikeIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_unsupport_unclick_night
							: R.drawable.tag_unsupport_unclick);
					if (cai > 0) {
						cai--;
					}
					item.setTread(cai);
					setCountText(holder.dislikeCount, item.getTread());
					VoteRequests.markShare(item.getBeautyItemId());
					return;
				}
				holder.supportIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
				holder.dislikeIcon.setImageResource(AppConfig.isNightMode ? R.drawable.tag_unsupport_click_night
						: R.drawable.tag_unsupport_click);
				SupportAnimationHelper.showSupportAnimation(context, holder.dislikeIcon);
				// Switching from a support lowers praise by one before tread is raised.
				if ("1".equals(voteResult)) {
					item.setPraise(Integer.valueOf(item.getPraise()) - 1);
					setCountText(holder.supportCount, item.getPraise());
				}
				cai++;
				item.setTread(cai);
				setCountText(holder.dislikeCount, cai);
				String statisticsId = item.getStaticId();
				if (TextUtils.isEmpty(statisticsId)) {
					statisticsId = item.getBeautyItemId();
				}
				VoteRequests.sendVote(item.getBeautyItemId(), "cai", item.getRecomToken(), item.getSimid(), statisticsId, "",
						item.getXtoken(), StatisticUtil.getPageType(), "");
				VoteRequests.markCai(item.getBeautyItemId());
			}
		}
	}
}
