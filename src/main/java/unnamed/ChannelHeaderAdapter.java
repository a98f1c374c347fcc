/*
 * Builds the header cells of a channel list from parallel arrays of title resources, icon
 * resources and badge counts, where the titles array sets the cell count. getView inflates or
 * reuses a cell and applies each array only when its length equals that count, so a shorter or
 * longer array is ignored. Badge views are created lazily, one per position, and kept across
 * calls.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.BadgeView;

public class ChannelHeaderAdapter extends BaseHeaderAdapter {
	private Context context;
	/**
	 * The arrays start empty instead of null, so getCount and the length checks work before any
	 * setter is called.
	 */
	private int[] titles = new int[0];
	private int[] icons = new int[0];
	private int[] badgeCounts = new int[0];
	private BadgeView[] badges = new BadgeView[0];

	public void setTitles(int[] titles) {
		this.titles = titles;
	}

	public void setIcons(int[] icons) {
		this.icons = icons;
	}

	public void setBadgeCounts(int[] badgeCounts) {
		this.badgeCounts = badgeCounts;
	}

	public ChannelHeaderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles != null ? titles.length : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.channel_list_header_item_v, parent, false);
		}
		LinearLayout headLayout = (LinearLayout) convertView.findViewById(R.id.head_conver);
		TextView titleText = (TextView) convertView.findViewById(R.id.header_text);
		ImageView buttonIcon = (ImageView) convertView.findViewById(R.id.header_button);

		// head_conver's parent must be a LinearLayout, since these layout params are cast to
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headLayout
				.getLayoutParams();
		headParams.weight = 1;

		if (icons != null && icons.length == getCount()) {
			buttonIcon.setImageResource(icons[position]);
		}

		if (badgeCounts != null && badgeCounts.length == getCount()) {
			// The badge array grows to the current count, keeping the badges already made.
			if (badges.length < getCount()) {
				badges = Arrays.copyOf(badges, getCount());
			}
			if (badges[position] == null) {
				BadgeView badgeView = new BadgeView(context, buttonIcon);
				badges[position] = badgeView;
			}
			badges[position].setTextSize(8);
			badges[position].setBadgeTopMargin(DeviceUtils2.dpToPx(context, 15f) - DensityUtil.spToPx(context, 4f));
			// A zero count hides the badge; any other value, negatives included, is shown as its
			// decimal text.
			if (badgeCounts[position] == 0) {
				badges[position].hide();
			} else {
				badges[position].setText(String.valueOf(badgeCounts[position]));
				// Centres the badge on a point 15dp from the left by subtracting half the badge
				// background width. For a 20px background the margin is 15dp in pixels minus 10.
				badges[position].setBadgeLeftMargin(DeviceUtils2.dpToPx(context, 15f) - (badges[position].getBackWidth() >> 1));
				badges[position].show();
			}
		}

		if (titles != null && titles.length == getCount()) {
			titleText.setText(titles[position]);
		}
		return convertView;
	}

	@Override
	public void onDestroy() {
		if (icons != null) {
			// After onDestroy icons is null, so later getView calls skip setting icons.
			icons = null;
		}
	}

	@Override
	public void onResume() {

	}
}
