package unnamed;

import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtil {
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Silently skips the copy when no clipboard service is returned.
        if (clipboard != null) clipboard.setText(text);
    }
}
