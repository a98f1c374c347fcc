package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.util.PhotoModeUtil;

import java.io.File;

/**
 * Whether an image may be shown and where its cached copy lies, and putting images into the
 * article page.
 */
public class ImageUrlUtil {

    private static File cacheFile(String url) {
        DiskCache storage = IfengNewsApp.getStorageManager();
        return storage == null || TextUtils.isEmpty(url) ? null : storage.getCacheFile(url);
    }

    /**
     * Whether a copy of the image at url is in the app's file cache.
     */
    public static boolean isCached(String url) {
        File file = cacheFile(url);
        return file != null && file.exists() && file.length() > 0;
    }

    /**
     * Whether the image may be loaded: images are shown in the current photo mode, or the image
     * is cached already.
     */
    public static boolean canLoadImage(Context context, String url) {
        return PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || isCached(url);
    }

    public static String getCachedFilePath(String url) {
        return isCached(url) ? cacheFile(url).getAbsolutePath() : null;
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static Drawable loadDrawable(Context context, String url) {
        String path = getCachedFilePath(url);
        return path == null ? null : Drawable.createFromPath(path);
    }

    public static void setPlaceholder(ImageView view) {
        if (view != null) {
            view.setImageResource(R.drawable.list_normal_video_default_drawable);
        }
    }

    /**
     * The id of an article must be given before its images are put into the page.
     */
    public static void checkDocumentId(String documentId) {
        if (TextUtils.isEmpty(documentId)) {
            throw new IllegalArgumentException("article without document id");
        }
    }

    /**
     * Shows the file at localPath in the page's image element imageId.
     */
    public static void showImage(WebView webView, String imageId, String localPath, boolean useCache) {
        if (webView == null || TextUtils.isEmpty(imageId) || TextUtils.isEmpty(localPath)) {
            return;
        }
        String src = (localPath.startsWith("/") ? "file://" : "") + localPath;
        runOnElement(webView, imageId, "e.src='" + escape(src) + "';" + (useCache ? "" : "e.setAttribute('data-cached','0');"));
    }

    /**
     * Leaves the element imageId showing its placeholder, remembering the image address and how it
     * is to be loaded when tapped.
     */
    public static void showPlaceholder(WebView webView, String imageId, String url, boolean clickable, String loadMode) {
        if (webView == null || TextUtils.isEmpty(imageId)) {
            return;
        }
        runOnElement(webView, imageId, "e.setAttribute('data-src','" + escape(url) + "');"
                + "e.setAttribute('data-loadmode','" + escape(loadMode) + "');"
                + "e.setAttribute('data-clickable','" + clickable + "');");
    }

    /**
     * Shows the file at localPath in the element imgId of the article articleId; with reset the
     * element's earlier image is dropped first.
     */
    public static void showArticleImage(WebView webView, String imgId, String localPath, boolean reset, String articleId) {
        if (webView == null || TextUtils.isEmpty(imgId)) {
            return;
        }
        String src = localPath == null ? "" : (localPath.startsWith("/") ? "file://" : "") + localPath;
        runOnElement(webView, imgId, (reset ? "e.removeAttribute('src');" : "")
                + "e.setAttribute('data-article','" + escape(articleId) + "');"
                + (src.isEmpty() ? "" : "e.src='" + escape(src) + "';"));
    }

    private static void runOnElement(WebView webView, String id, String body) {
        webView.loadUrl("javascript:(function(){var e=document.getElementById('" + escape(id) + "');if(e){" + body + "}})()");
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
