/*
 * Holds one app-wide progress dialog. Each setup call builds a new ProgressDialog that touches
 * outside cannot cancel, after dismissing the previous one. showDialog and dismissDialog then act
 * on the dialog built most recently. The cancelable flag is only stored and read back through its
 * accessors.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import com.tortemex.news2.R;

public class LoadingDialogManager {
    private static LoadingDialogManager instance = null;
    public boolean cancelable;
    private ProgressDialog dialog;

    private LoadingDialogManager() {
    }

    /**
     * Creates the instance on first use without synchronization, so it should be called from a
     * single thread such as the UI thread.
     */
    public static LoadingDialogManager getInstance() {
        if(instance == null) {
            instance = new LoadingDialogManager();
        }

        return instance;
    }

    public void setupDialog(Context context) {
        // Each setup replaces the held dialog. A previously shown dialog is dismissed first.
        dismissDialog();
        this.dialog = new ProgressDialog(context);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setMessage(context.getResources().getString(R.string.login_wating));
    }

    public void setupDialogWithMessage(Context context, String msg) {
        dismissDialog();
        this.dialog = new ProgressDialog(context);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setMessage(msg);
    }

    /**
     * Does nothing before any setup call or while the dialog is already showing, so repeated calls
     * show it only once.
     */
    public void showDialog() {
        if(this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }

    }

    /**
     * Keeps the reference after dismissing, so a later showDialog shows the same dialog again
     * without a new setup.
     */
    public void dismissDialog() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
