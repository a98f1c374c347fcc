package unnamed;

import com.tortemex.news2.IfengNewsApp;

/**
 * Whether the login state can be read yet: the account store needs the application to be up.
 */
public class LoginStatus {

    public static boolean isReady() {
        return IfengNewsApp.getInstance() != null;
    }
}
