/*
 * Binds GameDetail items to rows showing icon, name, size, rating, summary, a download bar and
 * button, plus a nested gift list whose adapter comes from getGiftAdapter, which subclasses
 * override. Each bind first resets the row to defaults, then applies the item's download record
 * state. The button posts download messages to the fragment's download handler, creating and
 * storing a record in the database when the item has none. Icons come from the fragment's image
 * cache, or otherwise from a message 140 sent to the fragment's image handler.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.activity.GameFragment;
import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.bean.GameDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 游戏详情列表适配器，展示游戏信息、下载状态以及关联的礼包子列表
 * <p/>
 * 子类可根据实际需求，自定义创建子适配器
 * 
 * @see GiftListAdapter
 * @see GiftAdapter
 */
public class GameDetailAdapter extends BaseAdapter {
	/**
	 * 列表项呈现的数据列表容器
	 */
	protected List<GameDetail> items = new ArrayList<GameDetail>();
	/**
	 * 当前适配器使用的上下文对象
	 */
	protected Context context;
	/**
	 * 依赖宿主视图组件碎片对象，用于调用其提供的共有处理方法
	 */
	protected GameFragment fragment;
	/**
	 * 布局填充对象
	 */
	protected LayoutInflater inflater;
	/**
	 * 下载任务事件监听处理器，由 {@code fragment} 碎片对象提供
	 */
	protected DownloadHandler handler;

	/**
	 * 供子类使用的空构造
	 */
	protected GameDetailAdapter() {
	}

	/**
	 * 构造方法，允许与容器组件一起构造初始化数据
	 * 
	 * @param context
	 *            当前适配器使用的上下文对象
	 * @param fragment
	 *            当前适配器的依赖宿主视图分段对象
	 * @param items
	 *            数据容器列表
	 */
	public GameDetailAdapter(Context context, GameFragment fragment,
			List<GameDetail> items) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		if (items != null)
			this.items.addAll(items);
		// The fragment must be non-null. Its download handler is fetched once here and used by
		// every button click.
		this.handler = fragment.getDownloadHandler();
	}

	/**
	 * 空容器构造
	 * 
	 * @param context
	 *            当前适配器使用的上下文对象
	 * @param fragment
	 *            当前适配器的依赖宿主视图分段对象
	 */
	public GameDetailAdapter(Context context, GameFragment fragment) {
		this(context, fragment, null);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取当前列表适配器的数据容器列表，当数据改变时这些数据同时改变
	 * 
	 * @return 游戏信息项数据列表
	 */
	public List<GameDetail> getItems() {
		// Returns the live list, not a copy. Callers that change it must call refresh for the rows
		// to update.
		return items;
	}

	/**
	 * 设置适配器的数据容器列表，数据列表将被初始化
	 * 
	 * @param items
	 *            游戏信息数据列表
	 */
	public void setItems(List<GameDetail> items) {
		// Replaces the list object, so a list obtained earlier from getItems stops reflecting the
		// adapter.
		this.items = new ArrayList<GameDetail>();
		addItems(items);
	}

	/**
	 * 向适配器的数据容器列表中追加多个数据项，追加后自动刷新
	 * 
	 * @param items
	 *            游戏信息数据列表
	 */
	public void addItems(List<GameDetail> items) {
		if (items != null)
			try {
				this.items.addAll(items);
			} catch (Exception e) {
			}
		refresh();
	}

	/**
	 * 按游戏 {@code gameId} 将列表项的 {@code id} 分组
	 * 
	 * @return 以 {@code gameId} 为键、对应列表项 {@code id} 集合为值的
	 *         {@link SparseArray}
	 */
	public SparseArray<Set<Integer>> buildIdSets() {
		SparseArray<Set<Integer>> typedIds = new SparseArray<Set<Integer>>();
		// ids is a spare set passed as the default to get. When get returns it, the game had no
		// set yet, so the set is stored and a new spare is made.
		Set<Integer> ids = new HashSet<Integer>();
		for (GameDetail item : items) {
			// Example: items (id 1, game 7), (id 2, game 7) and (id 3, game 9) yield {7: {1, 2},
			// 9: {3}}. A repeated id within one game is stored only once.
			int category = Integer.valueOf(item.gameId);
			Set<Integer> sub = typedIds.get(category, ids);
			sub.add(item.id);
			if (sub == ids) {
				typedIds.put(category, sub);
				ids = new HashSet<Integer>();
			}
		}
		return typedIds;
	}

	/**
	 * 返回扩展适配器列表的礼包子适配器，该方法用于在布局项中构造和装配子适配器
	 * <p/>
	 * 超类默认不提供子适配器
	 * 
	 * @param position
	 *            当前加载视图项在列表中的位置
	 * @return 关联数据的礼包适配器实例
	 */
	protected GiftAdapter getGiftAdapter(int position) {
		// A null adapter leaves the nested gift list empty, and getView then shows the bottom
		// divider and hides the top one.
		return null;
	}

	/**
	 * 刷新当前列表适配器
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * 游戏信息列表视图的 <i>view holder</i> 模式元素引用容器类
	 */
	class DetailHolder {
		/**
		 * 以上与礼包视图的分割条
		 */
		public TextView topDivider;
		/**
		 * 礼包列表视图
		 */
		public ListView giftList;
		/**
		 * 以下与礼包视图的分割条
		 */
		public TextView bottomDivider;
		/**
		 * 图标
		 */
		public ImageView icon;
		/**
		 * 游戏名称
		 */
		public TextView name;
		/**
		 * 游戏大小
		 */
		public TextView size;
		/**
		 * 游戏评分
		 */
		public RatingBar rating;
		/**
		 * 游戏简介
		 */
		public TextView summary;
		/**
		 * 下载进度条
		 */
		public ProgressBar progress;
		/**
		 * 下载按钮
		 */
		public Button download;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(
					ResourceUtils.getLayoutId(context,
							"games_layout_game_detail_list_view_option"), null);
		DetailHolder holder = (DetailHolder) convertView.getTag();
		if (holder == null) {
			holder = new DetailHolder();
			holder.topDivider = (TextView) convertView.findViewById(ResourceUtils.getViewId(
					context, "topdiv"));
			holder.bottomDivider = (TextView) convertView.findViewById(ResourceUtils.getViewId(
					context, "bottomdiv"));
			holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context,
					"ico"));
			holder.name = (TextView) convertView.findViewById(ResourceUtils.getViewId(context,
					"name"));
			holder.size = (TextView) convertView.findViewById(ResourceUtils.getViewId(context,
					"size"));
			holder.rating = (RatingBar) convertView.findViewById(ResourceUtils.getViewId(context,
					"rate"));
			holder.summary = (TextView) convertView.findViewById(ResourceUtils.getViewId(context,
					"summary"));
			holder.progress = (ProgressBar) convertView.findViewById(ResourceUtils.getViewId(
					context, "progress"));
			holder.download = (Button) convertView.findViewById(ResourceUtils.getViewId(context,
					"download"));
			holder.giftList = (ListView) convertView.findViewById(ResourceUtils.getViewId(context,
					"giftListView"));
			convertView.setTag(holder);
		}
		final GameDetail detail = (GameDetail) getItem(position);
		final GiftAdapter adapter = getGiftAdapter(position);
		final int id = detail.id;
		// These are string keys built from the item id; for example, id 42 gives "42ico",
		// "42progress" and "42download". They are rewritten on each bind because rows are
		// recycled.
		holder.icon.setTag(id + "ico");
		holder.progress.setTag(id + "progress");
		holder.download.setTag(id + "download");
		// Defaults are reset so a recycled row never shows the previous item's icon, progress or
		// text. Items without a record, or whose state matches no case, keep a full bar and the
		// download text.
		holder.icon.setImageResource(ResourceUtils.getDrawableId(context,
				"games_pic_game_default_icon"));
		holder.name.setText(detail.name);
		holder.size.setText(detail.size);
		holder.rating.setRating(detail.rating);
		holder.summary.setText(Html.fromHtml(detail.summary));
		holder.progress.setProgress(100);
		holder.download.setText(ResourceUtils.getStringId(context,
				"games_strings_download_button_text"));
		holder.giftList.setAdapter(adapter);
		// Example: the first row with gifts hides both dividers. A later row with gifts shows only
		// the top divider. Any row without gifts shows only the bottom divider.
		int topVisibility = (position > 0 && adapter != null && adapter
				.getCount() > 0) ? View.VISIBLE : View.GONE;
		int bottomVisibility = adapter != null && adapter.getCount() > 0 ? View.GONE
				: View.VISIBLE;
		holder.topDivider.setVisibility(topVisibility);
		holder.bottomDivider.setVisibility(bottomVisibility);
		DownloadRecord record = detail.downloadRecord;
		if (record != null)
			switch (record.state) {
			case 100:
			case 101:
				int percent = 0;
				// The size check avoids dividing by zero. For example, 30 of 120 gives 25,
				// truncated toward zero.
				if (record.totalSize > 0)
					percent = (int) ((record.downloadedSize * 100f) / record.totalSize);
				holder.progress.setProgress(percent);
				// Without a positive speed, the button shows the waiting text while the bar still
				// shows the percentage.
				String text = record.speed > 0 ? percent + "%" : context
						.getResources().getString(
								ResourceUtils.getStringId(context,
										"games_strings_download_button_wait_text"));
				holder.download.setText(text);
				break;
			case 102:
			case 103:
				holder.download.setText(ResourceUtils.getStringId(context,
						"games_strings_download_button_install_text"));
				break;
			case 104:
				holder.download.setText(ResourceUtils.getStringId(context,
						"games_strings_download_button_open_text"));
				break;
			case 105:
				// This is the percent declared under case 100, since switch cases share one scope.
				// It is reassigned here before use.
				percent = 0;
				if (record.totalSize > 0)
					percent = (int) ((record.downloadedSize * 100f) / record.totalSize);
				holder.progress.setProgress(percent);
				holder.download.setText(ResourceUtils.getStringId(context,
						"games_strings_download_button_goon_text"));
				break;
			}
		holder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is read at click time rather than bind time, so a record attached by
				// an earlier click is seen.
				DownloadRecord record = detail.downloadRecord;
				if (record != null) {
					Message.obtain(handler, 105, record).sendToTarget();
					return;
				} else {
					ToastUtil.show(context, "所有游戏<点击下载>");
					ToastUtil.show(context, detail.name + "<首页下载>");
				}
				DownloadRecordDao dao = new DownloadRecordDao(context);
				// A new record always uses recomId "0" and starts in state 100.
				record = new DownloadRecord();
				record.recomId = "0";
				record.gameId = detail.gameId;
				record.iconUrl = detail.iconUrl;
				record.name = detail.name;
				record.downloadUrl = detail.downloadUrl;
				record.createTime = System.currentTimeMillis();
				record.state = 100;
				// Items missing a game id or download url are rejected before any database access.
				if (TextUtils.isEmpty(record.gameId) || TextUtils.isEmpty(record.downloadUrl)) {
					Toast.makeText(context,
							record.name + "，下载取消； 原因：信息不全", Toast.LENGTH_LONG)
							.show();
					return;
				}
				Cursor cursor = null;
				try {
					// An existing row with the same game_id and recom_id is used instead of
					// inserting, and posted as 105 like a record the item already held.
					cursor = dao.query(null,
							"game_id=? AND recom_id=?", new String[] {
									record.gameId, record.recomId }, null, null, null);
					if (cursor.getCount() > 0) {
						DownloadRecord cr = DownloadTable.fromCursor(cursor);
						detail.downloadRecord = cr;
						Toast.makeText(context, cr.name + " 已存在下载任务",
								Toast.LENGTH_SHORT).show();
						Message.obtain(handler, 105, cr).sendToTarget();
					} else {
						// An insert returning -1 counts as failure. Only on success is the record
						// attached to the item and posted as message 100.
						if (dao.insert(record) != -1) {
							detail.downloadRecord = record;
							Message.obtain(handler, 100, record).sendToTarget();
						} else
							Toast.makeText(context,
									record.name + "，添加下载失败", Toast.LENGTH_SHORT)
									.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "增加下载时出现问题，请重试",
							Toast.LENGTH_SHORT).show();
				} finally {
					// The cursor is closed on every path, including when query or fromCursor
					// throws.
					if (cursor != null)
						cursor.close();
				}
			}
		});
		// Without an icon url, the default icon set above stays and no request is made.
		if (TextUtils.isEmpty(detail.iconUrl))
			return convertView;
		// A cache key whose bitmap no longer loads is cleared, so the next block requests the
		// image again.
		if (!TextUtils.isEmpty(detail.iconCacheKey)) {
			Bitmap bm = fragment.getImageCache().loadBitmap(detail.iconCacheKey,
					detail.iconCacheKey);
			if (bm != null)
				holder.icon.setImageBitmap(bm);
			else
				detail.iconCacheKey = null;
		}
		// The bundle carries the url, plus the item itself under "tag_id".
		if (TextUtils.isEmpty(detail.iconCacheKey)) {
			Bundle data = new Bundle();
			data.putString("http_request_url", detail.iconUrl);
			data.putParcelable("tag_id", detail);
			Message.obtain(fragment.getImageHandler(), 140, data).sendToTarget();
		}
		return convertView;
	}
}
