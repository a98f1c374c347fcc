/*
 * Reads and writes the system clipboard. copyToClipboard uses the context passed in, while
 * getClipboardText and setClipboardLink share one ClipboardManager, looked up lazily from the
 * application instance. setClipboardLink replaces an existing clip with a query value taken from a
 * link, and isCallLink tests a link's prefix.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ClipData;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.tortemex.news2.IfengNewsApp;

public final class ClipboardUtil {
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null manager makes this a silent no-op; setText is the older text API, which the
        // deprecation suppression covers.
        if (clipboard != null) clipboard.setText(text);
    }

    private static ClipboardManager clipboardManager;

    /**
     * Synchronized so concurrent first calls store a single manager.
     */
    private static synchronized void ensureClipboardManager() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) IfengNewsApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    public static String getClipboardText(){
        String ret = null;
        ensureClipboardManager();
        // Returns null when there is no clip, the clip has no items, or the first item has no
        // text. Otherwise it returns the first item's text trimmed, which may be empty, and logs
        // it only when non-empty.
        if(clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    ret = item.getText().toString().trim();
                    if(!TextUtils.isEmpty(ret)){
                        Log.e("Clipboard", "------" + ret);
                    }
                }
            }
        }
        return ret;
    }

    public static void setClipboardLink(String link) {
        ensureClipboardManager();
        // Writes only when a clip already exists. The new clip holds the link's PastBoardRealValue
        // parameter, or an empty string when that parameter is absent or empty.
        if(clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            Uri uri = Uri.parse(link);
            String params = uri.getQueryParameter("PastBoardRealValue");
            if(TextUtils.isEmpty(params)) {
                params = "";
            }
            ClipData clipData = ClipData.newPlainText(null,params);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    public static boolean isCallLink(String link){
        return !TextUtils.isEmpty(link) && link.startsWith("comifengnewsclient://call");
    }
}
