package unnamed;

/**
 * The login state of this run of the app as last read from the account store (logged in, and
 * the uid): update reads it again after a login, release forgets it when the main screen goes.
 * The login screen itself broadcasts "com.tortemex.news2.login.state" for the screens to react.
 */
public class LoginStateManager {

    private static LoginStateManager instance;

    private boolean loggedIn;
    private String uid;

    public static synchronized LoginStateManager getInstance() {
        if (instance == null) {
            instance = new LoginStateManager();
        }
        return instance;
    }

    public synchronized void update() {
        UserAccountStore store = UserAccountStore.getInstance();
        loggedIn = store.isLoggedIn();
        uid = loggedIn ? store.getString("uid") : null;
    }

    public synchronized void release() {
        loggedIn = false;
        uid = null;
    }
}
