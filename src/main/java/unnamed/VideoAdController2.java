/*
 * Maps the rows visible in a pull-to-refresh list to entries of items, picks those with adapter
 * type TYPE_VIDEO_BIG_IMG whose child view is present, and switches on an op code to choose a
 * BaiduAdvVideoView action. startVideos and pauseVideos are the entry points. Both the view and
 * items are read on every dispatch, so items must match what the view shows, headers not counted.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.BaiduAdvVideoView;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.util.ArrayList;

/**
 * 视频广告控制器2--控制播放、暂停、恢复播放
 */
public class VideoAdController2 {

	ArrayList<?> items;
	PullRefreshRecyclerView listView;
	Channel channel;

	/**
	 * Op codes for dispatchVideoAction; in its switch opRelease maps to restart().
	 */
	private final int opStart = 1;
	private final int opPause = 2;
	private final int opResume = 3;
	private final int opStop = 4;
	private final int opRelease = 5;

	public VideoAdController2(PullRefreshRecyclerView listView, ArrayList<?> items, Channel channel) {
		this.listView = listView;
		this.items = items;
		this.channel = channel;
	}

	private void dispatchVideoAction(int op) {
		int headerCount = this.listView.getHeaderViewsCount();
		int first = this.listView.getFirstVisiblePosition();
		int last = this.listView.getLastVisiblePosition();
		// Visible positions include header rows, so subtracting headerCount gives item indices;
		// e.g. 2 headers, first 5, last 9 gives i from 3 to 7 and child index i + 2 - 5 from 0 to
		// 4. While headers are visible i starts negative, hence the i >= 0 check.
		for (int i = first - headerCount; i <= last - headerCount && i < items.size(); i++) {
			if (i >= 0 && i < items.size()) {
				boolean isVideoAd = false;
				int adapterType = -1;
				if (items.get(i) instanceof ChannelItemBean) {
					adapterType = ((ChannelItemBean)items.get(i)).getAdapterType();
					// TYPE_VIDEO_BIG_IMG marks a video ad item.
					if (ChannelItemBean.TYPE_VIDEO_BIG_IMG == adapterType) {
						isVideoAd = true;
					}
				}
				if (isVideoAd && (null != listView.getChildAt(i + headerCount - first))) {
					if (adapterType == ChannelItemBean.TYPE_VIDEO_BIG_IMG) {
						BaiduAdvVideoView advVideoView = null;
						if (null != advVideoView) {
								switch (op) {
									case opPause:
										advVideoView.pause();
										break;
								case opResume:
									advVideoView.resume();
									break;
								case opRelease:
									advVideoView.restart();
									break;
									case opStart:
										advVideoView.start();
										break;
									case opStop:
										advVideoView.stop();
										break;
								}
						}
					}
				}
			}
		}
	}

	public void startVideos() {
		dispatchVideoAction(opStart);
	}

	public void pauseVideos() {
		dispatchVideoAction(opPause);
	}

}
