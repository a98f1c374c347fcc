package unnamed;

import android.content.Context;

/**
 * Logger handed to the verification, error-report and device-info helpers; see
 * EncryptedLoggerAdapter.
 */
public interface EventLogger {

    void setEnabled(Boolean enabled);

    void info(String tag, String message);

    void debug(String tag, String message);

    void debug(String tag, String message, Throwable throwable);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void saveEncryptedLog(Context context);
}
