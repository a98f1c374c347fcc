package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.AdDataBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Rows built from AdDataBean. Red dot state is kept in the "red_dot_record" preferences, shared by
 * the static helpers below.
 */
public class AdUserCenterAdapter extends ListAdapter2<AdDataBean>{
	private AdClickListener listener;

	public AdUserCenterAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId(int position) {
		return R.layout.item_ad_user_center;
	}

	@Override
	protected void bindView(final int position, View convertView) {
		// The holder is cached in the view tag and built only on the first bind of a fresh view.
		AdViewHolder holder = (AdViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new AdViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.redDot = (ImageView) convertView.findViewById(R.id.red_dot);
			holder.notice = (TextView) convertView.findViewById(R.id.notice);
			holder.newMsgCount = (TextView) convertView.findViewById(R.id.txt_user_new_msg);
			holder.dividerSmall = convertView.findViewById(R.id.divider_small);
			holder.dividerBig = convertView.findViewById(R.id.divider_big);
			holder.chatModeSwitch = (CheckBox) convertView
					.findViewById(R.id.chat_mode_switch);
			holder.flag = (ImageView) convertView.findViewById(R.id.flag);
			convertView.setTag(holder);
		}
		holder.icon.setVisibility(View.GONE);
		final AdDataBean data = getItem(position);
		if (data != null) {
			final String title = data.getTitle();
			final String notice = data.getNotice();
			String noticeColor = data.getNotice_color();
			final int redDot = data.getRed_dot();
			final String name = data.getName();
			String iconDay="";
			String iconNight="";
			if (data.getIcon() != null) {
				// Screens below 481 dpi use the 1x icons, so 480 picks day_icon and 640 picks
				// day_iconx2.
				if (context.getResources().getDisplayMetrics().densityDpi<481){
					iconDay = data.getIcon().getDay_icon();
					iconNight = data.getIcon().getNight_icon();
				}else{
					iconDay = data.getIcon().getDay_iconx2();
					iconNight = data.getIcon().getNight_iconx2();
				}
				loadIcon(iconDay,iconNight, holder.icon);
			}else{
				// Without a remote icon, local resource ids are used, and the night variant is
				// chosen when AppConfig.isNightMode is true.
				if (AppConfig.isNightMode) {
					holder.icon.setImageResource(data.getIcon_id_night());
				}else{
					holder.icon.setImageResource(data.getIcon_id_day());
				}
			}
			holder.title.setText(title);
			holder.notice.setText(notice);
			// Color.parseColor throws on a malformed string, so notice_color must be a valid color
			// such as "#FF0000".
			if (!TextUtils.isEmpty(noticeColor)) { // 动态改变notice color
				holder.notice.setTextColor(Color.parseColor(noticeColor));
			} else {
				// 根据皮肤不同 设置未读字体的颜色
				TypedValue n = new TypedValue();
				context.getTheme().resolveAttribute(R.attr.msg_notice_color_attr,
						n, true);
				holder.notice.setTextColor(context.getResources().getColor(n.resourceId));
			}

			// The "message" row reuses red_dot as an unread count and shows a number badge instead
			// of the dot.
			if ("message".equals(name)) {
				holder.redDot.setVisibility(View.GONE);

				int newMsgCount = data.getRed_dot();
				if (newMsgCount > 0) {
					holder.newMsgCount.setVisibility(View.VISIBLE);
					String countStr;
					// Counts above 99 show "99+" on the wider rounded background: 150 shows "99+",
					// 7 shows "7" on the oval.
					if (newMsgCount > 99) {
						countStr = "99+";
					} else {
						countStr = "" + newMsgCount;
					}
					holder.newMsgCount.setText(countStr);
					if (AppConfig.isNightMode) {
						if (newMsgCount > 99) {
							holder.newMsgCount.setBackgroundResource(R.drawable.corners_bg_night);
						} else {
							holder.newMsgCount.setBackgroundResource(R.drawable.bg_oval_night);
						}
					} else {
						if (newMsgCount > 99) {
							holder.newMsgCount.setBackgroundResource(R.drawable.corners_bg);
						} else {
							holder.newMsgCount.setBackgroundResource(R.drawable.bg_oval);
						}
					}
				} else {
					holder.newMsgCount.setVisibility(View.GONE);
				}
			} else {

				// In the check below, updateRedDotRecord runs before redDot is tested and stores
				// the new notice even when redDot is not 1, so that change is used up. It is
				// skipped entirely once the dot is marked shown.
				holder.newMsgCount.setVisibility(View.GONE);

				// 如果发现红点 已经展示过了 就不管未读数字了
				if (isRedDotShowed(name)
						|| (updateRedDotRecord(name, notice, true) && redDot == 1)) {
					holder.redDot.setVisibility(View.VISIBLE);
					// Marks the dot shown so it survives rebinds until the row is clicked.
					setRedDotShowed(name,true);
				} else {
					holder.redDot.setVisibility(View.GONE);
				}
			}

			holder.dividerSmall.setVisibility(View.VISIBLE);
			holder.dividerBig.setVisibility(View.GONE);

			final View redDotView = holder.redDot;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (listener != null){
						listener.onAdClick(data);
					}
					// Clicking clears the shown flag, but the notice stays recorded, so the dot
					// returns only after the notice text changes.
					redDotView.setVisibility(View.GONE);
					setRedDotShowed(name, false);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	private void loadIcon(String iconDay,String iconNight, ImageView iconView) {
		if (AppConfig.isNightMode) {
			IfengNewsApp.getImageLoader().loadImage(new ImageRequest(iconNight,
					iconView, Drawable.class,259,context));
		} else {
			IfengNewsApp.getImageLoader().loadImage(new ImageRequest(iconDay,
					iconView, Drawable.class,259,context));
		}
	}

	/**
	 * Returns true when the stored notice differs from noticeValue, and a missing key compares as
	 * "default". A null noticeValue always counts as changed, because putString with null removes
	 * the key. Any exception yields false.
	 */
	public static boolean updateRedDotRecord(String key, String noticeValue, boolean isUpdate) {
		boolean result = false;
		try {
			SharedPreferences sp = IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String value = sp.getString(key, "default");
			if (!value.equals(noticeValue)) {
				result = true;
				if (isUpdate) {
					editor.putString(key, noticeValue).apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isRedDotShowed(String key) {
		SharedPreferences sp = IfengNewsApp.getInstance().getSharedPreferences("red_dot_record",
				Context.MODE_PRIVATE);
		// The flag lives in the same file under key + "_showed", e.g. "vip" becomes "vip_showed".
		// It is written with commit, while notices use apply.
		return sp.getBoolean(key+"_showed", false);
	}

	public static void setRedDotShowed(String key,boolean value) {
		SharedPreferences sp = IfengNewsApp.getInstance().getSharedPreferences("red_dot_record",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key+"_showed",value).commit();
	}

	public void setListener(AdClickListener listener){
		this.listener = listener;
	}

	static class AdViewHolder {
		ImageView flag;
		ImageView icon;
		TextView title;
		ImageView redDot;
		TextView notice;
		TextView newMsgCount;
		View dividerSmall;
		View dividerBig;
		CheckBox chatModeSwitch;
	}
	public interface AdClickListener{
		void onAdClick(AdDataBean adDataBean);
	}
}
