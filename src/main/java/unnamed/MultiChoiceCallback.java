/*
 * Extends the platform action-mode callback with a notification whenever a list item's checked
 * state changes.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface MultiChoiceCallback extends ActionMode.Callback {
	void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}
