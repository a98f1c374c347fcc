/*
 * Lets a subclass build the choice dialog while the base routes the choice. show wraps action ids
 * 0, 1 and 2 into calls to onGalleryChosen, onCameraChosen and onEditChosen, then shows the
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import unnamed.ActionDialog.ShareActionListener;

/**
 * show relies on createDialog returning a dialog. This base version returns null, so subclasses
 * must override it.
 */
public abstract class ChoiceDialogBase {

	protected Dialog createDialog(Context context,
			DialogInterface.OnCancelListener listener, ShareActionListener actionListener, boolean showCheckbox) {
		return null;
	}

	public void show(Context context, boolean showCheckbox) {
		Dialog dialog = createDialog(context, null, new ShareActionListener() {

			@Override
			public void onActionSelected(int action_id) {
				// Any other action id is ignored.
				switch (action_id) {
				case 0:
					onGalleryChosen();
					break;
				case 1:
					onCameraChosen();
					break;
				case 2:
					onEditChosen();
				}

			}
		}, showCheckbox);
		dialog.show();
	}

	public abstract void onGalleryChosen();

	public abstract void onCameraChosen();

	public abstract void onEditChosen();

}
