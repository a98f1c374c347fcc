package unnamed;

import android.text.TextUtils;

/**
 * Whether the reading tasks (coins for reading news, watching videos or pictures) are on: they are
 * when the client configuration gave the address they report to ("goldcoin_feedback", kept in
 * AppConfig.playerErrorText and used by FeedbackBase).
 */
public class ReadTaskConfig {

    private static final ReadTaskConfig instance = new ReadTaskConfig();

    public static ReadTaskConfig getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(AppConfig.playerErrorText);
    }
}
