/*
 * Renders a large-image list item that may be an ad. It binds click, image, title, divider and
 * delete button through ChannelItemBinder. When bindRecomReason returns true, the ad label and
 * spread placeholder are hidden; otherwise they are filled together with the source text. After
 * binding, ad fields are read from a ChannelItemBean or a VideoListItem, and a view statistic is
 * submitted only for a large show type or an advert-type article.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BigImgAdRenderer extends ChannelItemRenderer implements PresenterAware {

	/**
	 * Held here directly because this class implements PresenterAware itself; getPresenter returns
	 * null when the reference is unset or its presenter has been collected.
	 */
	private WeakReference<ChannelListener> presenterRef;

	@Override
	public void bindView(Context context, View view, BaseViewHolder holder, int position, Object data, Channel channel) {
		bindBigImage(context, view, (AdViewHolder) holder, position, data, channel);
	}

	@Override
	public BaseViewHolder createViewHolder(View inflate) {
		return createHolder(inflate);
	}

	public ChannelListener getPresenter() {
		return presenterRef == null ? null : presenterRef.get();
	}

	@Override
	public void setPresenterRef(WeakReference<ChannelListener> presenterRef) {
		this.presenterRef = presenterRef;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.channel_list_big_img_ad;
	}

	public AdViewHolder createHolder(View inflate) {
		return new AdViewHolder(inflate);
	}

	public void bindBigImage(Context context, final View view, AdViewHolder hd, int position, final Object data,
			final Channel channel) {
		ChannelItemBinder.bindClickOpenItemDefault(context, data, hd.topText, channel, view, position);
		ChannelItemBinder.bindThumbnailImage(context, data, hd.bigImage);
		ChannelItemBinder.bindTitle(context, data, hd.topText);
		// In the true branch the source view is left untouched, so it keeps its earlier visibility
		// and text.
		boolean isAd = ChannelItemBinder.bindRecomReason(context, data, hd.recomReasonLayout, hd.recomReasonIcon, hd.recomReasonName);
		if (isAd) {
			hd.spreadPlaceholder.setVisibility(View.GONE);
			hd.advLabel.setVisibility(View.GONE);
		} else {
			ChannelItemBinder.bindAttributeTag(context, data, hd.advLabel);
			bindSource(context, hd.sourceText, data, channel);
			ChannelItemBinder.bindTypeName(context, data, hd.spreadPlaceholder);
		}
		ChannelItemBinder.setDividerVisibility(hd.topDivider, data);
		ChannelItemBinder.bindDeleteButton(getListener(channel), view, data, context, position, channel, getPresenter());

		String type, adShowType, adId, pid;
		ArrayList<String> pvurls, adpvurl;
		// Null data skips the statistics entirely.
		if (data != null) {
			if (data instanceof ChannelItemBean) {
				ChannelItemBean item = (ChannelItemBean) data;
				type = item.getType();
				adShowType = item.getAdvShowType();
				adId = item.getAdId();
				pid = item.getPid();
				pvurls = item.getPvurls();
				adpvurl = item.getAdpvurl();
			} else if (data instanceof VideoListItem) {
				VideoListItem item = (VideoListItem) data;
				// A VideoListItem has no type here, so only the large show type can trigger a
				// submission for it.
				type = null;
				adShowType = item.getAdvShowType();
				adId = item.getAdId();
				pid = item.getPid();
				pvurls = item.getPvUrls();
				adpvurl = item.getAdpvurl();
			} else {
				// Any other data type leaves every field null, and the constant-first equals
				// checks below then never match.
				type = adShowType = adId = pid = null;
				pvurls = adpvurl = null;
			}
			if (BaseChannelListAds.AdShowType.large.toString().equals(adShowType)
					|| StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type)) {
				StatisticUtil.submitConditional(adId, pid, pvurls, adpvurl, channel);
			}
		}
	}

	/**
	 * Data that is not a ChannelItemBean hides the source view.
	 */
	private void bindSource(Context context, TextView tv, Object data, Channel channel) {
		if (data instanceof ChannelItemBean) {
			ChannelItemBean item = (ChannelItemBean) data;
			if (TextUtils.isEmpty(item.getSource())) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(item.getSource());
			}
		} else {
			tv.setVisibility(View.GONE);
		}
	}
}
