/*
 * Shows a fixed array of game categories as rows of icon and name, reusing each row's child views
 * through a holder kept in the row tag. Rows at zero-based even positions get a right-border
 * background, and all other rows have their background cleared.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.android.games.bean.GameCategory;

/**
 * 游戏分类列表适配器
 */
public class GameCategoryAdapter extends BaseAdapter {
	/**
	 * 当前适配器使用的上下文对象
	 */
	private Context context;
	/**
	 * 布局填充对象
	 */
	private LayoutInflater inflater;
	/**
	 * 游戏分类信息列表容器
	 */
	private GameCategory[] categories;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            当前适配器使用的上下文对象
	 * @param categories
	 *            游戏分类信息列表
	 */
	public GameCategoryAdapter(Context context, GameCategory[] categories) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The array is kept as given, not copied. It must be non-null because getCount reads its
		// length.
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.length;
	}

	@Override
	public Object getItem(int position) {
		return categories[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 游戏分类列表项容器视图的 <i>view holder</i> 模式元素引用容器类
	 */
	class CategoryHolder {
		public LinearLayout layout;
		public ImageView icon;
		public TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					ResourceUtils.getLayoutId(context,
							"games_layout_simplify_game_category_option"),
					null);
		}
		CategoryHolder holder = (CategoryHolder) convertView.getTag();
		if (holder == null) {
			holder = new CategoryHolder();
			holder.layout = (LinearLayout) convertView.findViewById(ResourceUtils.getViewId(
					context, "layout"));
			holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context,
					"ico"));
			holder.name = (TextView) convertView.findViewById(ResourceUtils.getViewId(context,
					"name"));
			convertView.setTag(holder);
		}
		GameCategory info = (GameCategory) getItem(position);
		holder.icon.setImageResource(info.iconResId);
		holder.name.setText(info.name);
		// Zero clears any background. Without this, a recycled row that had a border would keep it
		// at a position that should have none.
		int backId = 0;
		// 奇数位置（左列）的项带右边框
		if ((position + 1) % 2 != 0)
			backId = ResourceUtils.getDrawableId(context, "games_drawable_border_right_shape");
		holder.layout.setBackgroundResource(backId);
		return convertView;
	}

}
