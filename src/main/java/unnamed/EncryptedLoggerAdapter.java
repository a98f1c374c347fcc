/*
 * Implements EventLogger by forwarding each call to EncryptedLogger's static methods, so every
 * adapter instance shares one buffer and one enabled flag. Constructing an adapter sets the
 * current tag, which clears the shared buffer when the tag changes.
 */
package unnamed;

import android.content.Context;

/**
 * An event logger that could be used for local file encrypted logging.
 */

public final class EncryptedLoggerAdapter implements EventLogger {

    public EncryptedLoggerAdapter(String tag) {
        EncryptedLogger.setCurrentTag(tag);
    }

    @Override
    public final void setEnabled(Boolean enabled) {
        EncryptedLogger.setEnabled(enabled);
    }

    @Override
    public final void info(String tag, String message) {}

    @Override
    public final void debug(String tag, String message) {
        EncryptedLogger.debug(tag, message);
    }

    @Override
    public final void debug(String tag, String message, Throwable throwable) {
        EncryptedLogger.debug(tag, message, throwable);
    }

    @Override
    public final void error(String tag, String message) {
        EncryptedLogger.error(tag, message);
    }

    @Override
    public final void error(String tag, String message, Throwable throwable) {
        EncryptedLogger.error(tag, message, throwable);
    }

    @Override
    public final void saveEncryptedLog(Context context) {
        EncryptedLogger.saveEncryptedLog(context);
    }
}
