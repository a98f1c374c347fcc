/*
 * Extends the game detail adapter by keeping one GiftAdapter per item, stored at the same index as
 * the item, and handing the matching one to each row. Adding, resetting and refreshing update both
 * lists together.
 */
package unnamed;

import android.content.Context;

import com.tortemex.android.games.activity.GiftFragment;
import com.tortemex.android.games.bean.GameDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏礼包页面的容器视图适配器，为每个游戏项提供礼包子适配器 {@link GiftAdapter}
 */
public class GiftListAdapter extends GameDetailAdapter {
	/**
	 * 与各游戏项一一对应的礼包子适配器
	 */
	private List<GiftAdapter> giftAdapters;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            当前适配器使用的上下文对象
	 * @param fragment
	 *            宿主视图分段对象
	 * @param items
	 *            数据容器列表
	 */
	public GiftListAdapter(Context context, GiftFragment fragment,
			List<GameDetail> items) {
		super(context, fragment, items);
		giftAdapters = new ArrayList<GiftAdapter>();
	}

	/**
	 * 空容器构造
	 * 
	 * @param context
	 *            当前适配器使用的上下文对象
	 * @param fragment
	 *            宿主视图分段对象
	 */
	public GiftListAdapter(Context context, GiftFragment fragment) {
		this(context, fragment, null);
	}

	@Override
	public void setItems(List<GameDetail> items) {
		this.items = new ArrayList<GameDetail>();
		// Both lists are replaced together, so positions in items and giftAdapters stay aligned.
		this.giftAdapters = new ArrayList<GiftAdapter>();
		addItems(items);
	}

	@Override
	public void addItems(List<GameDetail> items) {
		if (items != null)
			try {
				// Each item and its gift adapter are appended in the same iteration, so item n
				// pairs with adapter n.
				for (GameDetail item : items) {
					this.items.add(item);
					this.giftAdapters.add(new GiftAdapter(context, fragment,
							item.gifts));
				}
			} catch (Exception e) {
			}
		refresh();
	}

	@Override
	protected GiftAdapter getGiftAdapter(int position) {
		// Positions with no stored adapter, including negative ones, get a new empty adapter, so
		// the row shows no gifts.
		if (giftAdapters.size() > position && position >= 0)
			return giftAdapters.get(position);
		return new GiftAdapter(context, fragment, null);
	}

	@Override
	public void refresh() {
		// Each nested adapter is notified, then the outer list.
		for (GiftAdapter adapter : giftAdapters)
			adapter.refresh();
		super.refresh();
	}

}
