/*
 * Binds video list rows through ChannelListDelegate, choosing the delegate by each item's adapter
 * type for both layout and binding, then records an exposure statistic for the row. Advert items
 * report their ad id and pid. Other items report their static id, the row position and
 * recommendation fields. Both use the channel id, so channel must be non-null.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.util.StatisticUtil;

/**
 * 视频列表
 */
public class VideoListAdapter extends ListAdapter2<VideoListItem> {

	private Channel channel;

	public VideoListAdapter(Context context, Channel channel) {
		super(context);
		this.channel = channel;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getAdapterType();
	}

	@Override
	public int getViewTypeCount() {
		// Android list adapters need every adapter type to lie from 0 to 30.
		return 31;
	}

	@Override
	protected int getLayoutId(int position) {
		return ChannelListDelegate.getDelegate(getItem(position).getAdapterType()).getLayoutResId();
	}

	@Override
	protected void bindView(int position, View convertView) {
		ChannelListDelegate.getDelegate(getItem(position).getAdapterType()).bindView(context,convertView,position,getItem(position),channel);
		// Runs on each bind, so a row scrolled back into view is reported again.
		if (StatisticUtil.isAnyAdvert(getItem(position).getType())) {
			VideoListItem videoListItem = getItem(position);
			AdExposure.newAdExposure()
					.addDocID(videoListItem.getAdId())
					.addPosition(videoListItem.getPid())
					.addChannelStatistic(channel.getId())
					.start();

		} else {
			VideoListItem videoListItem = getItem(position);
			NormalExposure.newNormalExposure()
					.addDocID(getItem(position).getStaticId())
					.addPosition("" + position)
					.addChannelStatistic(channel.getId())
					.addEditorType(videoListItem.getReftype())
					.addRecomToken(videoListItem.getRecomToken())
					.addXtoken(videoListItem.getXtoken())
					.addSimid(videoListItem.getSimid())
					.addBsId(videoListItem.getBs())
					.addPagetype(InfoFlowUtils.getPageType(videoListItem.getType()))
					.start();
		}

	}

}
