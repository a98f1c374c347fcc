/*
 * Builds the cells of a header strip, each showing an icon, a text label and an optional count
 * badge. Callers pass parallel arrays of icon resources, text resources and badge counts through
 * the setters. getCount follows the text array, and getView applies the icon, text or badge array
 * only when its length equals that count. Cells are inflated from the default horizontal item
 * layout or from a layout given to the constructor. Badge views are kept per position, so later
 * getView calls for a position update the same badge instead of creating another.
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

public class BadgeHeaderAdapter extends BaseHeaderAdapter {

	/**
	 * Per-position resource arrays; each setter stores the array it is given, and a null array is
	 * skipped in getView.
	 */
	private int[] iconIds = new int[0];
	
	private int[] textIds = new int[0];
	
	private int[] badgeCounts = new int[0];
	
	/**
	 * Badges indexed by position, created lazily in getView on the icon view of that cell.
	 */
	private BadgeView[] badges = new BadgeView[0];
	
	/**
	 * 自定义的布局
	 */
	private int layoutResId = -1;

	private Context context;

	/**
	 * Leaves layoutResId at -1, which makes getView inflate the default item layout.
	 */
	public BadgeHeaderAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 构造方法
	 * @param layoutResId 自己定义的布局Id
	 */
	public BadgeHeaderAdapter(Context context, int layoutResId) {
		super();
		this.context = context;
		this.layoutResId = layoutResId;
	}

	public void setTextIds(int[] textIds) {
		this.textIds = textIds;
	}

	public void setIconIds(int[] iconIds) {
		this.iconIds = iconIds;
	}

	public void setBadgeCounts(int[] badgeCounts) {
		this.badgeCounts = badgeCounts;
	}

	@Override
	public int getCount() {
		// A null text array means zero cells; with three text ids, icon or count arrays of any
		// length other than three are ignored.
		return textIds != null ? textIds.length : 0 ;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if(layoutResId == -1){
				convertView = LayoutInflater.from(context).inflate(R.layout.channel_list_header_item_h, parent, false);
			}else{
				convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
			}
		}
		// Any custom layout must contain these three ids, and head_conver must sit in a
		// LinearLayout, because its params are cast to LinearLayout.LayoutParams and given weight
		// 1.
		LinearLayout linear_scroll_menu = (LinearLayout) convertView.findViewById(R.id.head_conver);
		TextView header_text = (TextView) convertView.findViewById(R.id.header_text);
		ImageView header_icon = (ImageView) convertView.findViewById(R.id.header_button);
		((LinearLayout.LayoutParams) linear_scroll_menu.getLayoutParams()).weight = 1;
		
		if (iconIds != null && iconIds.length == getCount()){
			header_icon.setImageResource(iconIds[position]);
		}
		if (textIds != null && textIds.length == getCount()){
			header_text.setText(textIds[position]);
		}
		if (badgeCounts != null && badgeCounts.length == getCount()) {
			// The badge array grows to the current count, keeping the badges already made.
			if (badges.length < getCount()) {
				badges = Arrays.copyOf(badges, getCount());
			}
			if (badges[position] == null) {
				BadgeView badge = new BadgeView(context, header_icon);
				badges[position]=badge;
			}
			badges[position].setTextSize(8);
			badges[position].setBadgeTopMargin(DeviceUtils2.dpToPx(context, 11.0f) - DeviceUtils2.dpToPx(context, 4.0f));
			// A zero count hides the badge instead of showing "0".
			if (badgeCounts[position] == 0) {
				badges[position].hide();
			} else {
				badges[position].setText(String.valueOf(badgeCounts[position]));
				// Half the badge background width (shift right by one) is subtracted from the 15dp
				// offset after the new text is set, e.g. a width of 20 subtracts 10.
				badges[position].setBadgeLeftMargin(DeviceUtils2.dpToPx(context, 15.0f) -
						(badges[position].getBackWidth() >> 1));
				badges[position].show();
			}
		}
		return convertView;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {
		// Only the icon array is cleared; after this getView skips icons, while text, counts and
		// cached badges stay.
		if (iconIds != null) {
			iconIds = null;
		}
	}
}
