/*
 * Renders a live-broadcast item with a big thumbnail. bindLive sets the thumbnail, then the title,
 * status badge, type icon, participant count and start time, and finally the click handling. Data
 * that is not a ChannelItemBean gives empty texts, the default badge background and a hidden type
 * icon.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.LiveExtBean;

public class LiveBigImageRenderer extends ChannelItemRenderer {

	@Override
	public void bindView(Context context, View view, BaseViewHolder holder, int position, Object data, Channel channel) {
		bindLive(context, view, (LiveViewHolder) holder, position, data, channel);
	}

	@Override
	public BaseViewHolder createViewHolder(View inflate) {
		return createHolder(inflate);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.channel_list_news_live_big_image;
	}

	public LiveViewHolder createHolder(View inflate) {
		return new LiveViewHolder(inflate);
	}

	public void bindLive(Context context, View view, LiveViewHolder hd, int position, Object data, Channel channel) {
		bindThumbnail(context, data, hd);
		bindLiveInfo(context, data, hd);
		ChannelItemBinder.bindClickOpenItemDefault(context, data, null, channel, view, position);
	}

	private static void bindThumbnail(Context context, Object data, LiveViewHolder hd) {
		String thumbnail = "";
		if (data != null && data instanceof ChannelItemBean) {
			thumbnail = ((ChannelItemBean) data).getThumbnail();
		}

		// Night-mode treatment is applied to the image view before the thumbnail URL is set; the
		// URL stays empty when data is not a ChannelItemBean.
		ImageLoader.applyNightMode(context, hd.bigThumbnail, AppConfig.isNightMode);
		hd.bigThumbnail.setImageUrl(thumbnail);
	}

	private static void bindLiveInfo(Context context, Object data, LiveViewHolder hd) {
		String title = "", liveTypeStatus = "", participants = "", startTimeStr = "";
		LiveExtBean liveExt = null;
		if (data != null && data instanceof ChannelItemBean) {
			ChannelItemBean liveItem = (ChannelItemBean) data;
			title = liveItem.getTitle();
			liveTypeStatus = liveItem.getLiveTypeStatus();
			// With no live extension the time is formatted from 0L, so playTimeText shows whatever
			// formatTime yields for 0 rather than being left blank.
			startTimeStr = TimeFormatUtil.formatTime(context, liveItem.getLiveExt() != null ? liveItem.getLiveExt().getStartTimeMillis() : 0L);
			liveExt = liveItem.getLiveExt();
			if (liveExt != null) {
				participants = liveExt.getParticipantNum();
			}
		}

		hd.titleText.setText(title);
		hd.typeAndStateLayout.setBackgroundResource(liveStatusBackground(liveTypeStatus));
		hd.stateText.setText(liveTypeStatus);

		// A null liveExt hides typeIcon.
		if (liveExt != null) {
			// The panorama check runs first, so an extension that reports both panorama and normal
			// video gets the panorama icon.
			if (liveExt.isPanoVideoType()) {
				hd.typeIcon.setVisibility(View.VISIBLE);
				if (AppConfig.isNightMode) {
					hd.typeIcon.setImageResource(R.drawable.tag_pano_video_night);
				} else {
					hd.typeIcon.setImageResource(R.drawable.tag_pano_video_day);
				}
			} else if (liveExt.isNormalVideoType()) {
				hd.typeIcon.setVisibility(View.VISIBLE);
				if (AppConfig.isNightMode) {
					hd.typeIcon.setImageResource(R.drawable.tag_normal_video_night);
				} else {
					hd.typeIcon.setImageResource(R.drawable.tag_normal_video_day);
				}
			} else if (liveExt.isTextLiveType()) {
				// A text live and any unrecognised type both hide the icon.
				hd.typeIcon.setVisibility(View.GONE);
			} else {
				hd.typeIcon.setVisibility(View.GONE);
			}
		} else {
			hd.typeIcon.setVisibility(View.GONE);
		}

		// The participant count goes through the txt_living_participants format only when it is
		// non-empty; otherwise the text is set to the empty value.
		if (!TextUtils.isEmpty(participants)) {
			participants = String.format(context.getString(R.string.txt_living_participants), participants);
		}
		hd.participantsCount.setText(participants);
		hd.playTimeText.setText(startTimeStr);
	}

	/**
	 * Only "回顾" selects the review background; "直播中" and every other value, including null, use
	 * the living background. The day default set first is overwritten in every branch.
	 */
	private static int liveStatusBackground(String liveTypeStatus) {
		int resId = R.drawable.list_state_living_bg_day;
		if ("直播中".equals(liveTypeStatus)) {
			resId = AppConfig.isNightMode ? R.drawable.list_state_living_bg_night : R.drawable.list_state_living_bg_day;
		} else if ("回顾".equals(liveTypeStatus)) {
			resId = AppConfig.isNightMode ? R.drawable.list_state_live_review_bg_night : R.drawable.list_state_live_review_bg_day;
		} else {
			resId = AppConfig.isNightMode ? R.drawable.list_state_living_bg_night : R.drawable.list_state_living_bg_day;
		}
		return resId;
	}
}
