package unnamed;

/**
 * 智汇详情相关
 *
 */

public interface OnAudioItemListener {

	/**
	 * 选中
	 *
	 * @param id item id
	 */
	void onItemSelected(int id);

	/**
	 * ITEM 播放状态改变
	 *
	 * @param id      item的ID
	 * @param isReset 是否重置
	 */
	void onItemStateChanged(int id, boolean isReset);

	/**
	 * ITEM播放移除
	 *
	 * @param id 移除的ITEMID
	 */
	void onItemRemoved(int id);
	/**
	 * @param visible 是否显示
	 */
	void onVisibilityChanged(boolean visible);

	/**
	 * reset
	 */
	void onReset();
	/**
	 * 事件上报
	 */
	void onEventReport(String action, String label, String des);

}
