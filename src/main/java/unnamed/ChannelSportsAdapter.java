/*
 * Fills the header cells of a sports channel with match cards from a channel list unit: team names
 * and logos, the match tag, and either a start time or a score with a state icon. getCount yields
 * two cells when the unit holds more than one item and none otherwise, so only the first two items
 * appear. getView reuses or inflates a cell, clears both logos, then binds the item at that
 * position. Drawables are picked for day or night from AppConfig.isNightMode.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.LiveExtBean;
import com.tortemex.news2.channel.entity.SportsLiveExt;

/**
 * 体育赛事特有适配器
 */
public class ChannelSportsAdapter extends BaseHeaderAdapter {

	private Context context;
	private ChannelListUnit channelListUnit;

	public void setChannelListUnit(ChannelListUnit channelListUnit) {
		this.channelListUnit = channelListUnit;
	}

	@Override
	public int getCount() {
		// Assumes getItem() is non-null, unlike getView, which checks it. One item gives 0 cells,
		// and two or more give 2.
		return channelListUnit != null && channelListUnit.getItem().size() > 1 ? 2 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context comes from the parent on every call because the adapter has no constructor
		// that takes one. It is also passed to the image requests below.
		context = parent.getContext();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_list_sport_item, parent, false);
		}
		ImageView team1Logo = (ImageView) convertView.findViewById(R.id.team1_logo);
		ImageView team2Logo = (ImageView) convertView.findViewById(R.id.team2_logo);
		TextView team1Name = (TextView) convertView.findViewById(R.id.team1_name);
		TextView matchName = (TextView) convertView.findViewById(R.id.match_name);
		TextView scoreText = (TextView) convertView.findViewById(R.id.score_txt);
		ImageView gameState = (ImageView) convertView.findViewById(R.id.game_state);
		TextView team2Name = (TextView) convertView.findViewById(R.id.team2_name);

		// Clearing both logos first keeps a recycled cell from showing another match's logos while
		// the new ones load.
		ImageLoadUtil.clear(team1Logo);
		ImageLoadUtil.clear(team2Logo);
		if (channelListUnit != null && channelListUnit.getItem() != null && !channelListUnit.getItem().isEmpty()) {
			ChannelItemBean channelItemBean = channelListUnit.getItem().get(position);
			SportsLiveExt sportsLiveExt = channelItemBean.getSportsLiveExt();
			if (sportsLiveExt != null) {
				// liveExtBean is dereferenced in every status check below, so an item with sports
				// data is expected to carry live data too.
				LiveExtBean liveExtBean = channelItemBean.getLiveExt();
				team1Name.setText(sportsLiveExt.getLeftName());
				team2Name.setText(sportsLiveExt.getRightName());
				matchName.setText(sportsLiveExt.getTag());
				if (AppConfig.isNightMode) {
					// Status "1" shows the start time. Status "2" and "3" show the score as
					// left:right, with a playing or finished icon, so scores 2 and 1 give "2:1".
					// Any other status leaves the text and icon the recycled cell already had.
					if (!TextUtils.isEmpty(liveExtBean.getStatus()) && "1".equals(liveExtBean.getStatus())) {
						scoreText.setText(channelItemBean.getStartTimeStr());
						gameState.setImageResource(R.drawable.sport_not_start_night);
					} else if (!TextUtils.isEmpty(liveExtBean.getStatus()) && "2".equals(liveExtBean.getStatus())) {
						scoreText.setText(sportsLiveExt.getLeftScore() + ":" + sportsLiveExt.getRightScore());
						gameState.setImageResource(R.drawable.sport_playing_night);
					} else if (!TextUtils.isEmpty(liveExtBean.getStatus()) && "3".equals(liveExtBean.getStatus())) {
						scoreText.setText(sportsLiveExt.getLeftScore() + ":" + sportsLiveExt.getRightScore());
						gameState.setImageResource(R.drawable.sport_done_night);
					}
				} else {
					if (!TextUtils.isEmpty(liveExtBean.getStatus()) && "1".equals(liveExtBean.getStatus())) {
						scoreText.setText(channelItemBean.getStartTimeStr());
						gameState.setImageResource(R.drawable.sport_not_start);
					} else if (!TextUtils.isEmpty(liveExtBean.getStatus()) && "2".equals(liveExtBean.getStatus())) {
						scoreText.setText(sportsLiveExt.getLeftScore() + ":" + sportsLiveExt.getRightScore());
						gameState.setImageResource(R.drawable.sport_playing);
					} else if (!TextUtils.isEmpty(liveExtBean.getStatus()) && "3".equals(liveExtBean.getStatus())) {
						scoreText.setText(sportsLiveExt.getLeftScore() + ":" + sportsLiveExt.getRightScore());
						gameState.setImageResource(R.drawable.sport_done);
					}
				}
				// Both logos load through the app's net manager as Drawable requests with the same
				// numeric argument and no callback.
				IfengNewsApp.getNetManager().display(new ImageRequest(sportsLiveExt.getLeftLogo(), team1Logo, Drawable.class, 259,
						context), null);
				IfengNewsApp.getNetManager().display(new ImageRequest(sportsLiveExt.getRightLogo(), team2Logo, Drawable.class, 259,
						context), null);
			}
		}
		return convertView;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onResume() {
	}

}
