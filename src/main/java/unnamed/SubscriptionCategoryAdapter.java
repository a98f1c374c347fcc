/*
 * Builds the list rows for subscription categories and lets the user subscribe or unsubscribe from
 * each row. Each row is an IfengCheckedItem with a ViewHolder stored as its tag, which getView
 * reads back when the row is recycled. Tapping a row's checkbox area starts a SubscribeManager
 * request with a callback. On success the callback flips the checked state, updates the local
 * subscription record, may drop the item from the list, reports whether any items remain and
 * records an action statistic. On failure it clears the pending state.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengCheckedItem;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SubscriptionCategoryAdapter extends ListAdapter2<SubscriptionCategoryInfo>
{
	/**
	 * Height for newly created rows; getView subtracts 15 from it, so a value of 120 gives rows
	 * 105 pixels tall.
	 */
	private int itemHeight;
	private String sourceType;
	private SubscribeChangeListener subscribeChangeListener;
	private EmptyStateListener emptyStateListener;

	public interface SubscribeChangeListener {
		public void onSubscribeChanged();
	}

	public interface EmptyStateListener {
		public void onEmptyStateChanged(boolean hasItem);
	}

	/**
	 * Either listener may be null; the callback checks both for null before calling them.
	 */
	public SubscriptionCategoryAdapter(Context context, int itemHeight, String sourceType,
		SubscribeChangeListener subscribeChangeListener, EmptyStateListener emptyStateListener) {
		super(context);
		this.itemHeight = itemHeight;
		this.sourceType = sourceType;
		this.subscribeChangeListener = subscribeChangeListener;
		this.emptyStateListener = emptyStateListener;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected int getLayoutId(int position) {
		return 0;
	}

	@Override
	protected void bindView(int position, View view) {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final IfengCheckedItem checkedItem;
		final ViewHolder holder;

		// A recycled view is cast straight to IfengCheckedItem and its tag to ViewHolder, so
		// convertView must come from this adapter.
		if (null != v) {
			checkedItem = (IfengCheckedItem) v;
			holder = (ViewHolder) v.getTag();
		} else {
			checkedItem = new IfengCheckedItem(context);
			checkedItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight - 15));
			holder = new ViewHolder(checkedItem);
		}
		// The row itself ignores clicks; only checkBoxContent handles taps.
		checkedItem.setClickable(false);
		checkedItem.showDividerLine();
		holder.dividerLine.setVisibility(View.VISIBLE);

		final SubscriptionCategoryInfo item = getItem(position);
		if (item != null) {
			holder.nameText.setText(item.getName());
			holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
			holder.descText.setText(item.getDesc());
			holder.descText.setTextColor(context.getResources().getColor(R.color.subscription_grey));
			holder.checkBox.setVisibility(View.VISIBLE);

			// These colors override the ones set just above, so the night mode flag decides the
			// final text colors.
			if (AppConfig.isNightMode) {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.channel_list_title_night_color));
				holder.descText.setTextColor(context.getResources().getColor(R.color.channel_list_title_night_color));
			} else {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
				holder.descText.setTextColor(context.getResources().getColor(R.color.subscription_grey));
			}

			// Items of type "zhibo" show their last document name in place of the description.
			if ("zhibo".equals(item.getType())) {
				holder.descText.setText(item.getLastDocName());
			}
			// A recycled row may still show an earlier count, so the count view is hidden whenever
			// fans_num is null.
			if (getItem(position).getFans_num() != null) {
				holder.orderNumText.setVisibility(View.VISIBLE);
				String str = DeviceInfo.formatCount(getItem(position).getFans_num()) + "关注";
				holder.orderNumText.setText(str);
			} else {
				holder.orderNumText.setVisibility(View.GONE);
			}

			// The subscription lookup key is the name for "source" items and the id for all other
			// types.
			if ("source".equals(getItem(position).getType())) {
				checkedItem.setChecked(SubscribeManager.isSubscribed(getItem(position).getName()));
			} else {
				checkedItem.setChecked(SubscribeManager.isSubscribed(getItem(position).getId()));
			}
			holder.checkBoxContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// Marks the row as pending while the request runs; both callback methods clear
					// this mark.
					checkedItem.updateCheckedState(true);
					SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
						@Override
						public void loadComplete() {
							checkedItem.updateCheckedState(false);
							// The state flips only after success, so isChecked() below gives the
							// new state.
							checkedItem.toggle();
							if (null != subscribeChangeListener) {
								subscribeChangeListener.onSubscribeChanged();
							}

							// This callback runs after the network call, when rows may have been
							// removed and shifted, so the tapped item is used, not the position.
							ActionStatistic.Builder builder = new ActionStatistic.Builder();
							builder.addId(item.getId());
							builder.addSrc(StringUtil.encodeGetParamsByUTF_8(item.getName()));

							if (checkedItem.isChecked()) {
								SubscribeManager.addLocalSubscription(item.getId());
								builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
								new PushGuideManager(context).showSubscribeDialog();
							} else {
								SubscribeManager.removeLocalSubscription(item.getId());
								builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
								// remove returns false if the item is already gone, so the list
								// refreshes only when something was actually removed.
								if (SubscribeManager.shouldRemoveUnsubscribed() && items.remove(item)) {
									notifyDataSetChanged();
								}
							}

							// 判断空界面
							if (null != emptyStateListener) {
								// Passes true while at least one item remains.
								emptyStateListener.onEmptyStateChanged(items.size() != 0);
							}
							builder.addPty(StatisticUtil.StatisticPageType.other.toString());
							builder.builder().runStatistics();
						}
						@Override
						public void loadFail() {
							checkedItem.updateCheckedState(false);
							checkedItem.setChecked(checkedItem.isChecked());
						}
					};

					// The current checked state chooses the request: a checked row unsubscribes
					// and an unchecked row subscribes. Before unsubscribing, the captured position
					// is checked against getCount(), since earlier removals can shrink the list
					// below it. The push flag is true only when getPush() returns "1".
					if (checkedItem.isChecked()) {
						if (position >= getCount()) {
							NBSActionInstrumentation.onClickEventExit();
							return;
						}
						SubscribeManager.unsubscribe(getItem(position).getId(), getItem(position).getPush().equals("1"),
								getItem(position).getType(), callback);
					} else {
						SubscribeManager.subscribe(getItem(position).getId(), getItem(position).getPush().equals("1"),
								getItem(position).getType(), callback);
					}
					// This call matches the onClickEventEnter call, and the early return above
					// makes the same call first.
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			// Both image views are prepared for the current display mode before their content is
			// set.
			ChannelItemBinder.loadImageWithMode(context, holder.logoImage);
			ChannelItemBinder.loadImageWithMode(context, holder.thumbnailBg);

			/** 设置 logoImage **/
			String logoUrl = getItem(position).getLogo();
			// With no logo URL, a letter logo built from the name is shown. The setImageBitmap
			// call comes last, so it replaces the default icon resource set before it.
			if (TextUtils.isEmpty(logoUrl)) {
				holder.logoImage.setVisibility(View.VISIBLE);
				holder.logoImage.setImageUrl(logoUrl);
				holder.logoImage.setTag(getItem(position).getName());
				holder.logoImage.setImageResource(R.drawable.subscription_default_icon);
				holder.logoImage.setImageBitmap(LetterLogoGenerator.getInstance().createSquareLogo(getItem(position).getName()));
			} else { // 显示logo图
				holder.thumbnailBg.setVisibility(View.VISIBLE);
				holder.logoImage.setImageUrl(logoUrl);
			}
		}
		// When the item is null, the row is returned with only its click and divider settings
		// applied.
		return checkedItem;
	}

	/**
	 * 用来优化Adapter的viewholder
	 */
	class ViewHolder {
		public TextView nameText;
		public TextView descText;
		public NetWorkImageView logoImage;
		public ImageView checkBox;
		public ImageView thumbnailBg;
		public View checkBoxContent;
		public ImageView dividerLine;
		public TextView orderNumText;
		/**
		 * Looks up each child view by id once, then stores itself as the view's tag so recycled
		 * rows skip these lookups.
		 */
		public ViewHolder(View v) {
			nameText = (TextView) v.findViewById(R.id.channel_name);
			descText = (TextView) v.findViewById(R.id.channel_desc);
			logoImage = (NetWorkImageView) v.findViewById(R.id.thumbnail);
			checkBox = (ImageView) v.findViewById(R.id.channel_checkbox);
			checkBoxContent = v.findViewById(R.id.check_box_content);
			thumbnailBg = (ImageView) v.findViewById(R.id.thumbnail_bg);
			dividerLine = (ImageView) v.findViewById(R.id.divider_line);
			orderNumText= (TextView) v.findViewById(R.id.sub_order_num);
			v.setTag(this);
		}
	}
}
