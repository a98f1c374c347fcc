package unnamed;

import android.annotation.TargetApi;
import android.view.ActionMode;

@TargetApi(11)
public interface MultiChoiceCallback extends ActionMode.Callback {
	void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}
