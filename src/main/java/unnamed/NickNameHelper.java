package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.EditNickNameActivity;

/**
 * Opens the nickname editor (request code 500, which the host handles by re-reading the stored
 * nickname) and tells the host page when its nickname entry should stop or start taking taps.
 */
public class NickNameHelper {

    public interface Listener {
        /** The nickname entry may be tapped again. */
        void onEditStarted();

        /** The nickname entry may be tapped again, and the current nickname is still under review. */
        void onEditStartedChecking();

        /** The nickname entry takes no taps until the editor is open. */
        void onEditFinished();
    }

    private final Context context;
    private Listener listener;

    public NickNameHelper(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts EditNickNameActivity from the given activity. On a first login the first-login state
     * is cleared as soon as the editor opens.
     */
    public void showEditor(Context activityContext, boolean isFirstLogin) {
        if (!(activityContext instanceof Activity)) {
            return;
        }
        if (listener != null) {
            listener.onEditFinished();
        }
        Activity activity = (Activity) activityContext;
        activity.startActivityForResult(new Intent(activity, EditNickNameActivity.class), 500);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        if (isFirstLogin) {
            UserAccountStore.getInstance().putBoolean("is_first_login", false);
        }
        if (listener != null) {
            listener.onEditStarted();
        }
    }
}
