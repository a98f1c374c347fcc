/*
 * Base for list adapters with several row layouts. The subclass maps each position to an index
 * into viewTypes, inflates that layout, and builds a holder once per new view. It then binds data
 * on every getView. addPage appends pages only when items already exists.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltavia.view.PageListView;

import java.util.List;

/**
 * 描述：包含多种视图类型的适配器.
 */
public abstract class ViewTypeListAdapter<T> extends BaseAdapter implements
		PageListView.PageAdapter<List<T>> {

	/**
	 * 数据集合
	 */
	protected List<T> items;

	/**
	 * 布局文件id
	 */
	protected int[] viewTypes;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public int getItemViewType(int position) {
		// The result is used as the view type and as an index into viewTypes, so it must lie from
		// 0 to viewTypes.length - 1.
		return resolveViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return viewTypes.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Object holder = null;

		if(null == convertView){
			view = inflateView(viewTypes[getItemViewType(position)]);
			// The holder is made only for new views and kept in the tag. Reused views keep theirs,
			// because the list recycles views by view type.
			holder = createViewHolder(position, view);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = view.getTag();
		}

		bindData(position, holder);
		return view;
	}

	@Override
	public void addPage(List<T> page) {
		// The check is false only for null. When items is null, the page is dropped and no notify
		// happens.
		if(page instanceof List){
			if(null != items){
				items.addAll(page);
				notifyDataSetChanged();
			}
		}
	}

	public abstract int resolveViewType(int position);

	public abstract View inflateView(int layoutId);

	public abstract Object createViewHolder(int position,View container);

	public abstract void bindData(int position,Object holder);
}
