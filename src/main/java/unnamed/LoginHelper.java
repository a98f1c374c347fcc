package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

/**
 * Opens the login screen for a page (request code 101; the login screen answers 101 on success)
 * and tells the page's listener when the user came back logged in, or logs in to a third-party
 * channel (e.g. "sina") through ShareManager.
 */
public class LoginHelper {

    /**
     * Told when a login asked for by the page has finished: with the user's uid when it is known.
     */
    public interface LoginListener {
        void onAtheneComplete();

        void onAtheneCompleteWith(String uid);
    }

    private static final int REQUEST_LOGIN = 101;

    private final Context context;
    private LoginListener listener;

    public LoginHelper(Context context) {
        this.context = context;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * A user already logged in is reported at once; otherwise the login screen opens.
     */
    public void startLogin(Context context, boolean fromUserCenter) {
        if (UserAccountStore.getInstance().isLoggedIn()) {
            notifyLoggedIn();
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.putExtra("UserCenter", fromUserCenter);
        ((Activity) context).startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN && resultCode == 101) {
            notifyLoggedIn();
        }
    }

    private void notifyLoggedIn() {
        if (listener == null) {
            return;
        }
        String uid = UserAccountStore.getInstance().getString("uid");
        if (uid == null || uid.length() == 0) {
            listener.onAtheneComplete();
        } else {
            listener.onAtheneCompleteWith(uid);
        }
    }

    /**
     * Logs in to the third-party channel of target, reporting to it.
     */
    public void login(ShareResultListener target, boolean fromUserCenter) {
        if (!(context instanceof Activity) || target == null) {
            return;
        }
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform(target.channel, (Activity) context);
        shareManager.login(target);
    }
}
