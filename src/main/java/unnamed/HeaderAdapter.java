package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies header item views and notifies a single observer of data changes.
 */
public interface HeaderAdapter {

	/**
	 * 注册观察者
	 * @param observer 单个观察者
	 */
	public void registerObserver(HeaderObserver observer);
	
	/**
	 * 取消注册观察者
	 * @param observer 单个观察者
	 */
	public void unregisterObserver(HeaderObserver observer);
	
	/**
	 * 获得条目个数
	 * @return 条目个数
	 */
	public int getCount();
	
	/**
	 * 获得指定位置的头部条目view
	 */
	public View getView(final int position, View convertView, ViewGroup parent);

	/**
	 * 通知观察者数据已变化
	 */
	public void notifyDataChanged();

	/**
	 * Lifecycle hook; implementations may leave it empty.
	 */
	public void onResume();

	/**
	 * Lifecycle hook for releasing adapter data.
	 */
	public void onDestroy();
}
