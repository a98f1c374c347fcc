/*
 * Binds audio items into rows with a thumbnail, title, time, date, multi-select checkbox and play
 * icon. It keeps a map of checked row positions, which callers read through getCheckedPositions.
 * Each bind rebuilds that row's map entry from the item's isChecked and isCached flags, and clicks
 * and selectAll change the map directly. Cached rows are disabled and kept out of the map. Tapping
 * a thumbnail toggles one playing item, clearing the previous item's flag and redrawing the list.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 知之批量缓存节目列表的adapter
 */

public class ZhizhiBatchAdapter extends RecyclerView.Adapter {
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads and writes that
	 * same list.
	 */
	private ArrayList<AudioItem> items = new ArrayList<>();
	/**
	 * Key and value are both the row position, so the map works as a set of checked positions.
	 */
	private HashMap<Integer, Integer> checkedPositions = new HashMap<>();
	/**
	 * The row last started, or -1 before any. togglePlay uses it to stop the previous item when a
	 * different row starts.
	 */
	private int playingPosition = -1;
	private Context context;
	/**
	 * Set when the playing item is paused, so playing the same row again reports a resume instead
	 * of a fresh start.
	 */
	private boolean paused = false;

	public ZhizhiBatchAdapter(Context context, ArrayList<AudioItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public ViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_zhizhi_batch_cache, parent, false);
		return new ViewHolder(view);
	}

	public void bindHolder(final ViewHolder holder, final int position) {
		// The click listeners below capture this bind's position and holder, so they act on the
		// row as it was numbered at binding.
		AudioItem item = items.get(position);
		if (item != null) {
			ImageLoader.loadCircleImage(context, item.getFocusPoster(), R.drawable.app_load_default_normal, R.drawable.app_load_default_normal, holder.thumbView);

			/* 设置标题 */
			String title = item.getTitle();
			// A null or empty title becomes empty text, so a recycled row never shows an old
			// title.
			title = TextUtils.isEmpty(title) ? "" : title;
			holder.titleView.setText(title);

			/* 设置时间 */
			String updateTime = item.getUpdateTime();
			if (TextUtils.isEmpty(updateTime)) {
				// With no update time, the row shows the current clock time and date.
				holder.timeView.setText(TimeFormatUtil.getCurrentDate("HH:mm"));
				holder.dateView.setText(TimeFormatUtil.getCurrentDate("MM-dd"));
			} else {
				holder.timeView.setText(TimeFormatUtil.formatDate(updateTime, "HH:mm"));
				holder.dateView.setText(TimeFormatUtil.formatSmartDate(updateTime, "yyyy-MM-dd", true));
			}

			/* 设置多选框状态 */
			if (item.isCached()) {
				holder.checkBox.setEnabled(false);
				holder.itemView.setEnabled(false);
				// Cached rows cannot be selected. The checkbox and row are disabled, and the
				// position is dropped from the map even if the item's checked flag is still set.
				removeChecked(position, true);
				holder.checkBox.setButtonDrawable(R.drawable.icon_zhizhi_item_status_disable);
			} else {
				holder.checkBox.setEnabled(true);
				holder.itemView.setEnabled(true);
				// With false, removeChecked does nothing; the map entry is set just below by
				// updateChecked from the item's own flag.
				removeChecked(position, false);
				holder.checkBox.setButtonDrawable(R.drawable.icon_zhizhi_cache_status_selector);
				boolean checked = item.isChecked();
				// Set on every bind because a recycled holder keeps the previous row's checkbox
				// state.
				holder.checkBox.setChecked(checked);
				if (checked) {
					updateChecked(position, checked);
				} else {
					updateChecked(position, false);
				}
			}

			/* 设置播放按钮状态 */
			boolean isPlaying = item.isPlaying();
			TypedValue listitem = new TypedValue();
			if (isPlaying) {
				/* 暂停按钮 */
				context.getTheme().resolveAttribute(R.attr.fm_album_state_pause_src, listitem, true);
			} else {
				/* 播放按钮 */
				context.getTheme().resolveAttribute(R.attr.fm_album_state_play_src, listitem, true);
			}
			// The icon comes from a theme attribute, so it follows whichever theme the context
			// uses.
			holder.playIcon.setImageResource(listitem.resourceId);
		}

		/* 多选框事件 */
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the item's flag, the checkbox and the map together, so all
				// three agree until the next bind.
				NBSActionInstrumentation.onClickEventEnter(v,this);
				AudioItem audioItem = items.get(position);
				boolean oldState = audioItem.isChecked();
				items.get(position).setChecked(!oldState);
				holder.checkBox.setChecked(!oldState);
				updateChecked(position, !oldState);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		/* item点击事件 */
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row tap toggles selection the same way as the checkbox. Rows of cached items
				// are disabled, so they get no clicks.
				NBSActionInstrumentation.onClickEventEnter(v,this);
				AudioItem audioItem = items.get(position);
				boolean oldState = audioItem.isChecked();
				items.get(position).setChecked(!oldState);
				holder.checkBox.setChecked(!oldState);
				updateChecked(position, !oldState);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		/* 封面点击事件 */
		holder.thumbLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view,this);
				togglePlay(holder, position);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

	}

	/**
	 * Flips the tapped item's playing flag and sets only this holder's icon directly. Another
	 * row's icon is refreshed through notifyDataSetChanged, and only when a different item was
	 * playing. Example: row 3 is playing and row 5 is tapped, so row 3 is cleared, paused is
	 * reset, and row 5 starts from the beginning.
	 */
	private void togglePlay(ViewHolder holder, int position) {
		/* 判断播放按钮状态 */
		boolean isPlaying = items.get(position).isPlaying();
		TypedValue listitem = new TypedValue();
		if (isPlaying) {
			/* 暂停 */
			context.getTheme().resolveAttribute(R.attr.fm_album_state_play_src, listitem, true);
			Toast.makeText(context, "暂停播放", Toast.LENGTH_SHORT).show();
			paused = true;
		} else {
			/* 播放 */
			if (playingPosition != position) {
				if (playingPosition != -1) {
					/* 停止上次播放 */
					items.get(playingPosition).setIsPlaying(false);
					Toast.makeText(context, "停止上次播放", Toast.LENGTH_SHORT).show();
					// Redraws every row so the previous row's icon goes back to play.
					notifyDataSetChanged();
				}
				paused = false;
			}
			context.getTheme().resolveAttribute(R.attr.fm_album_state_pause_src, listitem, true);
			playingPosition = position;

			if (paused) {
				Toast.makeText(context, "从暂停开始播放", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "从头开始播放", Toast.LENGTH_SHORT).show();
			}
			paused = false;
		}
		holder.playIcon.setImageResource(listitem.resourceId);
		// isPlaying was read at the top of the method, so writing it last keeps the icon and the
		// flag changing together.
		items.get(position).setIsPlaying(!isPlaying);
	}

	/**
	 * Get the checked positions, after passing them to {@link MapUtils#sortByKey}.
	 *
	 * @return {@link HashMap} that contains all checked positions.
	 */
	public HashMap<Integer, Integer> getCheckedPositions() {
		// Returns the adapter's own map, not a copy, so later selection changes show through it.
		MapUtils.sortByKey(checkedPositions);
		return checkedPositions;
	}

	private void updateChecked(int pos, boolean isChecked) {
		if (isChecked) {
			// Putting a key that is already present changes nothing; the containsKey check skips
			// removing an absent key.
			checkedPositions.put(pos, pos);
		} else if (checkedPositions.containsKey(pos)) {
			checkedPositions.remove(pos);
		}
	}

	private void removeChecked(int pos, boolean isCached) {
		// Removes only for cached items; with false this is a no-op.
		if (isCached && checkedPositions.containsKey(pos)) {
			checkedPositions.remove(pos);
		}
	}

	/**
	 * select all or none.
	 *
	 * @param selected true for selecting all items that are not cached, otherwise false for unselecting all items.
	 */
	public void selectAll(boolean selected) {
		// Items' isChecked flags are updated along with the position map, since each bind
		// re-syncs the map from those flags.
		if (selected) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				// Cached items are skipped and taken out of the map, so select-all leaves them
				// unchecked.
				if (!items.get(i).isCached()) {
					items.get(i).setChecked(true);
					checkedPositions.put(i, i);
				} else if (checkedPositions.containsKey(i)) {
					checkedPositions.remove(i);
				}
			}
		} else {
			for (AudioItem item : items) {
				// Deselecting clears every item's flag, cached items included, and then empties
				// the map.
				item.setChecked(false);
			}
			checkedPositions.clear();
		}
		// Rebinds all rows so the checkboxes show the new flags.
		notifyDataSetChanged();
	}

	/**
	 * Looks up the row's child views once per inflated row, so binding does not search the layout
	 * again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView timeView;
		TextView dateView;
		ImageView thumbView;
		CheckBox checkBox;
		TextView dateView2;
		RelativeLayout thumbLayout;
		ImageView playIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_zhizhi_item_title);
			timeView = (TextView) itemView.findViewById(R.id.tv_zhizhi_item_time);
			dateView = (TextView) itemView.findViewById(R.id.tv_zhizhi_item_date);
			thumbView = (ImageView) itemView.findViewById(R.id.img_zhizhi_program_thumbnail);
			checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_batch_cache);
			dateView2 = (TextView) itemView.findViewById(R.id.tv_zhizhi_item_date);
			thumbLayout = (RelativeLayout) itemView.findViewById(R.id.layout_program_thumbnail);
			playIcon = (ImageView) itemView.findViewById(R.id.img_zhizhi_item_play_icon);
		}
	}
}
