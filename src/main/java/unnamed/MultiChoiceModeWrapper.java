/*
 * Sits between an AbsHListView and a caller-supplied MultiChoiceCallback, forwarding each
 * action-mode callback and adding the list view's own bookkeeping. While the action mode exists,
 * long-click on the list is off. When the mode is destroyed, the list drops its reference to the
 * mode, clears all choices, marks its data changed, remembers sync state and lays itself out
 * again. setWrappedCallback must be called before any callback arrives, since every callback
 * method dereferences it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tortemex.news2.widget.HListView.AbsHListView;

public class MultiChoiceModeWrapper implements MultiChoiceCallback {
	private AbsHListView listView;
	private MultiChoiceCallback wrappedCallback;
	
	public void setWrappedCallback(MultiChoiceCallback wrappedCallback) {
		this.wrappedCallback = wrappedCallback;
	}
	
	public MultiChoiceModeWrapper(AbsHListView listView) {
		super();
		this.listView = listView;
	}

	public boolean hasWrappedCallback() {
		return wrappedCallback != null;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		boolean isCreate = wrappedCallback.onCreateActionMode(mode, menu);
		if(isCreate) {
			listView.setLongClickable(false);
		}
		return isCreate;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return wrappedCallback.onPrepareActionMode(mode, menu);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return wrappedCallback.onActionItemClicked(mode, item);
	}
	
	/**
	 * 关闭选择模式
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onDestroyActionMode(ActionMode mode) {
		wrappedCallback.onDestroyActionMode(mode);
		listView.choiceActionMode = null;
		listView.clearChoices();
		listView.dataChanged = true;
		listView.rememberSyncState();
		listView.requestLayout();
		listView.setLongClickable(true);
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean isChecked) {
		wrappedCallback.onItemCheckedStateChanged(mode, position, id, isChecked);
		// Unchecking the last item ends the action mode, so an empty selection never keeps the
		// mode open.
		if(listView.getCheckedItemCount() == 0) mode.finish();
	}
}
